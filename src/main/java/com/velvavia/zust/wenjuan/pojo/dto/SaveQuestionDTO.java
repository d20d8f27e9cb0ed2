/*
 * The request body for adding or editing a question. On edit, the option list replaces the stored
 * options JSON as a whole, as the controller test checks.
 */
package com.velvavia.zust.wenjuan.pojo.dto;

import java.util.List;

import lombok.Data;

@Data
public class SaveQuestionDTO {
    /**
     * 为空时新增
     */
    private String id;

    private String questionnairesId;

    private String content;

    private String type;

    private String typeExt;

    private Integer sort;

    private Integer isBt;

    private String relevancyType;

    /**
     * 选项列表，存为 options JSON
     */
    private List<OptionDTO> optionList;
}
