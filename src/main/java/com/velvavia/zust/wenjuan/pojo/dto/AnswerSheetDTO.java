package com.velvavia.zust.wenjuan.pojo.dto;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.annotation.JSONField;
import com.velvavia.util.exception.ApiException;

import java.util.List;

import lombok.Data;

/**
 * One answer of an answer sheet; its id is the question's id.
 */
@Data
public class AnswerSheetDTO {

    private String id;

    private String type;

    private String typeExt;

    /**
     * 题目内容
     */
    private String content;

    /**
     * 所选或所填的值
     */
    private List<DefaultValueDTO> defaultValue;

    /**
     * @return the first value's value, "" when there is none
     */
    @JSONField(serialize = false)
    public String getFirstAnswer() {
        if (CollUtil.isEmpty(defaultValue) || defaultValue.get(0).getValue() == null) {
            return "";
        }
        return defaultValue.get(0).getValue();
    }

    /**
     * A phone answer, when given, must be a mobile number.
     */
    public void validTypeExt() {
        String answer = getFirstAnswer();
        if ("phone".equals(typeExt) && StrUtil.isNotEmpty(answer) && !Validator.isMobile(answer)) {
            throw new ApiException(StrUtil.format("【{}】请填写正确的手机号", content));
        }
    }
}
