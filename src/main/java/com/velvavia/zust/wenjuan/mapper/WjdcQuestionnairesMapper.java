/*
 * MyBatis-Plus mapper for questionnaires that adds a paged query returning AppQuestionnairesPageVo
 * rows.
 */
package com.velvavia.zust.wenjuan.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zust.wenjuan.pojo.dao.WjdcQuestionnaires;
import com.velvavia.zust.wenjuan.pojo.vo.AppQuestionnairesPageVo;

import org.apache.ibatis.annotations.Param;

public interface WjdcQuestionnairesMapper extends BaseMapper<WjdcQuestionnaires> {

    /**
     * Besides the "ew" wrapper of questionnaire conditions, the query receives the caller's userId
     * as a separate named parameter "userId", so results can depend on which user asks.
     */
    Page<AppQuestionnairesPageVo> appPage(Page<AppQuestionnairesPageVo> objectPage, @Param("ew") QueryWrapper<WjdcQuestionnaires> wrapper, @Param("userId") String userId);
}
