/*
 * Generic wrapper for one live API reply whose fields are filled from JSON. Success is judged from
 * code alone.
 */
package com.fentenor.app.live.bean.rep;

/**
 * Envelope of the live API (/liveappapi/*.cgi): {code, message, data}; code 200 is success.
 */
public class BaseResponse<T> {
    private int code;
    private String message;
    private T data;

    public boolean isSuccess() {
        // A fresh or unparsed reply has code 0 and counts as failure. data may still be null on
        // success.
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
