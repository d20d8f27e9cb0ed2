/*
 * Carries an administrator's editable fields. The id decides between adding and updating.
 */
package com.velvavia.zust.wenjuan.pojo.dto;

import lombok.Data;

@Data
public class AdminUpdateDTO {
    /**
     * 为空时新增
     */
    private String id;

    private String name;

    private String phone;

    private String no;
}
