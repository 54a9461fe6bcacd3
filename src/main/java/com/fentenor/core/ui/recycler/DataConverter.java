/*
 * Turns a raw JSON string into list entries: the caller stores the string with setJsonData and
 * then calls convert, which reads it back through getJsonData and fills ENTITIES.
 */
package com.fentenor.core.ui.recycler;

import java.util.ArrayList;

/**
 * 把接口返回的 json 转换成列表条目：子类在 convert() 里解析 getJsonData() 并加入 ENTITIES
 */
public abstract class DataConverter {

    protected final ArrayList<MultipleItemEntity> ENTITIES = new ArrayList<>();
    private String mJsonData = null;

    public abstract ArrayList<MultipleItemEntity> convert();

    public DataConverter setJsonData(String json) {
        this.mJsonData = json;
        return this;
    }

    protected String getJsonData() {
        return mJsonData;
    }
}
