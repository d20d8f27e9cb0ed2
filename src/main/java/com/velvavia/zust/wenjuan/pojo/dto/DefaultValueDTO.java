package com.velvavia.zust.wenjuan.pojo.dto;

import lombok.Data;

@Data
public class DefaultValueDTO {
    /**
     * 选项名
     */
    private String name;

    /**
     * 填写的值
     */
    private String value;

    /**
     * 1: the option carries free text
     */
    private Integer isInput;
}
