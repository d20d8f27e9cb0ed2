package com.velvavia.zust.wenjuan.pojo.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One option of a question, stored in its options JSON.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class OptionDTO {
    private String name;

    /**
     * 1: the option carries free text
     */
    private Integer isInput;

    /**
     * 1: chosen by default
     */
    private Integer isDefault;

    private String value;
}
