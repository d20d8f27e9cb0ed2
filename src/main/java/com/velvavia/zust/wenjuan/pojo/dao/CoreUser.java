/*
 * Maps one core_user row for MyBatis-Plus: the sign-in number, display name, phone, password hash,
 * sex, source and user type. The name field maps to the names column. Jackson's @JsonIgnore keeps
 * the password out of JSON that Jackson reads or writes.
 */
package com.velvavia.zust.wenjuan.pojo.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.velvavia.util.pojos.DaoBase;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@TableName("core_user")
@Data
public class CoreUser extends DaoBase {

    /**
     * 编号，登录账号
     */
    @TableField("no")
    private String no;

    @TableField("names")
    private String name;

    @TableField("phone")
    private String phone;

    /**
     * 登录密码的 BCrypt 散列，不随用户信息返回
     */
    @JsonIgnore
    @TableField("password")
    private String password;

    /**
     * 性别
     */
    @TableField("sex")
    private Integer sex;

    /**
     * 来源：manager、mini
     */
    @TableField("source")
    private String source;

    /**
     * 用户类型，admin 为管理员
     */
    @TableField("type_id")
    private String typeId;
}
