/*
 * Holds one name string, set only through the single-argument constructor; no no-arg constructor
 * exists.
 */
package com.velvavia.zust.wenjuan.pojo.dto;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class NameDTO {
    private String name;
    public NameDTO(String optionValue) {
        this.name = optionValue;
    }
}
