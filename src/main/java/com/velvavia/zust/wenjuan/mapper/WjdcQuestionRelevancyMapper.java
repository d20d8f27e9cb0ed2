/*
 * MyBatis-Plus mapper for question relevancy rows that adds one paged query returning RelevancyVo
 * rows.
 */
package com.velvavia.zust.wenjuan.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zust.wenjuan.pojo.dao.WjdcQuestionRelevancy;
import com.velvavia.zust.wenjuan.pojo.vo.RelevancyVo;

import org.apache.ibatis.annotations.Param;

public interface WjdcQuestionRelevancyMapper extends BaseMapper<WjdcQuestionRelevancy> {

    /**
     * Callers build the filter on WjdcQuestionRelevancy columns and pass it bound as "ew". The
     * returned page carries the records and the total for the requested page.
     */
    Page<RelevancyVo> relevancyPage(Page<RelevancyVo> objectPage, @Param("ew") QueryWrapper<WjdcQuestionRelevancy> wrapper);
}
