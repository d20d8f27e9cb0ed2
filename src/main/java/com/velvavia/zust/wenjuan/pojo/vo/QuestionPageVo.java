/*
 * View object that inherits every questionnaire-question field and adds none of its own.
 */
package com.velvavia.zust.wenjuan.pojo.vo;

import com.velvavia.zust.wenjuan.pojo.dao.WjdcQuestionnairesQuestion;

import lombok.Data;

@Data
public class QuestionPageVo extends WjdcQuestionnairesQuestion {
}
