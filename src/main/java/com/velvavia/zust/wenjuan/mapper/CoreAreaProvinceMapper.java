/*
 * MyBatis-Plus mapper giving CoreAreaProvince records only the inherited generic CRUD operations.
 */
package com.velvavia.zust.wenjuan.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zust.wenjuan.pojo.dao.CoreAreaProvince;

public interface CoreAreaProvinceMapper extends BaseMapper<CoreAreaProvince> {

}
