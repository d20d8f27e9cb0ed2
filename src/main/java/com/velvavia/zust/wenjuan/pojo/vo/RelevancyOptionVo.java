/*
 * Holds one related question id together with a list of option strings.
 */
package com.velvavia.zust.wenjuan.pojo.vo;

import java.util.List;

import lombok.Data;

@Data
public class RelevancyOptionVo {
    private String relevancyQuestionId;
    private List<String> optionList;
}
