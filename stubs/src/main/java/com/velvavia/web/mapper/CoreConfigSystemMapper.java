/* Stand-in for the maker's framework, which no registry serves: only what this project calls. */
package com.velvavia.web.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.velvavia.web.pojos.dao.CoreConfigSystem;

public interface CoreConfigSystemMapper extends BaseMapper<CoreConfigSystem> {
}
