/*
 * MyBatis-Plus mapper giving CoreAreaCity records only the inherited generic CRUD operations.
 */
package com.velvavia.zust.wenjuan.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zust.wenjuan.pojo.dao.CoreAreaCity;

public interface CoreAreaCityMapper extends BaseMapper<CoreAreaCity> {

}
