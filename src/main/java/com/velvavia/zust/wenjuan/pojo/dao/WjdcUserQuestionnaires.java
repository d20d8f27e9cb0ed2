/*
 * Entity row of wjdc_user_questionnaires recording one user's answer sheet for a questionnaire,
 * held as a single string, and a status.
 */
package com.velvavia.zust.wenjuan.pojo.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Getter;
import lombok.Setter;

/**
 * Only getters and setters are generated, with no Lombok equals or hashCode, so instances compare
 * by identity. The status column name is backquoted for MySQL.
 */
@Getter
@Setter
@TableName("wjdc_user_questionnaires")
public class WjdcUserQuestionnaires extends DaoBase {

    /**
     * 答案
     */
    @TableField("answer_sheet")
    private String answerSheet;

    /**
     * 用户ID
     */
    @TableField("user_id")
    private String userId;

    /**
     * 调查问卷 ID
     */
    @TableField("questionnaires_id")
    private String questionnairesId;

    /**
     * 状态
     */
    @TableField("`status`")
    private String status;
}
