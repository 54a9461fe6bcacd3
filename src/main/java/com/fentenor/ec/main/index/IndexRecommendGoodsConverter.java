package com.fentenor.ec.main.index;

import com.fentenor.ec.main.my.RecommendGoodsWithAdDataConverter;

/**
 * Turns the "猜你喜欢" page records (goods and ad cards mixed, told apart by dataType) into home
 * list cells of type 16, as the My tab does, but two spans each in the home's four-span grid.
 * Each cell carries its whole bean in ITEM_BEAN, which IndexAdapter reads.
 */
public class IndexRecommendGoodsConverter extends RecommendGoodsWithAdDataConverter {
    @Override
    protected int spanSize() {
        return 2;
    }
}
