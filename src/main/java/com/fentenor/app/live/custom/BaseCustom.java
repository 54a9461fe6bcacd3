package com.fentenor.app.live.custom;

/**
 * The envelope of a custom IM message: its MsgType code and its payload, read back by CustomConvert
 * from the keys "type" and "data".
 */
public class BaseCustom<T> {
    public int type;
    public T data;

    public BaseCustom(int type, T data) {
        this.type = type;
        this.data = data;
    }
}
