/*
 * Serves the manager-side questionnaire endpoints: editing questionnaires and their questions,
 * listing submitted answer sheets, sending notices, managing linked options, and two reports built
 * from stored answer sheets. Most endpoints validate input, delegate to QuestionnairesService, and
 * wrap the result in ApiResp, with page endpoints returning records plus total. Both reports read
 * the same data: the active answer rows for a questionnaire and its active questions, ordered by
 * sort ascending and then newest first. They then match each answer-sheet JSON entry to a
 * question, by id for the tallies in countFx and by question text for the spreadsheet export.
 * Deletes are logical, setting is_deleted to 1, which the queries here filter out.
 */
package com.velvavia.zust.wenjuan.controller.manager;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.write.style.column.SimpleColumnWidthStyleStrategy;
import com.alibaba.excel.write.style.row.SimpleRowHeightStyleStrategy;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zust.wenjuan.mapper.WjdcUserQuestionnairesMapper;
import com.velvavia.zust.wenjuan.pojo.dao.WjdcQuestionnaires;
import com.velvavia.zust.wenjuan.pojo.dao.WjdcQuestionnairesQuestion;
import com.velvavia.zust.wenjuan.pojo.dao.WjdcUserQuestionnaires;
import com.velvavia.zust.wenjuan.pojo.dto.AnswerSheetDTO;
import com.velvavia.zust.wenjuan.pojo.dto.IdPageDTO;
import com.velvavia.zust.wenjuan.pojo.dto.ImportDTO;
import com.velvavia.zust.wenjuan.pojo.dto.QuestionnairesPageDTO;
import com.velvavia.zust.wenjuan.pojo.dto.RelevancySaveDTO;
import com.velvavia.zust.wenjuan.pojo.dto.SaveQuestionDTO;
import com.velvavia.zust.wenjuan.pojo.dto.UserNoticeDTO;
import com.velvavia.zust.wenjuan.pojo.vo.CountFxVo;
import com.velvavia.zust.wenjuan.pojo.vo.MapVo;
import com.velvavia.zust.wenjuan.pojo.vo.QuestionPageVo;
import com.velvavia.zust.wenjuan.pojo.vo.RelevancyPageVo;
import com.velvavia.zust.wenjuan.pojo.vo.RelevancyVo;
import com.velvavia.zust.wenjuan.pojo.vo.UserQuestionPageVo;
import com.velvavia.zust.wenjuan.service.QuestionnairesService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.apache.commons.compress.utils.Lists;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 问卷调查
 */
@RestController
@RequestMapping("/manager/questionnaires")
public class QuestionnairesController {
    /**
     * Handles questionnaires, linked options, user answers and notices; its question mapper is
     * also used directly for question lookups and deletes.
     */
    @Resource
    QuestionnairesService questionnairesService;
    /**
     * Queried directly for the raw answer rows that both reports start from.
     */
    @Resource
    WjdcUserQuestionnairesMapper wjdcUserQuestionnairesMapper;
    /**
     * Supplies the host prefixed to uploaded image paths in the export and the context path
     * stripped from import file URLs.
     */
    @Resource
    GlobalConfig globalConfig;


