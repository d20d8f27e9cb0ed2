/*
 * Sends the root path to the manager login page and exposes an endpoint that runs
 * QuestionnairesService.addMail.
 */
package com.velvavia.zust.wenjuan.controller;

import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.config.GlobalConfig;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.zust.wenjuan.config.WenjuanWebConfigurer;
import com.velvavia.zust.wenjuan.service.QuestionnairesService;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/")
public class ManagerController {

    @Resource
    GlobalConfig globalConfig;

    @Resource
    QuestionnairesService questionnairesService;

    @GetMapping("/")
    @TokenIgnore
    public void redirect(HttpServletResponse response) {
        // TokenIgnore leaves this route open, so visitors without a token can still reach the
        // login page.
        globalConfig.redirect(WenjuanWebConfigurer.MANAGER, "/login", response);
    }

    @GetMapping("/add")
    public ApiResp<String> add() {
        // Unlike the root redirect, this endpoint carries no TokenIgnore, and it replies with an
        // empty string once addMail returns.
        questionnairesService.addMail();
        return ApiResp.respOK("");
    }
}
