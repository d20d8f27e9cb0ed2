/*
 * Connects this application to the platform's web and login hooks. Upload paths are prefixed with
 * the context path. A login request becomes a TokenBean carrying the user's id, type and number,
 * and later requests resolve that number back to a user. After login the browser is redirected to
 * the mobile or manager front end with the token in the query string.
 */
package com.velvavia.zust.wenjuan.config;

import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvavia.login.pojos.RequestUserInfo;
import com.velvavia.login.pojos.dao.CorePlatformUnique;
import com.velvavia.login.service.TsLoginConfigurer;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.util.service.TsCacheService;
import com.velvavia.web.service.VelvaviaWebConfigurer;
import com.velvavia.zust.wenjuan.pojo.dao.CoreUser;
import com.velvavia.zust.wenjuan.service.UserService;

import java.util.Objects;

import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class WenjuanWebConfigurer implements VelvaviaWebConfigurer, TsLoginConfigurer {

    @Autowired
    GlobalConfig globalConfig;

    @Autowired
    UserService userService;

    /**
     * These platform names pick the login branch below and are also the targets handed to
     * GlobalConfig.redirect.
     */
    public static final String MANAGER = "manager";
    public static final String MOBILE = "mobile";

    @Override
    public String uploadFileDeal(String uploadPath) {
        return StrUtil.format("{}{}", globalConfig.getContextPath(), uploadPath);
    }

    @Override
    public RequestUserInfo getCurrentUserName(TokenBean tokenBean) {
        // The lookup uses the no column, which login stores in the token's extra field.
        CoreUser coreUser = userService.getOneByColumn("no", tokenBean.getExtra());
        if (coreUser == null) {
            throw new ApiException("用户不存在");
        }

        RequestUserInfo info = new RequestUserInfo();
        info.setId(coreUser.getId());
        info.setName(coreUser.getName());
        return info;
    }

    @Override
    public TokenBean login(CorePlatformUnique platformUnique) {
        CoreUser coreUser = null;
        // 如果是管理端登陆，那么info就是
        // captcha: xxxxxx
        // password: xxxxxxx
        if (StrUtil.equals(platformUnique.getPlatform(), MANAGER)) {
            JSONObject jsonObject = JSON.parseObject(platformUnique.getInfo());
            TsCacheService.of().verifyCaptcha(jsonObject.getString("captcha"));
            coreUser = userService.userLogin(platformUnique.getUniqueId(), jsonObject.getString("password"));
        } else if (!StrUtil.isEmpty(platformUnique.getUserId())) {
            coreUser = userService.getById(platformUnique.getUserId());
        }

        // Null is returned for a missing user, a user without an id, or any isDeleted value other
        // than 0, so no token is built in those cases.
        if (coreUser == null || StrUtil.isEmpty(coreUser.getId()) || coreUser.getIsDeleted() != 0) {
            return null;
        }
        TokenBean tokenBean = new TokenBean(coreUser.getId(), coreUser.getTypeId());
        tokenBean.setExtra(coreUser.getNo());
        return tokenBean;
    }

    @Override
    public void redirect(TokenBean bean, String to, String extra, HttpServletResponse response) {
        // An empty or null target falls back to mobile, and any value other than mobile is sent to
        // the manager site.
        to = CharSequenceUtil.emptyToDefault(to, MOBILE);
        if (Objects.equals(to, MOBILE)) {
            globalConfig.redirect(MOBILE, "/?token=" + bean.toToken(), response);
        } else {
            globalConfig.redirect(MANAGER, "/?token=" + bean.toToken(), response);
        }
    }

    @Override
    public TsLoginConfigurer configureLogin() {
        return this;
    }
}