    /**
     * Builds per-question answer tallies for one questionnaire; every answer sheet is rescanned
     * for each question, so the work grows with questions × sheets × entries per sheet.
     */
    @GetMapping("count/fx")
    public ApiResp<List<CountFxVo>> countFx(@Valid IdDTO dto) {
        List<WjdcUserQuestionnaires> wjdcUserQuestionnaires = wjdcUserQuestionnairesMapper.selectList(
                new QueryWrapper<WjdcUserQuestionnaires>()
                        .eq("is_deleted", 0)
                        .eq("questionnaires_id", dto.getId())
                        .orderByDesc("create_time")
        );
        // With no submitted sheets the request ends with an error instead of returning empty
        // tallies.
        if (wjdcUserQuestionnaires == null || wjdcUserQuestionnaires.isEmpty()) {
            throw new ApiException("未查到提交的答卷，下载失败");
        }
        List<WjdcQuestionnairesQuestion> wjdcQuestionnairesQuestions = questionnairesService.getWjdcQuestionnairesQuestionMapper().selectList(
                new QueryWrapper<WjdcQuestionnairesQuestion>()
                        .eq("is_deleted", 0)
                        .eq("questionnaires_id", dto.getId())
                        .orderByAsc("sort")
                        .orderByDesc("create_time")
        );
        List<CountFxVo> list = new ArrayList<>();
        // Each question yields one CountFxVo copied from the question's fields, even when no sheet
        // answered it, in which case its mapVos stay empty.
        for (WjdcQuestionnairesQuestion wjdcQuestionnairesQuestion : wjdcQuestionnairesQuestions) {
            CountFxVo countFxVo = BeanUtil.copyProperties(wjdcQuestionnairesQuestion, CountFxVo.class);
            List<MapVo> mapVos = new ArrayList<>();
            for (WjdcUserQuestionnaires wjdcUserQuestionnaire : wjdcUserQuestionnaires) {
                // Each answerSheet is a JSON array of entries carrying id, type and defaultValue;
                // only entries whose id equals this question's id are counted.
                JSONArray jsonArray = JSON.parseArray(wjdcUserQuestionnaire.getAnswerSheet());
                for (Object o : jsonArray) {
                    JSONObject jsonObject = (JSONObject) o;
                    MapVo mapVo = new MapVo();
                    String id = jsonObject.getString("id");
                    if (CharSequenceUtil.equals(id, wjdcQuestionnairesQuestion.getId())) {
                        String type = jsonObject.getString("type");
                        // Types 0 and 3 hold a single value in defaultValue, counted as one vote
                        // for that exact string.
                        if (CharSequenceUtil.equals(type, "0") || CharSequenceUtil.equals(type, "3")) {
                            // defaultValue
                            String defaultValue = jsonObject.getString("defaultValue");
                            // An existing counter is incremented and moved to the end of the list;
                            // e.g. answers A, B, A give [A1], then [A1, B1], then [B1, A2], so
                            // list order follows the latest increment, not first appearance.
                            boolean exists = mapVos.stream().anyMatch(counted -> CharSequenceUtil.equals(counted.getName(), defaultValue));
                            if (exists) {
                                List<MapVo> matched = mapVos.stream().filter(counted -> CharSequenceUtil.equals(counted.getName(), defaultValue))
                                        .peek(counted -> counted.setValue(counted.getValue() + 1)).collect(Collectors.toList());
                                List<MapVo> others = mapVos.stream().filter(counted -> !CharSequenceUtil.equals(counted.getName(), defaultValue)).collect(Collectors.toList());
                                others.addAll(matched);
                                mapVos.clear();
                                mapVos.addAll(others);
                            } else {
                                mapVo.setName(defaultValue);
                                mapVo.setValue(1);
                                mapVos.add(mapVo);
                            }
                        } else if (CharSequenceUtil.equals(type, "1")) {
                            // 多选
                            // defaultValue
                            JSONArray defaultValue = jsonObject.getJSONArray("defaultValue");
                            // Type 1 holds an array of chosen options, and each element adds one
                            // to its option's counter; a missing array counts nothing.
                            for (Object value : CollUtil.emptyIfNull(defaultValue)) {
                                String name = value.toString();
                                boolean exists = mapVos.stream().anyMatch(counted -> counted.getName().equals(name));
                                if (exists) {
                                    // 是否包含
                                    List<MapVo> matched = mapVos.stream().filter(counted -> counted.getName().equals(name))
                                            .peek(counted -> counted.setValue(counted.getValue() + 1)).distinct().collect(Collectors.toList());
                                    List<MapVo> others = mapVos.stream().filter(counted -> !counted.getName().equals(name)).collect(Collectors.toList());
                                    others.addAll(matched);
                                    mapVos.clear();
                                    mapVos.addAll(others);
                                } else {
                                    // A fresh MapVo is needed for each new option because several
                                    // options from one entry can be added in the same loop.
                                    mapVo = new MapVo();
                                    mapVo.setName(name);
                                    mapVo.setValue(1);
                                    mapVos.add(mapVo);
                                }
                            }
                        } else {
                            // 其他题型只记一个值为 0 的占位项
                            boolean exists = mapVos.stream().anyMatch(counted -> "0".equals(counted.getName()));
                            // Added only once per question, so further answers of this type never
                            // raise its count above 0.
                            if (!exists) {
                                mapVo.setValue(0);
                                mapVo.setName("0");
                                mapVos.add(mapVo);
                            }
                        }
                    }
                }
            }
            countFxVo.setMapVos(mapVos);
            list.add(countFxVo);
        }
        return ApiResp.respOK(list);
    }


