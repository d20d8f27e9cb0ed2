/*
 * Reads provinces, and the cities or districts under a given parent id, keeping only rows whose
 * is_deleted is 0. Provinces go through the inherited base mapper, while cities and districts use
 * the two injected mappers. Each query orders by creation time, newest first, in the database. The
 * list is then re-sorted in memory, so that database order survives only among ties of the new
 * sort key.
 */
package com.velvavia.zust.wenjuan.service;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.velvavia.zust.wenjuan.mapper.CoreAreaCityMapper;
import com.velvavia.zust.wenjuan.mapper.CoreAreaDistrictMapper;
import com.velvavia.zust.wenjuan.mapper.CoreAreaProvinceMapper;
import com.velvavia.zust.wenjuan.pojo.dao.CoreAreaCity;
import com.velvavia.zust.wenjuan.pojo.dao.CoreAreaDistrict;
import com.velvavia.zust.wenjuan.pojo.dao.CoreAreaProvince;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class AreaService extends ServiceImpl<CoreAreaProvinceMapper, CoreAreaProvince> {


    @Resource
    CoreAreaCityMapper coreAreaCityMapper;

    @Resource
    CoreAreaDistrictMapper coreAreaDistrictMapper;


    /**
     * 查询未删除的省份，按拼音排序
     *
     * @return 省份列表
     */
    public List<CoreAreaProvince> selList() {
        LambdaQueryWrapper<CoreAreaProvince> wrapper = new LambdaQueryWrapper<>();


        wrapper.eq(CoreAreaProvince::getIsDeleted, 0);
        wrapper.orderByDesc(CoreAreaProvince::getCreateTime);

        List<CoreAreaProvince> coreAreaProvinces = baseMapper.selectList(wrapper);


        // The in-memory sort by pinyin replaces the database order. Because the stream is ordered,
        // the sort is stable, so provinces with equal pinyin stay newest first. A null pinyin
        // makes Comparator.comparing throw NullPointerException.
        return coreAreaProvinces.stream().sorted(Comparator.comparing(CoreAreaProvince::getPinyin)).collect(Collectors.toList());
    }


    public List<CoreAreaCity> selCityList(String parentId){
        LambdaQueryWrapper<CoreAreaCity> wrapper=new LambdaQueryWrapper<>();
        wrapper.eq(CoreAreaCity::getIsDeleted,0);
        // Only cities whose parent column equals the given id are returned, for example the id of
        // a province from selList.
        wrapper.eq(CoreAreaCity::getParent,parentId);
        wrapper.orderByDesc(CoreAreaCity::getCreateTime);

        List<CoreAreaCity> coreAreaCities = coreAreaCityMapper.selectList(wrapper);
        // Uses the same stable pinyin re-sort as selList.
        return coreAreaCities.stream().sorted(Comparator.comparing(CoreAreaCity::getPinyin)).collect(Collectors.toList());
    }

    public List<CoreAreaDistrict> selDistrictList(String parentId){
        LambdaQueryWrapper<CoreAreaDistrict> wrapper=new LambdaQueryWrapper<>();
        wrapper.eq(CoreAreaDistrict::getIsDeleted,0);
        wrapper.eq(CoreAreaDistrict::getParent,parentId);
        wrapper.orderByDesc(CoreAreaDistrict::getCreateTime);
        List<CoreAreaDistrict> coreAreaDistricts = coreAreaDistrictMapper.selectList(wrapper);
        // Unlike provinces and cities, districts end up ordered by id rather than by pinyin.
        return coreAreaDistricts.stream().sorted(Comparator.comparing(CoreAreaDistrict::getId)).collect(Collectors.toList());

    }
}
