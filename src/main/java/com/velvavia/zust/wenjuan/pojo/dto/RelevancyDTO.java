/*
 * Carries one relevancy rule in a request: an id, the related question with its type, and a list
 * of option values.
 */
package com.velvavia.zust.wenjuan.pojo.dto;

import java.util.List;

import lombok.Data;

@Data
public class RelevancyDTO {
    /**
     * 当前选项id
     */
    private String id;

    /**
     * 相关题id
     */
    private String relevancyQuestionId;

    /**
     * 相关题 type
     */
    private String relevancyQuestionType;

    /**
     * 选项列表
     */
    private List<String> optionList;
}
