/*
 * Names a question and an uploaded spreadsheet whose rows become its options.
 */
package com.velvavia.zust.wenjuan.pojo.dto;

import lombok.Data;

@Data
public class ImportDTO {
    /**
     * 问题id
     */
    private String id;

    /**
     * 上传后的文件路径
     */
    private String file;
}
