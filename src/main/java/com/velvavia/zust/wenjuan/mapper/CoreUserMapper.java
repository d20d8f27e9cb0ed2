/*
 * MyBatis-Plus mapper for CoreUser that adds one paged query whose rows come back as GlyPageVo
 * instead of the entity.
 */
package com.velvavia.zust.wenjuan.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zust.wenjuan.pojo.dao.CoreUser;
import com.velvavia.zust.wenjuan.pojo.vo.GlyPageVo;

import org.apache.ibatis.annotations.Param;

public interface CoreUserMapper extends BaseMapper<CoreUser> {

    /**
     * The Page argument sets page number and size. The wrapper is bound as "ew", the name
     * MyBatis-Plus uses to splice a wrapper's conditions into custom SQL.
     */
    Page<GlyPageVo> glyPage(Page<GlyPageVo> objectPage, @Param("ew") QueryWrapper<CoreUser> wrapper);
}
