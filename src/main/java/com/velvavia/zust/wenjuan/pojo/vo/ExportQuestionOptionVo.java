/*
 * One Excel row holding an option's text and a remark, under the column titles given in the
 * annotations.
 */
package com.velvavia.zust.wenjuan.pojo.vo;

import com.alibaba.excel.annotation.ExcelProperty;

import lombok.Data;

@Data
public class ExportQuestionOptionVo {
    @ExcelProperty(value = "选项内容")
    private String optionValue;

    @ExcelProperty(value = "备注")
    private String remark;
}
