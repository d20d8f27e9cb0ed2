/*
 * A file-and-name pair for building a ZIP; Lombok generates its accessors, equals and hashCode.
 */
package com.velvavia.zust.wenjuan.pojo.vo;

import java.io.File;

import lombok.Data;

@Data
public class ZipFileVO {
    /**
     * 被压缩的文件
     */
    private File zipFile;
    /**
     * 新ZIP文件名
     */
    private String newZipFileName;


}
