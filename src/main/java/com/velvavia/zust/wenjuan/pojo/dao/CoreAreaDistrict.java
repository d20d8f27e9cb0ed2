/*
 * Maps one core_area_district row for MyBatis-Plus: a district's name, its pinyin and the id of
 * its city. Lombok's equals and hashCode also compare the DaoBase fields.
 */
package com.velvavia.zust.wenjuan.pojo.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@TableName("core_area_district")
@Data
public class CoreAreaDistrict extends DaoBase {

    @TableField("name")
    private String name;

    @TableField("pinyin")
    private String pinyin;

    /**
     * 城市id
     */
    @TableField("parent")
    private String parent;
}
