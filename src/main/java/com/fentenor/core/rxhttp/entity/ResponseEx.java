/*
 * Envelope read by ResponseParserEx, carrying its text in message, not msg.
 */
package com.fentenor.core.rxhttp.entity;

public class ResponseEx<T> {
    public T data;
    public String message;
    public boolean success;
    public int code;
}
