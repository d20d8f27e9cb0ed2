/* Stand-in for the maker's framework, which no registry serves: only what this project calls. */
package com.velvavia.util.pojos;

import lombok.Data;

/**
 * The envelope of every answer: code 200 and msg "ok" on success.
 */
@Data
public class ApiResp<T> {
    private int code;
    private String msg;
    private T data;
    private Long total;

    public static <T> ApiResp<T> respOK(T data) {
        return resp(200, "ok", data);
    }

    public static <T> ApiResp<T> respOK(T data, long total) {
        ApiResp<T> resp = respOK(data);
        resp.setTotal(total);
        return resp;
    }

    public static <T> ApiResp<T> resp(int code, String msg, T data) {
        ApiResp<T> resp = new ApiResp<>();
        resp.setCode(code);
        resp.setMsg(msg);
        resp.setData(data);
        return resp;
    }
}
