package com.fentenor.app.live.bean;

/**
 * A refusal of the live API (or a local check) with the server's message and code; LiveSubscriber
 * shows its message.
 */
public class ApiException extends RuntimeException {
    public int code;

    public ApiException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
