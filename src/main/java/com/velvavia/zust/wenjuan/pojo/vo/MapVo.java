/*
 * One name with a count, such as an answer and how often it was chosen.
 */
package com.velvavia.zust.wenjuan.pojo.vo;

import lombok.Data;

@Data
public class MapVo {
    private String name;
    private Integer value;
}
