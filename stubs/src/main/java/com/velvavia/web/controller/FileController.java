/* Stand-in for the maker's framework, which no registry serves: only what this project calls. */
package com.velvavia.web.controller;

import cn.hutool.core.io.FileUtil;

import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.FileUploadPath;
import com.velvavia.web.service.VelvaviaWebConfigurer;

import java.io.File;
import java.io.IOException;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
public class FileController {
    @Resource
    VelvaviaWebConfigurer webConfigurer;

    /**
     * Stores the file in the upload folder and answers uploadFileDeal of its http path.
     */
    @TokenIgnore
    @PostMapping("/file/upload")
    public ApiResp<String> upload(MultipartFile file) throws IOException {
        FileUploadPath path = FileUploadPath.random(FileUtil.extName(file.getOriginalFilename()));
        file.transferTo(new File(path.getAbsolutePath()));
        return ApiResp.respOK(webConfigurer.uploadFileDeal(path.getHttpPath()));
    }
}
