/*
 * Lists the relevancy rows of one questionnaire that are not deleted, oldest first, through the
 * inherited base mapper.
 */
package com.velvavia.zust.wenjuan.service;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zust.wenjuan.mapper.WjdcQuestionRelevancyMapper;
import com.velvavia.zust.wenjuan.pojo.dao.WjdcQuestionRelevancy;

import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class WjdcQuestionRelevancyService extends ServiceImpl<WjdcQuestionRelevancyMapper, WjdcQuestionRelevancy> {

    /**
     * The id is matched against questionnaires_id, not the row's own id. An unknown id gives an
     * empty list.
     */
    public List<WjdcQuestionRelevancy> byWjId(String id) {
        QueryWrapper<WjdcQuestionRelevancy> wrapper=new QueryWrapper<>();
        wrapper.eq("is_deleted", 0);
        wrapper.eq("questionnaires_id",id);
        wrapper.orderByAsc("create_time");
        return baseMapper.selectList(wrapper);
    }
}
