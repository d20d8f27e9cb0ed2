/* Stand-in for the maker's framework, which no registry serves: only what this project calls. */
package com.velvavia.login.service;

import com.velvavia.login.pojos.RequestUserInfo;
import com.velvavia.login.pojos.dao.CorePlatformUnique;
import com.velvavia.util.pojos.TokenBean;

import javax.servlet.http.HttpServletResponse;

public interface TsLoginConfigurer {
    /**
     * @return the signed-in user's token, or null when sign-in fails
     */
    TokenBean login(CorePlatformUnique platformUnique);

    RequestUserInfo getCurrentUserName(TokenBean tokenBean);

    void redirect(TokenBean bean, String to, String extra, HttpServletResponse response);
}
