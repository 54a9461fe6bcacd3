/*
 * Envelope parsed by ResponseParser: payload, msg, success flag and code.
 */
package com.fentenor.core.rxhttp.entity;

public class Response<T> {
    public T data;
    public String msg;
    public boolean success;
    public int code;
}
