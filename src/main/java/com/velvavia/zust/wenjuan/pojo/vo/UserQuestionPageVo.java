/*
 * An answer-sheet row with the respondent's account number added, for the manager's submission
 * list.
 */
package com.velvavia.zust.wenjuan.pojo.vo;

import com.velvavia.zust.wenjuan.pojo.dao.WjdcUserQuestionnaires;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class UserQuestionPageVo extends WjdcUserQuestionnaires {
    /**
     * 答卷人编号
     */
    private String no;
}
