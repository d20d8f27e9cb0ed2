/*
 * An empty class with no fields or methods.
 */
package com.velvavia.zust.wenjuan.pojo.vo;

public class AppQuestionnairesPageVo {
}
