/*
 * Request body that groups several relevancy rules under one question id and a relevancy type.
 */
package com.velvavia.zust.wenjuan.pojo.dto;

import java.util.List;

import lombok.Data;

@Data
public class RelevancySaveDTO {

    private List<RelevancyDTO> relevancy;

    private String questionId;

    private String relevancyType;
}
