/* Stand-in for the maker's framework, which no registry serves: only what this project calls. */
package com.velvavia.util.pojos;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;

import java.util.Date;

import lombok.Data;

/**
 * The columns every table has: a string id assigned on insert, is_deleted and create_time.
 */
@Data
public class DaoBase {
    @TableId(type = IdType.ASSIGN_UUID)
    private String id;
    private Integer isDeleted;
    private Date createTime;
}
