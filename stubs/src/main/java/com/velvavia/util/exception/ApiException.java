/* Stand-in for the maker's framework, which no registry serves: only what this project calls. */
package com.velvavia.util.exception;

import lombok.Getter;

/**
 * Answered as the envelope with its code and message.
 */
@Getter
public class ApiException extends RuntimeException {
    private final int code;

    public ApiException(String msg) {
        this(500, msg);
    }

    public ApiException(int code, String msg) {
        super(msg);
        this.code = code;
    }
}
