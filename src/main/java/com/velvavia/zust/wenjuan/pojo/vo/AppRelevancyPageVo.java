/*
 * Pairs one question's id and link type with that question's WjdcQuestionRelevancy rows, for the
 * respondent app.
 */
package com.velvavia.zust.wenjuan.pojo.vo;

import com.velvavia.zust.wenjuan.pojo.dao.WjdcQuestionRelevancy;

import java.util.List;

import lombok.Data;

@Data
public class AppRelevancyPageVo {
    /**
     * 问题id
     */
    private String id;

    /**
     * 问题的联动类型
     */
    private String type;

    private List<WjdcQuestionRelevancy> relevancyList;
}
