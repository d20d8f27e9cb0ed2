/*
 * Submitted answer sheet for a questionnaire, with the answerer identified by no.
 */
package com.velvavia.zust.wenjuan.pojo.dto;

import java.util.List;

import javax.validation.constraints.NotEmpty;

import lombok.Data;

@Data
public class SaveUserQuestionnairesDTO {

    /**
     * Unlike the two string fields, the answer list has no constraint, so null or empty passes
     * validation.
     */
    private List<AnswerSheetDTO> answerSheet;

    /**
     * 调查问卷id
     */
    @NotEmpty(message = "试卷不存在")
    private String questionnairesId;

    /**
     * 答卷人
     */
    @NotEmpty(message = "答卷人不存在")
    private String no;



}
