/* Stand-in for the maker's framework, which no registry serves: only what this project calls. */
package com.velvavia.web.pojos.dao;

import com.baomidou.mybatisplus.annotation.TableName;
import com.velvavia.util.pojos.DaoBase;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * One batch process: its title, the rows handed in, the rows handled and the result file's path.
 */
@EqualsAndHashCode(callSuper = true)
@Data
@TableName("core_log_process")
public class CoreLogProcess extends DaoBase {
    private String title;
    private Integer total;
    private Integer success;
    private String resultFile;
}
