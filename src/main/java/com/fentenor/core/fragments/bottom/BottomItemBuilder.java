/*
 * Collects tab beans and their page fragments into one map ordered by insertion.
 */
package com.fentenor.core.fragments.bottom;

import java.util.LinkedHashMap;

/**
 * 构建底部tab与对应页面，按加入顺序排列
 */
public final class BottomItemBuilder {

    /**
     * A repeated tab key replaces its fragment but keeps its first position.
     */
    private final LinkedHashMap<BottomTabBean, BottomItemFragment> ITEMS = new LinkedHashMap<>();

    public static BottomItemBuilder builder() {
        return new BottomItemBuilder();
    }

    public final BottomItemBuilder addItems(LinkedHashMap<BottomTabBean, BottomItemFragment> items) {
        ITEMS.putAll(items);
        return this;
    }

    public final LinkedHashMap<BottomTabBean, BottomItemFragment> build() {
        // Returns the builder's own map, so later addItems calls still change it.
        return ITEMS;
    }
}
