/*
 * Sends a visitor to the mobile or manager front end and carries the given id along as a query
 * parameter.
 */
package com.velvavia.zust.wenjuan.controller;

import cn.hutool.core.util.StrUtil;
import cn.hutool.http.useragent.UserAgent;
import cn.hutool.http.useragent.UserAgentUtil;

import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.zust.wenjuan.config.WenjuanWebConfigurer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/index")
public class IndexController {

    @Autowired
    GlobalConfig globalConfig;

    @GetMapping("/redirect")
    @TokenIgnore
    public void redirect(String to, String id, HttpServletRequest request, HttpServletResponse response) {
        // Without an explicit target, the user-agent header decides: mobile devices go to the
        // mobile site and everything else goes to the manager site.
        if (StrUtil.isEmpty(to)) {
            String userAgent = request.getHeader("user-agent");
            UserAgent agent = UserAgentUtil.parse(userAgent);
            to = agent.isMobile() ? WenjuanWebConfigurer.MOBILE : WenjuanWebConfigurer.MANAGER;
        }
        // Without this, a null id would be appended to the path as the text null.
        id = StrUtil.emptyToDefault(id, "");

        if (to.equals(WenjuanWebConfigurer.MOBILE)) {
            globalConfig.redirect(WenjuanWebConfigurer.MOBILE, "/?id=" + id, response);
        } else {
            globalConfig.redirect(WenjuanWebConfigurer.MANAGER, "/?id=" + id, response);
        }
    }
}
