/*
 * Maps one wjdc_questionnaires_question row for MyBatis-Plus: a question of one questionnaire,
 * with its type code, its options as a JSON string, its position and its required flag.
 */
package com.velvavia.zust.wenjuan.pojo.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@TableName("wjdc_questionnaires_question")
@Data
public class WjdcQuestionnairesQuestion extends DaoBase {

    /**
     * 调查问卷id
     */
    @TableField("questionnaires_id")
    private String questionnairesId;

    /**
     * The required-answer error on submit names a missing question by this stored text.
     */
    @TableField("content")
    private String content;

    /**
     * 题型：0 单选，1 多选，2 填空，3 选项只能被选一次的单选，4 上传文件
     */
    @TableField("type")
    private String type;

    /**
     * 题型扩展，如 phone
     */
    @TableField("type_ext")
    private String typeExt;

    /**
     * 选项 JSON
     */
    @TableField("`options`")
    private String options;

    /**
     * Manager and app question lists are expected in ascending order of this value.
     */
    @TableField("sort")
    private Integer sort;

    /**
     * 是否必填：1 必填
     */
    @TableField("is_bt")
    private Integer isBt;

    /**
     * 联动类型
     */
    @TableField("relevancy_type")
    private String relevancyType;
}
