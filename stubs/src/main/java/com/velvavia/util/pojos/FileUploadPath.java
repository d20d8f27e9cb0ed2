/* Stand-in for the maker's framework, which no registry serves: only what this project calls. */
package com.velvavia.util.pojos;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.spring.SpringUtil;

import java.io.File;

import lombok.Getter;

/**
 * A file in the upload folder (velvavia.upload-dir), whose http path is /upload/ and its place there.
 */
@Getter
public class FileUploadPath {
    public static final String PREFIX = "/upload";

    private final String httpPath;
    private final String absolutePath;

    private FileUploadPath(String httpPath) {
        this.httpPath = httpPath;
        this.absolutePath = new File(root(), StrUtil.removePrefix(httpPath, PREFIX)).getAbsolutePath();
    }

    /**
     * A new file with that extension, with or without its dot; its folder is made.
     */
    public static FileUploadPath random(String ext) {
        FileUploadPath path = new FileUploadPath(StrUtil.format("{}/{}/{}.{}", PREFIX, DateUtil.format(DateUtil.date(), "yyyyMMdd"),
                IdUtil.fastSimpleUUID(), StrUtil.removePrefix(ext, ".")));
        FileUtil.mkParentDirs(path.absolutePath);
        return path;
    }

    public static FileUploadPath file(String httpPath) {
        return new FileUploadPath(httpPath);
    }

    public static File root() {
        return new File(SpringUtil.getProperty("velvavia.upload-dir")).toPath().toAbsolutePath().normalize().toFile();
    }
}
