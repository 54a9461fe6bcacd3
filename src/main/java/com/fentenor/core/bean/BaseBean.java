package com.fentenor.core.bean;

/**
 * 接口返回的统一外壳 {code, success, data, msg}
 *
 * @param <T> data 的类型
 */
public class BaseBean<T> {
    public int code;
    public boolean success;
    public String msg;
    public T data;

    /**
     * 接口业务是否成功
     */
    public boolean isSuccess() {
        return success;
    }
}
