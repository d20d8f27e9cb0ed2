/* Stand-in for the maker's framework, which no registry serves: only what this project calls. */
package com.velvavia.web.controller;

import cn.hutool.log.Log;
import cn.hutool.log.LogFactory;

import com.velvavia.util.exception.ApiException;
import com.velvavia.util.pojos.ApiResp;

import org.springframework.validation.BindException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * Every failure is answered in the envelope with its message.
 */
@RestControllerAdvice
public class ApiExceptionAdvice {
    private static final Log LOG = LogFactory.get();

    @ExceptionHandler(ApiException.class)
    public ApiResp<Object> apiException(ApiException e) {
        return ApiResp.resp(e.getCode(), e.getMessage(), null);
    }

    @ExceptionHandler(BindException.class)
    public ApiResp<Object> invalid(BindException e) {
        return ApiResp.resp(400, e.getBindingResult().getAllErrors().get(0).getDefaultMessage(), null);
    }

    @ExceptionHandler(Exception.class)
    public ApiResp<Object> other(Exception e) {
        LOG.warn(e, "request failed");
        return ApiResp.resp(500, e.getMessage(), null);
    }
}
