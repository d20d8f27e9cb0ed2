/*
 * Serves the mini-program side of a questionnaire without tokens. Anonymous respondents are
 * identified by a client-held no string: isFill registers an unknown no on first contact, and
 * userSave and userGet resolve it later. The client loads questions with questionPage and the
 * branching rules with questionRelevancyPage. getOption lists which options of a type 3 question
 * no submission has picked yet. Answers go in through userSave, which rejects submissions outside
 * the questionnaire's time window.
 */
package com.velvavia.zust.wenjuan.controller.app;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.zust.wenjuan.mapper.WjdcUserQuestionnairesMapper;
import com.velvavia.zust.wenjuan.pojo.dao.CoreUser;
import com.velvavia.zust.wenjuan.pojo.dao.WjdcQuestionRelevancy;
import com.velvavia.zust.wenjuan.pojo.dao.WjdcQuestionnaires;
import com.velvavia.zust.wenjuan.pojo.dao.WjdcQuestionnairesQuestion;
import com.velvavia.zust.wenjuan.pojo.dao.WjdcUserQuestionnaires;
import com.velvavia.zust.wenjuan.pojo.dto.AnswerSheetDTO;
import com.velvavia.zust.wenjuan.pojo.dto.IdPageDTO;
import com.velvavia.zust.wenjuan.pojo.dto.NameDTO;
import com.velvavia.zust.wenjuan.pojo.dto.SaveUserQuestionnairesDTO;
import com.velvavia.zust.wenjuan.pojo.vo.AppRelevancyPageVo;
import com.velvavia.zust.wenjuan.pojo.vo.IsFillVo;
import com.velvavia.zust.wenjuan.pojo.vo.QuestionPageVo;
import com.velvavia.zust.wenjuan.service.QuestionnairesService;
import com.velvavia.zust.wenjuan.service.UserService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/app/questionnaires")
public class AppQuestionnairesController {

    @Autowired
    QuestionnairesService questionnairesService;

    @Autowired
    WjdcUserQuestionnairesMapper wjdcUserQuestionnairesMapper;

    @Autowired
    UserService userService;

    @GetMapping("/is/fill")
    @TokenIgnore
    public ApiResp<IsFillVo> isFill(String no, String id) {
        IsFillVo isFillVo = new IsFillVo();
        isFillVo.setIsFill(0); // 默认是0 也就是没有填写过

        // The no is checked before the questionnaire lookup, so a missing no fails even when the
        // id is valid.
        if (CharSequenceUtil.isEmpty(no)) {
            throw new ApiException("请上传唯一标识");
        }

        WjdcQuestionnaires byId = questionnairesService.getById(id);
        if (byId == null) {
            throw new ApiException("未找到试卷");
        }
        isFillVo.setStartTime(byId.getStartTime());
        isFillVo.setEndTime(byId.getEndTime());
        isFillVo.setTitle(byId.getTitle());
        isFillVo.setContent(byId.getContent());
        isFillVo.setPics(byId.getPics());

        // An unknown no is registered on the spot with sex 2 and source mini, so later userSave
        // calls can resolve it; this GET therefore writes to the database.
        CoreUser coreUser = userService.byNo(no);
        if (coreUser == null) {
            coreUser = new CoreUser();
            coreUser.setNo(no);
            coreUser.setSex(2);
            coreUser.setSource("mini");
            userService.save(coreUser);
        }

        // Only non-deleted answer rows count, and limit 1 keeps selectOne from failing when a user
        // has several rows for the same questionnaire.
        WjdcUserQuestionnaires wjdcUserQuestionnaires = wjdcUserQuestionnairesMapper.selectOne(new QueryWrapper<WjdcUserQuestionnaires>().eq("is_deleted", 0).eq("user_id", coreUser.getId()).eq("questionnaires_id", id).last("limit 1"));

        if (wjdcUserQuestionnaires != null) {
            isFillVo.setIsFill(1);
        }

        return ApiResp.respOK(isFillVo);
    }

