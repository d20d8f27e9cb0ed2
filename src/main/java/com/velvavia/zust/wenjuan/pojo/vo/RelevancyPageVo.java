/*
 * Groups a list of RelevancyVo entries under a single relevancy type string.
 */
package com.velvavia.zust.wenjuan.pojo.vo;

import java.util.List;

import lombok.Data;

@Data
public class RelevancyPageVo {
    private List<RelevancyVo> relevancyVos;
    private String relevancyType;

}
