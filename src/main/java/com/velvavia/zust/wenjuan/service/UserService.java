/*
 * Finds users by their no column among rows that are not deleted, and checks an admin login.
 * userLogin throws ApiException in a fixed order: when no user matches, when typeId is not admin,
 * and when the stored hash is empty or BCrypt rejects the password. The first and last cases share
 * one message.
 */
package com.velvavia.zust.wenjuan.service;

import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.digest.BCrypt;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.velvavia.util.exception.ApiException;
import com.velvavia.util.service.TsServiceBase;
import com.velvavia.zust.wenjuan.mapper.CoreUserMapper;
import com.velvavia.zust.wenjuan.pojo.dao.CoreUser;

import java.util.Objects;

import org.springframework.stereotype.Service;

@Service
public class UserService extends TsServiceBase<CoreUserMapper, CoreUser> {
    /**
     * 登录
     * @param uniqueId 用户账号
     * @param password 登录密码
     * @return 登录用户
     */
    public CoreUser userLogin(String uniqueId, String password) {
        // With limit 1, getOne returns at most one row even when several users share a no. No
        // ordering is given, so which row comes back is left to the database.
        QueryWrapper<CoreUser> wrapper = new QueryWrapper<CoreUser>().eq("is_deleted", 0).eq("no", uniqueId).last("limit 1");

        CoreUser coreUser = this.getOne(wrapper);
        if(ObjectUtil.isEmpty(coreUser)) throw  new ApiException("账号或密码错误");

        if(!Objects.equals(coreUser.getTypeId(), "admin")){
            throw new ApiException("您不是管理员无权登录");
        }
        // A null password is turned into an empty string, so it fails checkpw instead of throwing.
        // An empty stored hash is rejected before checkpw is ever called.
        if (StrUtil.isEmpty(coreUser.getPassword()) || !BCrypt.checkpw(StrUtil.nullToEmpty(password), coreUser.getPassword())) {
            throw new ApiException("账号或密码错误");
        }

        return coreUser;
    }

    public CoreUser byNo(String no) {
        QueryWrapper<CoreUser> wrapper = new QueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.eq("no", no);
        // Unlike userLogin, the newest create_time wins when a no repeats. The method returns null
        // when nothing matches.
        wrapper.orderByDesc("create_time");
        wrapper.last("limit 1");

        return this.getOne(wrapper);
    }
}
