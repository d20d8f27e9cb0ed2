/*
 * A paged query keyed by one id, optionally narrowed to a question type or to questions placed
 * before a sort value.
 */
package com.velvavia.zust.wenjuan.pojo.dto;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class IdPageDTO extends PageDTO {
    private String id;

    /**
     * 题型
     */
    private String type;

    /**
     * 只查排序在它之前的题目
     */
    private Integer sort;
}