    /**
     * 返回所有选项给小程序判断
     */
    @GetMapping("/question/relevancy/page")
    @TokenIgnore
    public ApiResp<List<AppRelevancyPageVo>> questionRelevancyPage(@Valid IdDTO dto) {
        // 首先根据试卷ID 获取所有的问题
        List<AppRelevancyPageVo> list = new ArrayList<>();

        // Every live question is loaded once, so each group of rules below can be matched to its
        // question in memory.
        List<WjdcQuestionnairesQuestion> wjdcQuestionnairesQuestions = questionnairesService.getWjdcQuestionnairesQuestionMapper().selectList(new QueryWrapper<WjdcQuestionnairesQuestion>()
                .eq("is_deleted", 0)
                .eq("questionnaires_id", dto.getId()));

        List<WjdcQuestionRelevancy> wjdcQuestionRelevancyList = questionnairesService.getWjdcQuestionRelevancyService().byWjId(dto.getId());
        // 根据问题ID分组
        Map<String, List<WjdcQuestionRelevancy>> relevanciesByQuestionId = wjdcQuestionRelevancyList.stream().collect(Collectors.groupingBy(WjdcQuestionRelevancy::getQuestionId));
        // This yields one entry per question id that has rules, and the result order follows the
        // HashMap from groupingBy. Groups whose question is not in the loaded list are dropped.
        // Example: rules for q1, q1 and q2 with only q1 live give one item holding two rules.
        relevanciesByQuestionId.forEach((questionId, wjdcQuestionRelevancies) -> {
            AppRelevancyPageVo appRelevancyPageVo = new AppRelevancyPageVo();
            appRelevancyPageVo.setId(questionId);

            // This is a linear search for each group, so the cost grows with the number of
            // questions times the number of rule groups.
            WjdcQuestionnairesQuestion questionnairesQuestion = wjdcQuestionnairesQuestions.stream().filter(wjdcQuestionnairesQuestion -> wjdcQuestionnairesQuestion.getId().equals(questionId)).findFirst().orElse(null);

            if (questionnairesQuestion != null) {
                // 添加type类型
                appRelevancyPageVo.setType(questionnairesQuestion.getRelevancyType());
                // 设置联动规则
                appRelevancyPageVo.setRelevancyList(wjdcQuestionRelevancies);
                list.add(appRelevancyPageVo);
            }
        });
        return ApiResp.respOK(list);
    }

    /**
     * 根据问卷id 获取所有问题
     */
    @GetMapping("/question/page")
    @TokenIgnore
    public ApiResp<List<QuestionPageVo>> questionPage(@Valid IdPageDTO dto) {
        // MyBatis-Plus treats a negative size as no limit, so every question comes back in one
        // page whatever size the client sent.
        dto.setPageSize(-1L);
        Page<QuestionPageVo> objectPage = dto.pageObj();

        // questionPage fills the page object in place, and its records and total are read back
        // afterwards.
        questionnairesService.questionPage(dto, objectPage);

        List<QuestionPageVo> records = objectPage.getRecords();

        return ApiResp.respOK(records, objectPage.getTotal());
    }

    @PostMapping("/user/save")
    @TokenIgnore
    public ApiResp<String> userSave(@RequestBody @Valid SaveUserQuestionnairesDTO dto) {
        // 先获取问卷的基本信息 查看是否在允许的时间段内 且是否存在
        WjdcQuestionnaires byId = questionnairesService.getById(dto.getQuestionnairesId());

        // A missing questionnaire, one not yet started, or one already ended all fail with the
        // expired message. The exact bounds pass because after and before are strict: with start
        // 9:00 and end 18:00, a submission at 18:00 is accepted.
        DateTime date = DateUtil.date();
        if (byId == null || byId.getStartTime().after(date) || byId.getEndTime().before(date)) {
            throw new ApiException("已过期，无法提交");
        }

        // The respondent must already exist, normally created by isFill; no new user is made here.
        CoreUser coreUser = userService.byNo(dto.getNo());
        if (coreUser == null) {
            throw new ApiException("未匹配到相同唯一标识，请刷新页面后重试");
        }

        questionnairesService.submitWenjuan(byId, coreUser, dto);

        // On success the client receives the questionnaire's own submit tips text.
        return ApiResp.respOK(byId.getSubmitTips());
    }

