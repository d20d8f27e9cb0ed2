/* Stand-in for the maker's framework, which no registry serves: only what this project calls. */
package com.velvavia.web.service;

import com.velvavia.login.service.TsLoginConfigurer;

public interface VelvaviaWebConfigurer {
    /**
     * @param uploadPath the stored file's http path
     * @return what the upload call answers
     */
    String uploadFileDeal(String uploadPath);

    TsLoginConfigurer configureLogin();
}
