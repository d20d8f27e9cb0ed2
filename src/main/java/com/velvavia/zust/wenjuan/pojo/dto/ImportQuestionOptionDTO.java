/*
 * EasyExcel import row that reads each option's text from the column headed 选项内容.
 */
package com.velvavia.zust.wenjuan.pojo.dto;

import com.alibaba.excel.annotation.ExcelProperty;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class ImportQuestionOptionDTO {
    @ExcelProperty(value = "选项内容")
    private String optionValue;
}
