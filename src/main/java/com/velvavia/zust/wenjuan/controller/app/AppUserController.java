/*
 * Issues a fresh respondent identifier. Each call saves a new user whose no is a random
 * hyphen-free UUID and returns that no for the client to send on later questionnaire calls.
 */
package com.velvavia.zust.wenjuan.controller.app;

import cn.hutool.core.util.IdUtil;

import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.zust.wenjuan.pojo.dao.CoreUser;
import com.velvavia.zust.wenjuan.service.UserService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/app/user")
public class AppUserController {

    @Autowired
    UserService userService;

    @GetMapping("/uuid")
    @TokenIgnore
    public ApiResp<String> uuid() {
        CoreUser coreUser = new CoreUser();
        coreUser.setNo(IdUtil.fastSimpleUUID());
        userService.save(coreUser);

        // Each call creates another row, so repeated calls leave several users behind.
        return ApiResp.respOK(coreUser.getNo());
    }
}
