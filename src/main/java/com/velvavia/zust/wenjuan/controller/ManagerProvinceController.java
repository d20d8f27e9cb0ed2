/*
 * Serves the area lookup without requiring a token. It returns all provinces, then the cities for
 * a given id, then the districts for a given id, each list wrapped in ApiResp.
 */
package com.velvavia.zust.wenjuan.controller;

import com.velvavia.annotation.token.TokenIgnore;
import com.velvavia.util.pojos.ApiResp;
import com.velvavia.util.pojos.IdDTO;
import com.velvavia.zust.wenjuan.pojo.dao.CoreAreaCity;
import com.velvavia.zust.wenjuan.pojo.dao.CoreAreaDistrict;
import com.velvavia.zust.wenjuan.pojo.dao.CoreAreaProvince;
import com.velvavia.zust.wenjuan.service.AreaService;

import java.util.List;

import javax.annotation.Resource;
import javax.validation.Valid;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/area")
public class ManagerProvinceController {

    @Resource
    AreaService areaService;

    @TokenIgnore
    @GetMapping("/province/list")
    public ApiResp<List<CoreAreaProvince>> selProvinceList() {
        return ApiResp.respOK(areaService.selList());
    }

    @TokenIgnore
    @GetMapping("/city/list")
    public ApiResp<List<CoreAreaCity>> selCityList(@Valid IdDTO dto) {
        // The @Valid IdDTO is checked before its id reaches AreaService.selCityList, and the
        // district endpoint below follows the same pattern.
        return ApiResp.respOK(areaService.selCityList(dto.getId()));
    }

    @TokenIgnore
    @GetMapping("/district/list")
    public ApiResp<List<CoreAreaDistrict>> selDistrictList(@Valid IdDTO dto) {
        return ApiResp.respOK(areaService.selDistrictList(dto.getId()));
    }
}
