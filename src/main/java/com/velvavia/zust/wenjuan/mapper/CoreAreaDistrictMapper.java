/*
 * MyBatis-Plus mapper giving CoreAreaDistrict records only the inherited generic CRUD operations.
 */
package com.velvavia.zust.wenjuan.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.zust.wenjuan.pojo.dao.CoreAreaDistrict;

public interface CoreAreaDistrictMapper extends BaseMapper<CoreAreaDistrict> {

}
