/*
 * Parses a JSON array of recommended goods and turns each record into one item entity for a
 * multi-type recycler list. The records come from getJsonData, and each one is mapped field by
 * field into a MultipleItemEntity. The entities are collected into the inherited ENTITIES list,
 * which convert returns.
 */
package com.fentenor.ec.main.my;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentenor.core.ui.recycler.DataConverter;
import com.fentenor.core.ui.recycler.MultipleFields;
import com.fentenor.core.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;

public class RecommendGoodsDataConverter extends DataConverter {
    @Override
    public ArrayList<MultipleItemEntity> convert() {
        // The payload must be a JSON array at its top level. Elements are read in order, so the
        // entities keep the server's order.
        final JSONArray array = JSON.parseArray(getJsonData());
        final int size = array.size();
        for (int i = 0; i < size; i++) {
            final JSONObject data = array.getJSONObject(i);
            final long id = data.getLong("refGoodsId");
            final String skuCode = data.getString("refSkuCode");
            final String thumb = data.getString("pic1");
            // getDoubleValue and getIntValue give 0 when a key is absent, so a record without
            // price, goodsType or skuNum still yields an entity with zero in that field.
            final double price = data.getDoubleValue("price");
            final String name = data.getString("goodsShortName");
            final int goodsType = data.getIntValue("goodsType");
            final String placeId = data.getString("refDeliveryPlaceId");
            final String afterSaleService = data.getString("afterSaleService");
            final int skuNum = data.getIntValue("skuNum");
            final MultipleItemEntity entity = MultipleItemEntity.builder()
                    .setField(MultipleFields.ITEM_TYPE, 10)//10,代表商品item类型
                    .setField(MultipleFields.SPAN_SIZE, 1)
                    .setField(MultipleFields.GOODS_ID, id)
                    .setField(MultipleFields.SKU_CODE, skuCode)
                    .setField(MultipleFields.IMAGE_URL, thumb)
                    .setField(MultipleFields.NAME, name)
                    .setField(MultipleFields.PRICE, price)
                    .setField(MultipleFields.GOODS_TYPE, goodsType)
                    .setField(MultipleFields.DELIVERY_PLACE_ID, placeId)
                    .setField(MultipleFields.AFTER_SALE_SERVICE, afterSaleService)
                    .setField(MultipleFields.SKU_NUM, skuNum)
                    .build();
            // Entities are appended to the inherited ENTITIES list rather than to a new one, and
            // that same list object is what convert returns.
            ENTITIES.add(entity);
        }
        return ENTITIES;
    }
}
