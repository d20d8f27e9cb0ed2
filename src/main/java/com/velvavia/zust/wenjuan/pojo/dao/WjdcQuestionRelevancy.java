/*
 * Entity row of wjdc_question_relevancy that ties a question to a related question within one
 * questionnaire, together with the related options. Id and other shared columns are inherited from
 * DaoBase.
 */
package com.velvavia.zust.wenjuan.pojo.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * callSuper = true makes Lombok's equals and hashCode include DaoBase's fields. Two rows with the
 * same four columns but different inherited values are therefore unequal.
 */
@EqualsAndHashCode(callSuper = true)
@TableName("wjdc_question_relevancy")
@Data
public class WjdcQuestionRelevancy extends DaoBase {

    /**
     * 当前题目id
     */
    @TableField("question_id")
    private String questionId;

    /**
     * 相关题题目id
     */
    @TableField("relevancy_question_id")
    private String relevancyQuestionId;

    /**
     * 相关选项
     */
    @TableField("`options`")
    private String options;

    /**
     * 调查问卷id
     */
    @TableField("questionnaires_id")
    private String questionnairesId;


}
