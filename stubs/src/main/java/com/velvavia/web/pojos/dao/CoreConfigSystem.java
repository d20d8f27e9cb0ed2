/* Stand-in for the maker's framework, which no registry serves: only what this project calls. */
package com.velvavia.web.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A system setting: the id is its key.
 */
@EqualsAndHashCode(callSuper = true)
@Data
@TableName("core_config_system")
public class CoreConfigSystem extends DaoBase {
    private String configVal;
}
