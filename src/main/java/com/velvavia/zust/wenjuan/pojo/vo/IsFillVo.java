/*
 * Tells the app whether a respondent has already answered, along with the questionnaire's period,
 * title, text and pictures.
 */
package com.velvavia.zust.wenjuan.pojo.vo;

import java.util.Date;

import lombok.Data;

@Data
public class IsFillVo {
    /**
     * 1: 已填写
     */
    private Integer isFill;

    private Date startTime;

    private Date endTime;

    private String title;

    private String content;

    private String pics;
}
