/*
 * Request to send a message text to a list of answer ids, constrained by Bean Validation
 * annotations.
 */
package com.velvavia.zust.wenjuan.pojo.dto;

import java.util.List;

import javax.validation.constraints.NotEmpty;
import javax.validation.constraints.Size;

import lombok.Data;

@Data
public class UserNoticeDTO {

    /**
     * 发送对象
     */
    @Size(min = 1,message = "发送对象不能为空")
    private List<String> answerIds;

    /**
     * 消息内容
     */
    @NotEmpty(message = "消息内容不能为空")
    private String smsTips;
}
