/* Stand-in for the maker's framework, which no registry serves: only what this project calls. */
package com.velvavia.util.pojos;

import cn.hutool.extra.spring.SpringUtil;
import cn.hutool.jwt.JWT;
import cn.hutool.jwt.JWTUtil;

import lombok.Data;

/**
 * The signed-in user: id, type and extra, carried in a token signed with velvavia.token-secret.
 */
@Data
public class TokenBean {
    private String id;
    private String type;
    private String extra;

    public TokenBean(String id, String type) {
        this.id = id;
        this.type = type;
    }

    public String toToken() {
        return JWT.create().setPayload("id", id).setPayload("type", type).setPayload("extra", extra).setKey(key()).sign();
    }

    /**
     * @return the token's bean, or null when the token is missing, malformed or not signed here
     */
    public static TokenBean parse(String token) {
        try {
            if (token == null || !JWTUtil.verify(token, key())) {
                return null;
            }
        } catch (RuntimeException e) {
            return null;
        }
        JWT jwt = JWTUtil.parseToken(token);
        TokenBean bean = new TokenBean((String) jwt.getPayload("id"), (String) jwt.getPayload("type"));
        bean.setExtra((String) jwt.getPayload("extra"));
        return bean;
    }

    private static byte[] key() {
        return SpringUtil.getProperty("velvavia.token-secret").getBytes();
    }
}
