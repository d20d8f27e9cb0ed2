/*
 * A question row extended with one MapVo per answer, each giving how often that answer was given.
 */
package com.velvavia.zust.wenjuan.pojo.vo;

import com.velvavia.zust.wenjuan.pojo.dao.WjdcQuestionnairesQuestion;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class CountFxVo extends WjdcQuestionnairesQuestion {
    /**
     * 各答案的次数
     */
    private List<MapVo> mapVos;
}
