/*
 * Maps one wjdc_questionnaires row for MyBatis-Plus. It holds a questionnaire's title, text,
 * pictures, open period, the tip shown after submission, its creator, and free-form type and
 * status strings.
 */
package com.velvavia.zust.wenjuan.pojo.dao;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@TableName("wjdc_questionnaires")
@Data
public class WjdcQuestionnaires extends DaoBase {

    @TableField("title")
    private String title;

    @TableField("content")
    private String content;

    /**
     * 图片
     */
    @TableField("pics")
    private String pics;

    /**
     * The app tests expect a submission to be refused once end_time has passed, and accepted again
     * after it is moved back.
     */
    @TableField("start_time")
    private Date startTime;

    @TableField("end_time")
    private Date endTime;

    /**
     * 提交后的提示语
     */
    @TableField("submit_tips")
    private String submitTips;

    /**
     * 创建人id
     */
    @TableField("user_id")
    private String userId;

    @TableField("type")
    private String type;

    @TableField("status")
    private String status;
}
