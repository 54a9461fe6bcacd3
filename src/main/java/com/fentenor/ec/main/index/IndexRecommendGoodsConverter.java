package com.fentenor.ec.main.index;

import com.alibaba.fastjson.JSON;
import com.fentenor.core.ui.recycler.DataConverter;
import com.fentenor.core.ui.recycler.MultipleFields;
import com.fentenor.core.ui.recycler.MultipleItemEntity;
import com.fentenor.ec.main.index.bean.RecommedGoodsItemBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the "猜你喜欢" page records (goods and ad cards mixed, told apart by dataType) into home
 * list cells of type 16, two per row of the four-span grid. Each cell carries its whole bean in
 * ITEM_BEAN, which IndexAdapter reads.
 */
public class IndexRecommendGoodsConverter extends DataConverter {
    @Override
    public ArrayList<MultipleItemEntity> convert() {
        final List<RecommedGoodsItemBean> list = JSON.parseArray(getJsonData(), RecommedGoodsItemBean.class);
        if (list == null) {
            return ENTITIES;
        }
        for (RecommedGoodsItemBean bean : list) {
            final MultipleItemEntity entity = MultipleItemEntity.builder()
                    .setItemType(16)
                    .setField(MultipleFields.SPAN_SIZE, 2)
                    .setField(MultipleFields.ITEM_BEAN, bean)
                    .build();
            ENTITIES.add(entity);
        }
        return ENTITIES;
    }
}
