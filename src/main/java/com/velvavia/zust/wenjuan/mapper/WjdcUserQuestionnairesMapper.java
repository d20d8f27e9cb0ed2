/*
 * MyBatis-Plus mapper for a user's questionnaire records that adds one paged query returning
 * UserQuestionPageVo rows.
 */
package com.velvavia.zust.wenjuan.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zust.wenjuan.pojo.dao.WjdcQuestionnaires;
import com.velvavia.zust.wenjuan.pojo.dao.WjdcUserQuestionnaires;
import com.velvavia.zust.wenjuan.pojo.vo.UserQuestionPageVo;

import org.apache.ibatis.annotations.Param;

public interface WjdcUserQuestionnairesMapper extends BaseMapper<WjdcUserQuestionnaires> {


    /**
     * The wrapper is typed on WjdcQuestionnaires rather than this mapper's own entity. Callers
     * therefore express filters with questionnaire columns, bound as "ew".
     */
    Page<UserQuestionPageVo> userPage(Page<UserQuestionPageVo> voPage, @Param("ew") QueryWrapper<WjdcQuestionnaires> wrapper);
}
