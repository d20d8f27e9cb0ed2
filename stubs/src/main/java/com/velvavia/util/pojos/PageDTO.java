/* Stand-in for the maker's framework, which no registry serves: only what this project calls. */
package com.velvavia.util.pojos;

import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import lombok.Data;

@Data
public class PageDTO {
    private Long page = 1L;
    /**
     * Below 0: all rows.
     */
    private Long pageSize = 10L;
    private String keyword;

    public <T> Page<T> pageObj() {
        return new Page<>(page, pageSize);
    }

    /**
     * The keyword LIKE any of the columns; nothing when the keyword is empty.
     */
    public <T> void likeColumns(QueryWrapper<T> wrapper, String... columns) {
        if (StrUtil.isEmpty(keyword)) {
            return;
        }
        wrapper.and(w -> {
            for (String column : columns) {
                w.or().like(column, keyword);
            }
        });
    }
}
