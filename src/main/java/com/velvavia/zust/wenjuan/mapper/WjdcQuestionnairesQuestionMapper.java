/*
 * MyBatis-Plus mapper for questionnaire questions that adds one paged query, selPage, returning
 * QuestionPageVo rows.
 */
package com.velvavia.zust.wenjuan.mapper;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.velvavia.zust.wenjuan.pojo.dao.WjdcQuestionnairesQuestion;
import com.velvavia.zust.wenjuan.pojo.vo.QuestionPageVo;

import org.apache.ibatis.annotations.Param;

public interface WjdcQuestionnairesQuestionMapper extends BaseMapper<WjdcQuestionnairesQuestion> {

    /**
     * Conditions are built on WjdcQuestionnairesQuestion columns and bound as "ew". Page size and
     * number come from objectPage, which also receives the results.
     */
    Page<QuestionPageVo> selPage(Page<QuestionPageVo> objectPage, @Param("ew") QueryWrapper<WjdcQuestionnairesQuestion> wrapper);

}