    /**
     * 获取联动可选项
     */
    @GetMapping("/get/option")
    @TokenIgnore
    public ApiResp<List<String>> getOption(@Valid IdDTO dto) {
        // 首先根据问题ID 获取相对关联的问题
        WjdcQuestionnairesQuestion byId = questionnairesService.getWjdcQuestionnairesQuestionMapper().selectById(dto.getId());
        // 然后根据试卷ID 获取所有的填写记录
        List<String> optionValues = new ArrayList<>();

        // Only questions whose type is the string 3 are handled; any other type, or an unknown id,
        // yields an empty list.
        if (byId != null && "3".equals(byId.getType())) {
            List<WjdcUserQuestionnaires> wjdcUserQuestionnaires = wjdcUserQuestionnairesMapper.selectList(new QueryWrapper<WjdcUserQuestionnaires>().eq("is_deleted", 0).eq("questionnaires_id", byId.getQuestionnairesId()));

            // 多次遍历 首先获取到是那个选项的值
            // 用答题卡
            for (WjdcUserQuestionnaires wjdcUserQuestionnaire : wjdcUserQuestionnaires) {
                // Each stored answer sheet is a JSON array of AnswerSheetDTO entries, each
                // carrying the id of the question it answers.
                List<AnswerSheetDTO> answerSheetDTOS = JSON.parseArray(wjdcUserQuestionnaire.getAnswerSheet(), AnswerSheetDTO.class);

                for (AnswerSheetDTO answerSheetDTO : answerSheetDTOS) {
                    if (CollUtil.isEmpty(answerSheetDTO.getDefaultValue())) {
                        continue;
                    }

                    // Only the first chosen value of each answer is taken, and it is kept only
                    // when the answer belongs to this question.
                    String name = answerSheetDTO.getDefaultValue().get(0).getName();
                    String id = answerSheetDTO.getId();

                    // 用id 记录 相同问题的选项。
                    if (StrUtil.isNotEmpty(name) && ObjectUtil.equals(id, byId.getId())) {
                        // 把选项加入到optionValues
                        optionValues.add(name);
                    }
                }
            }

            // 首先知道问题的选项总数 然后剔除采集过的选项 给前端。
            List<NameDTO> list = JSON.parseArray(byId.getOptions(), NameDTO.class);

            // Keeps the question's options in their stored order when no submission picked them,
            // and skips blank names. Example: options A, B and C with past answers A and A leave B
            // and C.
            List<String> optionList = new ArrayList<>();
            for (NameDTO nameDTO : list) {
                boolean chosen = optionValues.stream().anyMatch(value -> ObjectUtil.equals(value, nameDTO.getName()));
                if (!chosen && StrUtil.isNotEmpty(nameDTO.getName())) {
                    optionList.add(nameDTO.getName());
                }
            }
            return ApiResp.respOK(optionList);
        }

        return ApiResp.respOK(new ArrayList<>());
    }

    @GetMapping("/user/get")
    @TokenIgnore
    public ApiResp<WjdcUserQuestionnaires> userGet(@Valid IdDTO dto, String no) {
        // The no is required, but an unknown no gets null data rather than an error.
        if (CharSequenceUtil.isEmpty(no)) {
            throw new ApiException("请上传唯一标识");
        }
        CoreUser coreUser = userService.byNo(no);
        if (coreUser == null) {
            return ApiResp.respOK(null);
        }
        // The row must match both the given record id and this user's id, so a record id belonging
        // to someone else returns null.
        WjdcUserQuestionnaires wjdcUserQuestionnaires = wjdcUserQuestionnairesMapper.selectOne(new QueryWrapper<WjdcUserQuestionnaires>().eq("id", dto.getId()).eq("user_id", coreUser.getId()).last("limit 1"));
        return ApiResp.respOK(wjdcUserQuestionnaires);
    }
}