    /**
     * Exports every answer sheet of one questionnaire as an .xls file and returns its HTTP path;
     * the rows come from questionnairesService.userPage, while the mapper query below only serves
     * the empty check.
     */
    @GetMapping("user/download")
    public ApiResp<String> userQuestDownload(@Valid IdDTO dto) {
        List<WjdcUserQuestionnaires> wjdcUserQuestionnaires = wjdcUserQuestionnairesMapper.selectList(
                new QueryWrapper<WjdcUserQuestionnaires>()
                        .eq("is_deleted", 0)
                        .eq("questionnaires_id", dto.getId())
                        .orderByAsc("create_time")
        );
        if (wjdcUserQuestionnaires == null || wjdcUserQuestionnaires.isEmpty()) {
            throw new ApiException("未查到提交的答卷，下载失败");
        }
        List<WjdcQuestionnairesQuestion> wjdcQuestionnairesQuestions = questionnairesService.getWjdcQuestionnairesQuestionMapper().selectList(
                new QueryWrapper<WjdcQuestionnairesQuestion>()
                        .eq("is_deleted", 0)
                        .eq("questionnaires_id", dto.getId())
                        .orderByAsc("sort")
                        .orderByDesc("create_time")
        );
        // Question texts in header order; each row is filled by walking this list, so with two
        // questions the headers are 序号, 答卷时间, 答卷人编号, Q1, Q2 and each answer lands under its own
        // text.
        ArrayList<String> list = new ArrayList<>();
        List<List<String>> headers = Lists.newArrayList();
        List<List<Object>> contents = Lists.newArrayList();

        headers.add(Collections.singletonList("序号"));
        headers.add(Collections.singletonList("答卷时间"));
        headers.add(Collections.singletonList("答卷人编号"));

        for (WjdcQuestionnairesQuestion wjdcQuestionnairesQuestion : wjdcQuestionnairesQuestions) {
            headers.add(Collections.singletonList(wjdcQuestionnairesQuestion.getContent()));
            list.add(wjdcQuestionnairesQuestion.getContent());
        }

        IdPageDTO idPageDTO = new IdPageDTO();
        idPageDTO.setId(dto.getId());
        // A negative page size, which MyBatis-Plus Page reads as no limit, so all sheets land in
        // one export.
        idPageDTO.setPageSize(-1L);
        Page<UserQuestionPageVo> userQuestionPageVoPage = idPageDTO.pageObj();
        questionnairesService.userPage(idPageDTO, userQuestionPageVoPage);
        List<UserQuestionPageVo> records = userQuestionPageVoPage.getRecords();

        // Serial numbers start at 1, follow the order userPage returns, and are written as
        // strings.
        int rowNum = 1;
        for (UserQuestionPageVo uv : records) {
            List<Object> rowData = new ArrayList<>();
            rowData.add(String.valueOf(rowNum++));
            rowData.add(uv.getCreateTime());
            rowData.add(uv.getNo());
            // Answers are matched to columns by question text, not id, so an entry whose content
            // differs from the current question text fills no cell.
            List<AnswerSheetDTO> answerSheetDTOS = JSON.parseArray(uv.getAnswerSheet(), AnswerSheetDTO.class);
            for (String content : list) {
                // Row width before this question, compared below to tell whether any cell was
                // added for it.
                int cells = rowData.size();
                for (AnswerSheetDTO answer : answerSheetDTOS) {
                    // For the evidence-material question, firstAnswer is a JSON array of uploaded
                    // paths; only the first is fetched from host + path and stored as image bytes,
                    // with the URL text written instead if the download throws.
                    if (content.equals(answer.getContent()) && content.equals("需要上传的证据材料(图片、文本等)")) {
                        if (StrUtil.isNotEmpty(answer.getFirstAnswer())) {
                            List<String> objects = JSON.parseArray(answer.getFirstAnswer(), String.class);
                            String imagePath = globalConfig.getHost() + objects.get(0);
                            try {
                                byte[] imageBytes = getImageByteArray(imagePath);
                                rowData.add(imageBytes);
                            } catch (IOException e) {
                                e.printStackTrace();
                                rowData.add(imagePath);
                            }
                        }
                    } else if (content.equals(answer.getContent())) {
                        rowData.add(answer.getFirstAnswer());
                    }
                }
                // A skipped or empty answer still takes its cell, so later answers stay under their headers.
                if (rowData.size() == cells) {
                    rowData.add("");
                }
            }
            contents.add(rowData);
        }

        // Written to a random .xls location on disk with 40-wide columns, head rows 60 high and
        // content rows 50 high; the returned httpPath points at the same file.
        FileUploadPath fileUploadPath = FileUploadPath.random(".xls");
        EasyExcelFactory.write(fileUploadPath.getAbsolutePath())
                .sheet("答卷列表")
                .registerWriteHandler(new SimpleColumnWidthStyleStrategy(40))
                .registerWriteHandler(new SimpleRowHeightStyleStrategy((short) 60, (short) 50))
                .head(headers)
                .doWrite(contents);


        return ApiResp.respOK(fileUploadPath.getHttpPath());
    }

