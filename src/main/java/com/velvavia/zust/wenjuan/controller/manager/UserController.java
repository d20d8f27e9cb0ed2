/*
 * Serves manager endpoints for user accounts: a filtered page of users, the profile of the caller
 * identified by the token, and creating or editing a user. All three go through UserService. The
 * list and current-user queries skip rows whose is_deleted is not 0.
 */
package com.velvavia.zust.wenjuan.controller.manager;

import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.annotation.operation.OperationLog;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.PageDTO;
import com.velvavia.util.pojos.TokenBean;
import com.velvavia.zust.wenjuan.pojo.dao.CoreUser;
import com.velvavia.zust.wenjuan.pojo.dto.AdminUpdateDTO;
import com.velvavia.zust.wenjuan.service.UserService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 用户管理
 */
@RestController
@RequestMapping("/manager/user")
public class UserController {
    @Resource
    UserService userService;


    /**
     * 分页查询用户
     */
    @GetMapping("page")
    public ApiResp<List<CoreUser>> page(@Valid PageDTO dto) {
        Page<CoreUser> objectPage = dto.pageObj();
        QueryWrapper<CoreUser> wrapper = new QueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.orderByDesc("create_time");
        // Hands the no and names columns to the DTO's likeColumns for its keyword filter, on top
        // of the active-row and newest-first conditions.
        dto.likeColumns(wrapper, "no", "names");
        userService.page(objectPage, wrapper);
        return ApiResp.respOK(objectPage.getRecords(), objectPage.getTotal());
    }


    /**
     * 获取当前登入
     */
    @GetMapping("cus")
    public ApiResp<CoreUser> cus(TokenBean tokenBean) {
        // Looks up the token's user among active rows only; a missing or deleted account returns
        // error code 119 asking for a new login.
        QueryWrapper<CoreUser> queryWrapper = new QueryWrapper<CoreUser>()
                .eq("is_deleted", 0)
                .eq("id", tokenBean.getId())
                .last("limit 1");
        CoreUser one = userService.getOne(queryWrapper);
        if (one == null) {
            throw new ApiException(119, "当前账号已被删除，请重新登录。");
        }
        return ApiResp.respOK(one);
    }


    /**
     * 添加/编辑
     *
     * @param dto 编辑或保存参数
     * @return ApiResp<String>
     */
    @PostMapping("update/cus")
    @OperationLog(title = "登录用户管理", subject = "编辑用户登录信息")
    public ApiResp<String> updateCus(@Valid @RequestBody AdminUpdateDTO dto) {
        CoreUser byId = null;
        // A non-empty id edits that user, which must exist; an empty id creates a new user whose
        // source is set to manager.
        if (CharSequenceUtil.isNotEmpty(dto.getId())) {
            byId = userService.getById(dto.getId());
            if (byId == null) {
                throw new ApiException("用户不存在修改失败！");
            }
        } else {
            byId = new CoreUser();
            byId.setSource("manager");
        }

        if (ObjectUtil.isEmpty(byId)){
            throw new ApiException("找不到用户");
        }

        // Only non-empty fields overwrite, so sending a blank name, phone or no keeps the stored
        // value.
        if (CharSequenceUtil.isNotEmpty(dto.getName())) {
            byId.setName(dto.getName());
        }
        if (CharSequenceUtil.isNotEmpty(dto.getPhone())) {
            byId.setPhone(dto.getPhone());
        }

        if (CharSequenceUtil.isNotEmpty(dto.getNo())) {
            byId.setNo(dto.getNo());
        }
        userService.saveOrUpdate(byId);
        return ApiResp.respOK("");
    }


}
