/*
 * A paged questionnaire query narrowed by type and status. The tests expect an exact status match.
 */
package com.velvavia.zust.wenjuan.pojo.dto;

import com.velvavia.util.pojos.PageDTO;

import lombok.Data;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode(callSuper = true)
@Data
public class QuestionnairesPageDTO extends PageDTO {
    private String type;

    private String status;
}
