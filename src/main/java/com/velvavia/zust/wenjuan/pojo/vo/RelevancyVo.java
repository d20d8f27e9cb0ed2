/*
 * One relevancy link: its id, the related question's id and name, and options both as strings and
 * as a list.
 */
package com.velvavia.zust.wenjuan.pojo.vo;

import java.util.List;

import lombok.Data;

@Data
public class RelevancyVo {

    private String id;
    /**
     * 关联问题id
     */
    private String relevancyQuestionId;

    /**
     * 可选
     */
    private String options;
    private List<String> optionList;

    private String relevancyQuestionName;
    private String relevancyOptions;


}
