/*
 * Collects an entry's fields in insertion order and hands them to MultipleItemEntity; setItemType
 * stores its value under MultipleFields.ITEM_TYPE, the key the entity reads its layout type from.
 */
package com.fentenor.core.ui.recycler;

import java.util.LinkedHashMap;

/**
 * MultipleItemEntity 的构建者，每个构建者有自己的字段表
 */
public class MultipleEntityBuilder {

    private final LinkedHashMap<Object, Object> FIELDS = new LinkedHashMap<>();

    public MultipleEntityBuilder() {
        //先清除之前的数据
        FIELDS.clear();
    }

    public final MultipleEntityBuilder setItemType(int itemType) {
        FIELDS.put(MultipleFields.ITEM_TYPE, itemType);
        return this;
    }

    public final MultipleEntityBuilder setField(Object key, Object value) {
        FIELDS.put(key, value);
        return this;
    }

    public final MultipleEntityBuilder setFields(LinkedHashMap<?, ?> map) {
        FIELDS.putAll(map);
        return this;
    }

    /**
     * The entity copies FIELDS into its own map, so later setter calls on this builder don't
     * change entries already built.
     */
    public final MultipleItemEntity build() {
        return new MultipleItemEntity(FIELDS);
    }
}
