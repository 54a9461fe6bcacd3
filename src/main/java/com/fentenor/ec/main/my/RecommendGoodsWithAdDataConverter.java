package com.fentenor.ec.main.my;

import com.alibaba.fastjson.JSON;
import com.fentenor.core.ui.recycler.DataConverter;
import com.fentenor.core.ui.recycler.MultipleFields;
import com.fentenor.core.ui.recycler.MultipleItemEntity;
import com.fentenor.ec.main.index.bean.RecommedGoodsItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the records of listPageAddAdvertising (goods mixed with ads) into one grid cell each.
 * Every record becomes item type 16 with the parsed RecommedGoodsItemBean as ITEM_BEAN;
 * RecommendGoodsAdapter tells goods (dataType 1) from ads by the bean.
 */
public class RecommendGoodsWithAdDataConverter extends DataConverter {
    @Override
    public ArrayList<MultipleItemEntity> convert() {
        final List<RecommedGoodsItemBean> list = JSON.parseArray(getJsonData(), RecommedGoodsItemBean.class);
        if (list == null) {
            return ENTITIES;
        }
        for (RecommedGoodsItemBean bean : list) {
            final MultipleItemEntity entity = MultipleItemEntity.builder()
                    .setField(MultipleFields.ITEM_TYPE, 16)//16,商品或广告item类型
                    .setField(MultipleFields.SPAN_SIZE, spanSize())
                    .setField(MultipleFields.ITEM_BEAN, bean)
                    .build();
            ENTITIES.add(entity);
        }
        return ENTITIES;
    }

    /** Grid spans one cell takes: one in the My tab's two-column grid. */
    protected int spanSize() {
        return 1;
    }
}
