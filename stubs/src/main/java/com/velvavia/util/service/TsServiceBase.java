/* Stand-in for the maker's framework, which no registry serves: only what this project calls. */
package com.velvavia.util.service;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

public class TsServiceBase<M extends BaseMapper<T>, T> extends ServiceImpl<M, T> {
    /**
     * @return the first live row whose column holds that value, or null
     */
    public T getOneByColumn(String column, Object value) {
        return getOne(new QueryWrapper<T>().eq("is_deleted", 0).eq(column, value).last("limit 1"));
    }
}
