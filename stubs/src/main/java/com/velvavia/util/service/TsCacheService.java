/* Stand-in for the maker's framework, which no registry serves: only what this project calls. */
package com.velvavia.util.service;

import cn.hutool.cache.CacheUtil;
import cn.hutool.cache.impl.TimedCache;

import com.velvavia.util.exception.ApiException;

/**
 * Keeps the captcha codes issued by /login/captcha for five minutes; each can be used once.
 */
public class TsCacheService {
    private static final TsCacheService INSTANCE = new TsCacheService();

    private final TimedCache<String, Boolean> captchas = CacheUtil.newTimedCache(5 * 60 * 1000L);

    public static TsCacheService of() {
        return INSTANCE;
    }

    public void putCaptcha(String code) {
        captchas.put(code, true);
    }

    public void verifyCaptcha(String code) {
        if (code == null || captchas.get(code, false) == null) {
            throw new ApiException("验证码错误或已失效");
        }
        captchas.remove(code);
    }
}
