/* Stand-in for the maker's framework, which no registry serves: only what this project calls. */
package com.velvavia.login.controller;

import cn.hutool.captcha.CaptchaUtil;
import cn.hutool.captcha.LineCaptcha;
import cn.hutool.log.LogFactory;

import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.login.pojos.dao.CorePlatformUnique;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.util.service.TsCacheService;
import com.velvavia.web.service.VelvaviaWebConfigurer;

import java.io.IOException;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * Plain stand-in for the sign-in service: a captcha, sign-in through configureLogin(), and a
 * redirect after sign-in.
 */
@RestController
@RequestMapping("/login")
public class LoginController {
    @Resource
    VelvaviaWebConfigurer webConfigurer;

    /**
     * A PNG of a fresh code, kept for verifyCaptcha and written to the log.
     */
    @TokenIgnore
    @GetMapping("/captcha")
    public void captcha(HttpServletResponse response) throws IOException {
        LineCaptcha captcha = CaptchaUtil.createLineCaptcha(120, 40);
        TsCacheService.of().putCaptcha(captcha.getCode());
        LogFactory.get().info("captcha issued: {}", captcha.getCode());
        response.setContentType("image/png");
        captcha.write(response.getOutputStream());
    }

    @TokenIgnore
    @PostMapping
    public ApiResp<String> login(@RequestBody CorePlatformUnique platformUnique) {
        return ApiResp.respOK(signIn(platformUnique).toToken());
    }

    @TokenIgnore
    @GetMapping("/redirect")
    public void redirect(CorePlatformUnique platformUnique, String to, String extra, HttpServletResponse response) {
        webConfigurer.configureLogin().redirect(signIn(platformUnique), to, extra, response);
    }

    private TokenBean signIn(CorePlatformUnique platformUnique) {
        TokenBean bean = webConfigurer.configureLogin().login(platformUnique);
        if (bean == null) {
            throw new ApiException("登录失败");
        }
        return bean;
    }
}