    /**
     * Reads the whole resource at imageUrl into memory one byte at a time; try-with-resources
     * closes the stream, and a malformed URL or read failure surfaces as IOException.
     */
    public static byte[] getImageByteArray(String imageUrl) throws IOException {
        URL url = new URL(imageUrl);
        try (InputStream inputStream = url.openStream()) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            int byteRead;
            while ((byteRead = inputStream.read()) != -1) {
                byteArrayOutputStream.write(byteRead);
            }
            return byteArrayOutputStream.toByteArray();
        }
    }

    /**
     * 保存修改编辑器数据
     */
    @PostMapping("saveOrUp")
    public ApiResp<String> saveOrUp(@RequestBody @Valid WjdcQuestionnaires wjdcQuestionnaires, TokenBean tokenBean) {
        // Title and both start and end times are required; userId is then overwritten with the
        // caller's token id, so any owner sent by the client is ignored.
        if (CharSequenceUtil.isEmpty(wjdcQuestionnaires.getTitle())) {
            throw new ApiException("标题不能为空");
        }
        if (wjdcQuestionnaires.getEndTime() == null || wjdcQuestionnaires.getStartTime() == null) {
            throw new ApiException("开始结束时间不能为空");
        }
        wjdcQuestionnaires.setUserId(tokenBean.getId());
        questionnairesService.saveOrUpdate(wjdcQuestionnaires);
        return ApiResp.respOK("");
    }

    /**
     * 删除数据，逻辑删除
     */
    @PostMapping("del")
    public ApiResp<String> del(@RequestBody @Valid IdDTO dto) {
        WjdcQuestionnaires byId = questionnairesService.getById(dto.getId());
        if (byId == null) {
            throw new ApiException("试卷不存在，删除失败！");
        }
        // Logical delete: the row stays and only is_deleted becomes 1, which the is_deleted = 0
        // filters in this controller then exclude.
        byId.setIsDeleted(1);
        questionnairesService.updateById(byId);
        return ApiResp.respOK("");
    }

    /**
     * 分页查询考试
     */
    @GetMapping("page")
    public ApiResp<List<WjdcQuestionnaires>> page(@Valid QuestionnairesPageDTO dto, TokenBean tokenBean) {
        // questPage fills the page object in place, also receiving the token, and its records and
        // total are returned together.
        Page<WjdcQuestionnaires> objectPage = dto.pageObj();
        questionnairesService.questPage(dto, objectPage, tokenBean);
        return ApiResp.respOK(objectPage.getRecords(), objectPage.getTotal());
    }

    /**
     * 保存编辑器试题
     */
    @PostMapping("question/saveOrUp")
    public ApiResp<String> questionSaveOrUp(@RequestBody @Valid SaveQuestionDTO dto) {
        questionnairesService.questionSaveOrUp(dto);
        return ApiResp.respOK("");
    }

    /**
     * 删除数据，逻辑删除
     */
    @PostMapping("question/del")
    public ApiResp<String> questionDel(@RequestBody @Valid IdDTO dto) {
        // Same logical delete as for questionnaires, applied to a single question row through the
        // question mapper.
        WjdcQuestionnairesQuestion byId = questionnairesService.getWjdcQuestionnairesQuestionMapper().selectById(dto.getId());
        if (byId == null) {
            throw new ApiException("问题不存在，删除失败！");
        }
        byId.setIsDeleted(1);
        questionnairesService.getWjdcQuestionnairesQuestionMapper().updateById(byId);
        return ApiResp.respOK("");
    }

    /**
     * 分页查询试题
     */
    @GetMapping("question/page")
    public ApiResp<List<QuestionPageVo>> questionPage(@Valid IdPageDTO dto) {
        Page<QuestionPageVo> objectPage = dto.pageObj();
        questionnairesService.questionPage(dto, objectPage);
        return ApiResp.respOK(objectPage.getRecords(), objectPage.getTotal());
    }

    /**
     * 分页查询用户
     */
    @GetMapping("user/page")
    public ApiResp<List<UserQuestionPageVo>> userPage(@Valid IdPageDTO dto) {
        Page<UserQuestionPageVo> objectPage = dto.pageObj();
        questionnairesService.userPage(dto, objectPage);
        return ApiResp.respOK(objectPage.getRecords(), objectPage.getTotal());
    }

    /**
     * 给用户发送消息
     */
    @PostMapping("user/notice")
    public ApiResp<String> userSendNotice(@RequestBody @Valid UserNoticeDTO dto) {
        questionnairesService.userNotice(dto);
        return ApiResp.respOK("");
    }


    /**
     * 根据excel导入问题选项
     */
    @PostMapping("import/question/option")
    public ApiResp<String> importQuestionOption(@Valid @RequestBody ImportDTO dto) {
        // Removes every occurrence of the configured context path from the submitted file URL
        // before the service reads it; e.g. a context path of /api turns /api/upload/a.xlsx into
        // /upload/a.xlsx.
        dto.setFile(dto.getFile().replace(globalConfig.getContextPath(), ""));
        return ApiResp.respOK(questionnairesService.importQuestionOption(dto));
    }


    /**
     * 删除联动
     */
    @PostMapping("relevancy/del")
    public ApiResp<String> relevancyDel(@Valid @RequestBody IdDTO dto) {
        questionnairesService.relevancyDel(dto.getId());
        return ApiResp.respOK("");
    }


    /**
     * 保存联动项
     */
    @PostMapping("relevancy/save")
    public ApiResp<String> relevancySave(@Valid @RequestBody RelevancySaveDTO dto) {
        questionnairesService.relevancySave(dto);
        return ApiResp.respOK("");
    }


    /**
     * 分页查询联动项
     */
    @GetMapping("relevancy/page")
    public ApiResp<RelevancyPageVo> relevancyPage(@Valid IdPageDTO dto) {
        // The page size is forced to -1 whatever the client sends, so every linkage row for the id
        // comes back at once.
        dto.setPageSize(-1L);
        Page<RelevancyVo> objectPage = dto.pageObj();
        questionnairesService.relevancyPage(dto, objectPage);
        List<RelevancyVo> records = objectPage.getRecords();
        // With no linkage rows the response data is null and the question lookup is skipped.
        if (records.isEmpty()) {
            return ApiResp.respOK(null);
        }
        for (RelevancyVo record : records) {
            // options is stored as a JSON string array and is expanded into optionList for the
            // client.
            record.setOptionList(JSON.parseArray(record.getOptions(), String.class));
        }
        // The dto id is looked up as a question id to read that question's relevancyType for the
        // response.
        WjdcQuestionnairesQuestion byId = questionnairesService.getWjdcQuestionnairesQuestionMapper().selectById(dto.getId());
        RelevancyPageVo relevancyPageVo = new RelevancyPageVo();
        relevancyPageVo.setRelevancyType(byId.getRelevancyType());
        relevancyPageVo.setRelevancyVos(records);
        return ApiResp.respOK(relevancyPageVo);
    }


}
