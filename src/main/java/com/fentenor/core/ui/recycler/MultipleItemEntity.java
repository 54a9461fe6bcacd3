/*
 * Holds one list entry as an ordered map of key-value fields. The layout type comes from the
 * ITEM_TYPE field, and entries are normally created through builder().
 */
package com.fentenor.core.ui.recycler;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.LinkedHashMap;

/**
 * 多布局条目：字段存放在以 MultipleFields（或任意对象）为键的表里，条目类型取自 ITEM_TYPE 字段
 */
public class MultipleItemEntity implements MultiItemEntity {

    private final LinkedHashMap<Object, Object> MULTIPLE_FIELDS = new LinkedHashMap<>();

    MultipleItemEntity(LinkedHashMap<Object, Object> fields) {
        MULTIPLE_FIELDS.putAll(fields);
    }

    public static MultipleEntityBuilder builder() {
        return new MultipleEntityBuilder();
    }

    /**
     * 没有 ITEM_TYPE 字段时为 0
     */
    @Override
    public int getItemType() {
        final Object type = MULTIPLE_FIELDS.get(MultipleFields.ITEM_TYPE);
        // A value under ITEM_TYPE that isn't an Integer makes this cast throw ClassCastException.
        return type == null ? 0 : (Integer) type;
    }

    /**
     * 取字段，没有该字段时返回 null
     */
    @SuppressWarnings("unchecked")
    public final <T> T getField(Object key) {
        // The cast is unchecked, so asking for the wrong T fails with ClassCastException where the
        // caller uses the value, not here.
        return (T) MULTIPLE_FIELDS.get(key);
    }

    public final LinkedHashMap<?, ?> getFields() {
        // Returns the backing map itself, not a copy.
        return MULTIPLE_FIELDS;
    }

    public final MultipleItemEntity setField(Object key, Object value) {
        MULTIPLE_FIELDS.put(key, value);
        return this;
    }
}
