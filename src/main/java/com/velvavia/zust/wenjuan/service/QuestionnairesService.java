/*
 * Questionnaire back-office service covering question and option upkeep, paged queries,
 * answer-sheet submission, notices to respondents and admins, and export of answers and uploaded
 * files. It extends MyBatis-Plus ServiceImpl, so page and getById work on the questionnaire table,
 * while injected mappers and services handle questions, relevancies, answer rows and users.
 * Questions, options and answer sheets are stored as fastjson strings and parsed back into DTOs
 * wherever they are read. Submitting an answer sheet validates it against the questionnaire's live
 * questions, saves it, notifies admins on a background thread, then sends a configured mail.
 * Option import runs an EasyExcel read whose rows go through a process log that saves batches and
 * reports rejected rows.
 */
package com.velvavia.zust.wenjuan.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.core.util.ObjUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.mail.MailAccount;
import cn.hutool.extra.mail.MailUtil;
import cn.hutool.extra.spring.SpringUtil;
import cn.hutool.log.LogFactory;

import com.alibaba.excel.EasyExcelFactory;
import com.alibaba.excel.support.ExcelTypeEnum;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.message.pojos.UserChannel;
import com.velvavia.message.service.TsMessageService;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.web.mapper.CoreConfigSystemMapper;
import com.velvavia.web.pojos.dao.CoreConfigSystem;
import com.velvavia.web.pojos.dao.CoreLogProcess;
import com.velvavia.web.service.CoreLogService;
import com.velvavia.web.util.ProcessImportConsumer;
import com.velvavia.zust.wenjuan.config.ImportQuestionOptionListener;
import com.velvavia.zust.wenjuan.mapper.WjdcQuestionnairesMapper;
import com.velvavia.zust.wenjuan.mapper.WjdcQuestionnairesQuestionMapper;
import com.velvavia.zust.wenjuan.mapper.WjdcUserQuestionnairesMapper;
import com.velvavia.zust.wenjuan.pojo.dao.CoreUser;
import com.velvavia.zust.wenjuan.pojo.dao.WjdcQuestionRelevancy;
import com.velvavia.zust.wenjuan.pojo.dao.WjdcQuestionnaires;
import com.velvavia.zust.wenjuan.pojo.dao.WjdcQuestionnairesQuestion;
import com.velvavia.zust.wenjuan.pojo.dao.WjdcUserQuestionnaires;
import com.velvavia.zust.wenjuan.pojo.dto.AnswerSheetDTO;
import com.velvavia.zust.wenjuan.pojo.dto.DefaultValueDTO;
import com.velvavia.zust.wenjuan.pojo.dto.IdPageDTO;
import com.velvavia.zust.wenjuan.pojo.dto.ImportDTO;
import com.velvavia.zust.wenjuan.pojo.dto.ImportQuestionOptionDTO;
import com.velvavia.zust.wenjuan.pojo.dto.NameDTO;
import com.velvavia.zust.wenjuan.pojo.dto.OptionDTO;
import com.velvavia.zust.wenjuan.pojo.dto.QuestionnairesPageDTO;
import com.velvavia.zust.wenjuan.pojo.dto.RelevancyDTO;
import com.velvavia.zust.wenjuan.pojo.dto.RelevancySaveDTO;
import com.velvavia.zust.wenjuan.pojo.dto.SaveQuestionDTO;
import com.velvavia.zust.wenjuan.pojo.dto.SaveUserQuestionnairesDTO;
import com.velvavia.zust.wenjuan.pojo.dto.UserNoticeDTO;
import com.velvavia.zust.wenjuan.pojo.vo.ExportQuestionOptionVo;
import com.velvavia.zust.wenjuan.pojo.vo.QuestionPageVo;
import com.velvavia.zust.wenjuan.pojo.vo.RelevancyVo;
import com.velvavia.zust.wenjuan.pojo.vo.UserQuestionPageVo;
import com.velvavia.zust.wenjuan.pojo.vo.ZipFileVO;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.compress.utils.Lists;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class QuestionnairesService extends ServiceImpl<WjdcQuestionnairesMapper, WjdcQuestionnaires> {

    @Resource
    UserService userService;

    @Resource
    CoreLogService coreLogService;

    @Resource
    TsMessageService tsMessageService;

    @Resource
    CoreConfigSystemMapper  coreConfigSystemMapper;

    @Resource
    WjdcQuestionnairesQuestionMapper wjdcQuestionnairesQuestionMapper;

    @Resource
    WjdcQuestionRelevancyService wjdcQuestionRelevancyService;

    @Resource
    WjdcUserQuestionnairesMapper wjdcUserQuestionnairesMapper;

    /**
     * SMTP host used by addMail; the port, SSL and sender account are fixed there, and only the
     * password comes from the config table.
     */
    @Value("${wenjuan.mail-host}")
    String mailHost;

    public WjdcQuestionnairesQuestionMapper getWjdcQuestionnairesQuestionMapper() {
        return wjdcQuestionnairesQuestionMapper;
    }

    public WjdcQuestionRelevancyService getWjdcQuestionRelevancyService() {
        return wjdcQuestionRelevancyService;
    }

    /**
     * Creates or updates a question from the DTO. The option list is serialized to JSON into the
     * options column, so a null list is stored as JSON null. A non-empty id selects updateById;
     * otherwise the row is inserted.
     */
    public void questionSaveOrUp(SaveQuestionDTO dto) {
        WjdcQuestionnairesQuestion wjdcQuestionnairesQuestion = BeanUtil.copyProperties(dto, WjdcQuestionnairesQuestion.class);
        wjdcQuestionnairesQuestion.setOptions(JSON.toJSONString(dto.getOptionList()));
        if(CharSequenceUtil.isNotEmpty(wjdcQuestionnairesQuestion.getId())){
            wjdcQuestionnairesQuestionMapper.updateById(wjdcQuestionnairesQuestion);
        }else {
            wjdcQuestionnairesQuestionMapper.insert(wjdcQuestionnairesQuestion);
        }
    }

    /**
     * Pages the live questions of one questionnaire into objectPage through the question mapper's
     * selPage; an empty questionnaire id is rejected before any query is run.
     */
    public void questionPage(IdPageDTO dto, Page<QuestionPageVo> objectPage) {
        if(CharSequenceUtil.isEmpty(dto.getId())){
            throw new ApiException("试卷不存在，查询失败");
        }
        QueryWrapper<WjdcQuestionnairesQuestion> wrapper = new QueryWrapper<>();
        wrapper.eq("is_deleted",0);
        if(CharSequenceUtil.isNotEmpty(dto.getType())){
            wrapper.eq("type",dto.getType());
        }
        // With a sort value, only questions placed strictly before it are returned, and types 2
        // and 3 are left out. For example, sort 5 yields questions with sort 1 to 4 of other
        // types.
        if(dto.getSort() != null){
            wrapper.lt("sort",dto.getSort());
            wrapper.notIn("type",2,3);
        }
        wrapper.eq("questionnaires_id",dto.getId());
        wrapper.orderByAsc("sort").orderByDesc("create_time");
        dto.likeColumns(wrapper,"content");
        getWjdcQuestionnairesQuestionMapper().selPage(objectPage, wrapper);
    }

    /**
     * Pages live questionnaires, optionally filtered by type and status and searched on title,
     * newest first; results are written into objectPage.
     */
    public void questPage(QuestionnairesPageDTO dto, Page<WjdcQuestionnaires> objectPage, TokenBean tokenBean) {
        QueryWrapper<WjdcQuestionnaires> wrapper = new QueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.eq(StrUtil.isNotEmpty(dto.getType()), "type", dto.getType());
        wrapper.eq(StrUtil.isNotEmpty(dto.getStatus()), "status", dto.getStatus());

        // The current user is looked up by the "no" column using the token's extra value. Any type
        // other than admin limits the list to questionnaires whose user_id is the token's id.
        CoreUser coreUser = userService.getOneByColumn("no", tokenBean.getExtra());
        if(!Objects.equals(coreUser.getTypeId(), "admin")){
            wrapper.eq("user_id", tokenBean.getId());
        }
        wrapper.orderByDesc("create_time");
        dto.likeColumns(wrapper, "title");
        page(objectPage, wrapper);
    }

    /**
     * Pages answer rows joined with users; the wuq and cu prefixes are table aliases used in the
     * mapper's userPage SQL, so the column names here must match them.
     */
    public void userPage(IdPageDTO dto, Page<UserQuestionPageVo> objectPage) {
        QueryWrapper<WjdcQuestionnaires> wrapper = new QueryWrapper<>();
        wrapper.eq("wuq.is_deleted", 0);

        if(CharSequenceUtil.isNotEmpty(dto.getId())){
            wrapper.eq("wuq.questionnaires_id", dto.getId());
        }
        wrapper.orderByDesc("wuq.create_time");
        dto.likeColumns(wrapper, "cu.no");
        SpringUtil.getBean(WjdcUserQuestionnairesMapper.class).userPage(objectPage, wrapper);
    }

    /**
     * Sends an SMS to the respondents of the selected answer rows. The questionnaire title comes
     * from the first row only, so every message carries that one title.
     */
    public void userNotice(UserNoticeDTO dto) {
        QueryWrapper<WjdcUserQuestionnaires> wrapper = new QueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.in("id", dto.getAnswerIds());
        List<WjdcUserQuestionnaires> list = wjdcUserQuestionnairesMapper.selectList(wrapper);
        if(CollUtil.isEmpty(list)){
            return;
        }
        WjdcQuestionnaires questionnaires = getById(list.get(0).getQuestionnairesId());
        List<UserChannel> userChannels = new ArrayList<>();
        // For each row, the phone is the first answer of type "2" with typeExt "phone" and a
        // non-empty first answer. The loop stops once a phone is found. Rows without one are
        // neither messaged nor marked.
        list.forEach(it->{
            List<AnswerSheetDTO> answerSheetDTOS = JSON.parseArray(it.getAnswerSheet(), AnswerSheetDTO.class);
            String phone = "";
            for (AnswerSheetDTO answer : answerSheetDTOS) {
                if (!StrUtil.isEmpty(phone)) {
                    break;
                }
                String firstValue = answer.getFirstAnswer();
                if (Objects.equals(answer.getType(), "2") && Objects.equals(answer.getTypeExt(), "phone") && !StrUtil.isEmpty(firstValue)) {
                    phone = firstValue;
                }
            }
            if(!StrUtil.isEmpty(phone)){
                userChannels.add(new UserChannel(phone, "sms"));
                it.setStatus("已发送通知");
                wjdcUserQuestionnairesMapper.updateById(it);
            }
        });
        // Payload shared by all recipients: the questionnaire title plus the caller's SMS text,
        // sent through one multiple call.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("title", questionnaires.getTitle());
        jsonObject.put("content", dto.getSmsTips());
        tsMessageService.multiple(userChannels, jsonObject);
    }

    /**
     * Builds export data for the given answer rows. contents is filled in place with one row per
     * answer sheet: a five-digit sequence number, the submission time, the user's no, then one
     * cell per answer. The returned list holds uploaded files, each with the path it should take
     * inside a zip.
     */
    public List<ZipFileVO> userQuestDownload(List<List<String>> contents,List<WjdcUserQuestionnaires> wjdcUserQuestionnaires) {
        List<ZipFileVO> fileVOList = new ArrayList<>();
        // num numbers rows from 1 and is zero-padded to five digits, so the seventh sheet becomes
        // "00007". name holds the last value found for the fixed label checked below.
        int num = 1;
        String name = "";
        for (WjdcUserQuestionnaires wjdcUserQuestionnaire : wjdcUserQuestionnaires) {
            CoreUser coreUser = userService.getById(wjdcUserQuestionnaire.getUserId());
            List<String> answers = new ArrayList<>();
            String answerSheet = wjdcUserQuestionnaire.getAnswerSheet();
            List<AnswerSheetDTO> answerSheetDTOS = JSON.parseArray(answerSheet, AnswerSheetDTO.class);
            for (AnswerSheetDTO answerSheetDTO : answerSheetDTOS) {
                List<DefaultValueDTO> defaultValue = answerSheetDTO.getDefaultValue();
                StringBuilder answer = new StringBuilder();

                for (DefaultValueDTO defaultValueDTO : CollUtil.emptyIfNull(defaultValue)) {
                    // Type "2" answers join their values; with two values "a" and "b" the builder
                    // holds "a,b," before the trailing comma is cut.
                    if("2".equals(answerSheetDTO.getType())){
                        answer = new StringBuilder(answer + defaultValueDTO.getValue()).append(",");
                    }else {
                        // Options with isInput 1 are written as "name: value" pairs, so text typed
                        // by hand next to an option is kept.
                        if (defaultValueDTO.getIsInput() != null && defaultValueDTO.getIsInput() == 1) {
                            answer.append(defaultValueDTO.getName()).append(": ").append(defaultValueDTO.getValue()).append(",");
                        }else {
                            // For type "4", the value is a JSON array of stored file paths. Each
                            // path has "/wenjuan" removed, is resolved against the upload root,
                            // and is skipped when it falls outside that root.
                            if ("4".equals(answerSheetDTO.getType()) && StrUtil.isNotEmpty(defaultValueDTO.getValue())) {
                                List<String> files = JSON.parseArray(defaultValueDTO.getValue(), String.class);
                                for (String file : files) {
                                    File zipFile = FileUtil.file(FileUploadPath.
                                            file(StrUtil.replace(file, "/wenjuan", "")).getAbsolutePath());
                                    if (!isInUploadDir(zipFile)) {
                                        continue;
                                    }
                                    ZipFileVO fileVO = new ZipFileVO();
                                    fileVO.setZipFile(zipFile);
                                    fileVO.setNewZipFileName(StrUtil.format("{}_{}/{}",
                                            StrUtil.fillBefore(num+"", '0', 5), name, fileVO.getZipFile().getName()));
                                    fileVOList.add(fileVO);

                                }
                            }
                            answer.append(defaultValueDTO.getName()).append(",");
                        }
                    }
                }
                // Removes the single trailing comma that every branch appends, turning "A,B," into
                // "A,B"; an answer with no values stays empty.
                if(StrUtil.isNotEmpty(answer)){
                    String substring = answer.substring(0, answer.length() - 1);
                    answer = new StringBuilder(substring);
                }
                // Answers whose question content equals this fixed label set name, which is used
                // in later zip paths.
                if(Objects.equals(answerSheetDTO.getContent(), "姓名")){
                    name = answer.toString();
                }
                answers.add(answer.toString());
            }
            List<String> content = Lists.newArrayList();
            content.add(StrUtil.fillBefore(num+"", '0', 5));
            content.add(DateUtil.formatDateTime(wjdcUserQuestionnaire.getCreateTime()));
            content.add(coreUser.getNo());
            content.addAll(answers);
            contents.add(content);
            num++;
        }
        return fileVOList;
    }

    /**
     * Tests, using Hutool's FileUtil.isSub, whether target lies under the directory that
     * FileUploadPath resolves for an empty relative path. Import and download use it to refuse
     * files outside the upload root.
     */
    private static boolean isInUploadDir(File target) {
        File base = FileUtil.file(FileUploadPath.file("").getAbsolutePath());
        return FileUtil.isSub(base, target);
    }

    /**
     * Imports options for one question from an uploaded XLS file: the first sheet, with one header
     * row. The process log id produced in the listener callback is returned.
     */
    public String importQuestionOption(ImportDTO dto) {
        // The callback runs inside the EasyExcel read, so the id is passed out through an
        // AtomicReference. It stays "" if the listener never hands over rows, and the latest call
        // wins if it does so more than once.
        AtomicReference<String> processId = new AtomicReference<>("");
        FileUploadPath fileUploadPath = FileUploadPath.file(dto.getFile());
        if (!isInUploadDir(FileUtil.file(fileUploadPath.getAbsolutePath()))) {
            throw new ApiException("文件不存在，导入失败");
        }
        EasyExcelFactory.read(fileUploadPath.getAbsolutePath(), ImportQuestionOptionDTO.class, new ImportQuestionOptionListener(importQuestionOptionDTOS -> {
            ArrayList<ImportQuestionOptionDTO> rows = CollUtil.newArrayList(importQuestionOptionDTOS);
            processId.set(importQuestionOptionSave(rows,dto.getId()));
        })).excelType(ExcelTypeEnum.XLS).sheet().headRowNumber(1).doRead();
        return processId.get();
    }

    /**
     * Appends the imported rows as new options of question id and returns the id of the process
     * record that coreLogService creates for them.
     */
    private String importQuestionOptionSave(ArrayList<ImportQuestionOptionDTO> rows, String id) {
        WjdcQuestionnairesQuestion byId = wjdcQuestionnairesQuestionMapper.selectById(id);
        // Names of the options stored before the import, used only for the duplicate check;
        // options added during this import are not put into this list.
        List<NameDTO> nameList = new ArrayList<>();
        if(StrUtil.isNotEmpty(byId.getOptions())){
            nameList.addAll(JSON.parseArray(byId.getOptions(), NameDTO.class));
        }
        List<ExportQuestionOptionVo> exportQuestionOptionVos = new ArrayList<>();
        CoreLogProcess coreLogProcess = coreLogService.addProcess("导入测评人员", rows, new ProcessImportConsumer<ImportQuestionOptionDTO>() {

            // size is never reset, so each batchHandler call returns the running total of accepted
            // rows, not the count for that batch.
            int size = 0;
            List<OptionDTO> optionDTOS = StrUtil.isEmpty(byId.getOptions()) ? new ArrayList<>() : JSON.parseArray(byId.getOptions(), OptionDTO.class);
            @Override
            public int batchHandler(List<ImportQuestionOptionDTO> list) {
                for (ImportQuestionOptionDTO dto : list) {
                    String optionValue = dto.getOptionValue();
                    if (!list.isEmpty()) {
                        // A row whose value matches an existing option name is not added. It is
                        // recorded with a remark for the result file instead.
                        boolean exists = nameList.stream().anyMatch(nameDto -> nameDto.getName().equals(optionValue));
                        if (exists) {
                            ExportQuestionOptionVo exportQuestionOptionVo = new ExportQuestionOptionVo();
                            exportQuestionOptionVo.setOptionValue(optionValue);
                            exportQuestionOptionVo.setRemark("该选项内容已存在！请勿重复添加");
                            exportQuestionOptionVos.add(exportQuestionOptionVo);
                            continue;
                        }
                    }
                    // New options start from OptionDTO(value, 0, 0, ""); the meaning of the
                    // numeric fields is set by OptionDTO, not here.
                    OptionDTO optionDTO = new OptionDTO(optionValue,0,0,"");
                    optionDTOS.add(optionDTO);
                    size++;
                }
                // Every batch rewrites the question's options with the stored ones and all options
                // accepted so far.
                byId.setOptions(JSON.toJSONString(optionDTOS));
                wjdcQuestionnairesQuestionMapper.updateById(byId);
                return size;
            }

            // Writes rejected rows to a random XLS under the upload path and returns its HTTP
            // path, or "" when every row was accepted.
            @Override
            public String getResultFile() {
                if(exportQuestionOptionVos.isEmpty()){
                    return "";
                }
                FileUploadPath resultFile = FileUploadPath.random("xls");
                EasyExcelFactory.write(resultFile.getAbsolutePath(), ExportQuestionOptionVo.class).sheet("导入异常表").doWrite(exportQuestionOptionVos);
                return resultFile.getHttpPath();
            }
        });
        return coreLogProcess.getId();
    }


    /**
     * Pages the live relevancies of one question, filtered by the question id. The wqq and wqr
     * aliases must match the joined tables in the relevancy mapper's SQL.
     */
    public void relevancyPage(IdPageDTO dto, Page<RelevancyVo> objectPage) {
        QueryWrapper<WjdcQuestionRelevancy> wrapper = new QueryWrapper<>();
        wrapper.eq("wqq.is_deleted", 0);
        wrapper.eq("wqr.is_deleted", 0);
        wrapper.eq("wqq.id",dto.getId());
        wrapper.orderByAsc("wqr.create_time");
        wjdcQuestionRelevancyService.getBaseMapper().relevancyPage(objectPage,wrapper);
    }

    /**
     * Any exception rolls the transaction back, including the duplicate check below, so the
     * relevancyType update and all row writes fail together.
     */
    @Transactional(rollbackFor = Exception.class)
    public void relevancySave(RelevancySaveDTO dto) {
        WjdcQuestionnairesQuestion byId = wjdcQuestionnairesQuestionMapper.selectById(dto.getQuestionId());
        // relevancyType is only overwritten when the request supplies one; an empty value keeps
        // the stored type.
        if(StrUtil.isNotEmpty(dto.getRelevancyType())){
            byId.setRelevancyType(dto.getRelevancyType());
            wjdcQuestionnairesQuestionMapper.updateById(byId);
        }
        List<RelevancyDTO> relevancy = dto.getRelevancy();
        List<WjdcQuestionRelevancy> list = new ArrayList<>();
        Set<String> relevancyQuestionIds = new HashSet<>();
        for (RelevancyDTO relevancyDTO : relevancy) {
            WjdcQuestionRelevancy wjdcQuestionRelevancy = new WjdcQuestionRelevancy();
            wjdcQuestionRelevancy.setId(relevancyDTO.getId());
            wjdcQuestionRelevancy.setOptions(JSON.toJSONString(relevancyDTO.getOptionList()));
            wjdcQuestionRelevancy.setQuestionId(dto.getQuestionId());
            wjdcQuestionRelevancy.setRelevancyQuestionId(relevancyDTO.getRelevancyQuestionId());
            wjdcQuestionRelevancy.setQuestionnairesId(byId.getQuestionnairesId());
            // An entry with an empty option list means removal: with an id the row is soft-deleted
            // through the batch save, and without one it is dropped. Either way the duplicate
            // check is skipped.
            if(relevancyDTO.getOptionList().isEmpty()){
                if(StrUtil.isNotEmpty(relevancyDTO.getId())){
                    wjdcQuestionRelevancy.setIsDeleted(1);
                    list.add(wjdcQuestionRelevancy);
                }
                continue;
            }
            // Only one live relevancy may link a question to a given related question, in the table
            // or in this request; when updating, the row itself is excluded from the check.
            QueryWrapper<WjdcQuestionRelevancy> wrapper = new QueryWrapper<WjdcQuestionRelevancy>()
                    .eq("is_deleted", 0)
                    .eq("question_id", dto.getQuestionId())
                    .eq("relevancy_question_id", relevancyDTO.getRelevancyQuestionId())
                    .last("limit 1");
            if (StrUtil.isNotEmpty(relevancyDTO.getId())) {
                wrapper.ne("id", relevancyDTO.getId());
            }
            WjdcQuestionRelevancy one = wjdcQuestionRelevancyService.getOne(wrapper);
            // Set.add returns false for a related question id already seen in this request. Two
            // entries both pointing at question X therefore fail on the second one, even when the
            // table has no row for X.
            if (one != null || !relevancyQuestionIds.add(relevancyDTO.getRelevancyQuestionId())) {
                throw new ApiException("请勿添加重复的关联项");
            }
            list.add(wjdcQuestionRelevancy);
        }
        // Rows with an id are updated and those without are inserted, all in one batch after every
        // entry has passed its checks.
        wjdcQuestionRelevancyService.saveOrUpdateBatch(list);

    }

    /**
     * Soft-deletes one relevancy by id; an unknown id updates nothing and raises no error.
     */
    public void relevancyDel(String id) {
        wjdcQuestionRelevancyService.update(new UpdateWrapper<WjdcQuestionRelevancy>().set("is_deleted", 1).eq("id", id));
    }

    /**
     * Validates and stores one answer sheet for questionnaire byId on behalf of coreUser, then
     * notifies admins and sends the notice mail.
     */
    public void submitWenjuan(WjdcQuestionnaires byId, CoreUser coreUser, SaveUserQuestionnairesDTO dto){

        List<AnswerSheetDTO> answerSheetDTOList = dto.getAnswerSheet();
        if (CollUtil.isEmpty(answerSheetDTOList)) {
            throw new ApiException("答卷不能为空");
        }
        // Answers are keyed by their id, which must equal the question id. If two answers share an
        // id, the later one is the one checked.
        Map<String, AnswerSheetDTO> answerSheetMap = CollUtil.fieldValueMap(answerSheetDTOList, "id");
        List<WjdcQuestionnairesQuestion> allQuestionList = getWjdcQuestionnairesQuestionMapper().selectList(
                new QueryWrapper<WjdcQuestionnairesQuestion>().eq("is_deleted", 0).eq("questionnaires_id", dto.getQuestionnairesId()).orderByAsc("sort"));

        // Only live questions of the questionnaire are checked. Answers to other ids are neither
        // validated nor removed, and they are stored with the rest of the sheet.
        for (WjdcQuestionnairesQuestion question : allQuestionList) {
            AnswerSheetDTO one = answerSheetMap.get(question.getId());
            // A required question (isBt 1) fails when it has no answer, no values, or an empty
            // first value; the message names the question content.
            if (question.getIsBt() == 1) {
                if (one == null || CollUtil.isEmpty(one.getDefaultValue()) || StrUtil.isEmpty(one.getDefaultValue().get(0).getValue())) {
                    throw new ApiException(StrUtil.format("【{}】为必填项", question.getContent()));
                }
            }
            if (one != null) {
                one.validTypeExt();
            }
        }

        // A new record is built for each call, so every submission is written as its own answer
        // row.
        WjdcUserQuestionnaires userAnswerRecord = new WjdcUserQuestionnaires();
        userAnswerRecord.setQuestionnairesId(byId.getId());
        userAnswerRecord.setUserId(coreUser.getId());

        userAnswerRecord.setAnswerSheet(JSON.toJSONString(answerSheetDTOList));
        if (StrUtil.isEmpty(userAnswerRecord.getId())) {
            wjdcUserQuestionnairesMapper.insert(userAnswerRecord);

        } else {
            wjdcUserQuestionnairesMapper.updateById(userAnswerRecord);
        }
        // Admin notices go out on a Hutool thread pool, so their failures do not reach the caller.
        // The payload is the saved record converted to a JSONObject.
        ThreadUtil.execute(() -> {
            List<CoreUser> list = userService.list(new QueryWrapper<CoreUser>().eq("is_deleted", 0).eq("type_id", "admin"));
            if (CollUtil.isEmpty(list)) {
                return;
            }
            JSONObject object = JSON.parseObject(JSON.toJSONString(userAnswerRecord));
            tsMessageService.multiple(list.stream().map(it -> new UserChannel(it.getNo(), "message")).collect(Collectors.toList()), object);
        });

        // Runs synchronously after the answer row has been written, so a mail configuration error
        // reaches the caller even though the answer is already stored.
        addMail();
    }

    /**
     * Sends the fixed notice mail to the address held in the system config. Missing config or a
     * malformed recipient throws, while send failures are only logged.
     */
    public void addMail() {

        // The send_mail config value is the sender account's password. Validator.validateFalse
        // throws when its condition is true, that is, when the row or its value is empty.
        CoreConfigSystem configSystem = coreConfigSystemMapper.selectById("send_mail");
        Validator.validateFalse(ObjUtil.isEmpty(configSystem) || StrUtil.isEmpty(configSystem.getConfigVal()), "未配置发件人邮箱密码");

        CoreConfigSystem coreConfigSystem= coreConfigSystemMapper.selectById("addressee_mail");
        Validator.validateFalse(ObjUtil.isEmpty(coreConfigSystem) || StrUtil.isEmpty(coreConfigSystem.getConfigVal()), "未配置收件人邮箱账号");
        // Only a single well-formed address is accepted, so a list of recipients in this value is
        // rejected.
        if (!Validator.isEmail(coreConfigSystem.getConfigVal())) {
            throw new ApiException("收件人邮箱格式不正确");
        }


        MailAccount account = new MailAccount();
        account.setHost(mailHost);
        // Port 465 with SSL enabled, meaning the connection is encrypted from the start rather
        // than upgraded after connecting.
        account.setPort(465);
        account.setAuth(true);
        account.setFrom("notice_sender@mailer.example");
        account.setUser("notice_sender");
        account.setPass(configSystem.getConfigVal());
        account.setSslEnable(true);
        String emailBody = "《示例学校基础设施提质工程项目廉政监督》有新的数据提交，请及时查看";

        try {
            // The final true sends the body as HTML. The catch logs the message at info level, so
            // the caller never sees a send failure.
            MailUtil.send(account, coreConfigSystem.getConfigVal(), "示例学校基础设施提质工程项目廉政监督", emailBody, true);
            LogFactory.get().info("邮件发送成功！");
        }catch (Exception e){
            LogFactory.get().info("邮件发送失败：" + e.getMessage());

        }

    }
}
