/*
 * Flattens a JSON array of category records into one row entity per category. Each row carries a
 * nested list of goods rows followed by a category footer row. convert() parses getJsonData() and
 * builds the inner goods list for each record. It then wraps that list with the category fields
 * and appends the result to the inherited ENTITIES list, which it returns. The inner type codes 1
 * and 2 are the view types IndexSortGoodsAdapter registers, so that adapter can render the LIST
 * field.
 */
package com.fentenor.ec.main.index;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentenor.core.ui.recycler.DataConverter;
import com.fentenor.core.ui.recycler.MultipleFields;
import com.fentenor.core.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;

public class IndexSortDataConverter extends DataConverter {

    @Override
    public ArrayList<MultipleItemEntity> convert() {
        final JSONArray dataArray = JSON.parseArray(getJsonData());
        final int size = dataArray.size();
        for (int i = 0; i < size; i++) {
            // id and parentId are read with getLong, and its Long result is unboxed into a
            // primitive, so a record lacking either key throws NullPointerException. level and the
            // goods fields, read with the ...Value getters, fall back to 0 instead.
            final JSONObject data = dataArray.getJSONObject(i);

            //分级类别的一级id
            final long id = data.getLong("id");
            //上级ID
            final long parentId = data.getLong("parentId");
            //文案
            final String copywriting = data.getString("copywriting");
            //图片地址
            final String img = data.getString("img");
            //分类名称
            final String categoryName = data.getString("categoryName");
            //分类级别
            final int level = data.getIntValue("level");
            //商品列表
            final JSONArray lists = data.getJSONArray("goods");
            // Each category gets a fresh list so goods stay separate per category; the list stays
            // empty when the goods key is absent or holds no entries.
            final ArrayList<MultipleItemEntity> list = new ArrayList<>();
            if (lists != null) {
                int goodsSize = lists.size();
                for (int j = 0; j < goodsSize; j++) {
                    final JSONObject goods = lists.getJSONObject(j);
                    //商品id
                    final long refGoodsId = goods.getLongValue("refGoodsId");
                    //short名称
                    final String goodsShortName = goods.getString("goodsShortName");
                    //商品skucode
                    final String refSkuCode = goods.getString("refSkuCode");
                    //图片
                    final String pic1 = goods.getString("pic1");
                    //价格
                    final double marketPrice = goods.getDoubleValue("marketPrice");
                    //sku总数
                    final int skuNum = goods.getIntValue("skuNum");

                    // Goods rows use type 1, and skuNum is stored so the adapter can choose
                    // between opening the detail page and adding straight to the cart.
                    list.add(MultipleItemEntity.builder()
                            .setItemType(1)
                            .setField(MultipleFields.GOODS_ID, refGoodsId)
                            .setField(MultipleFields.TITLE, goodsShortName)
                            .setField(MultipleFields.SKU_CODE, refSkuCode)
                            .setField(MultipleFields.IMAGE_URL, pic1)
                            .setField(MultipleFields.PRICE, marketPrice)
                            .setField(MultipleFields.SKU_NUM, skuNum)
                            .build());
                }
                // The footer is added only after at least one goods row: a category with 3 goods
                // yields 4 entries (3 goods, then the footer), and one with none yields an empty
                // list.
                if (list.size() > 0) {
                    list.add(MultipleItemEntity.builder()
                            .setItemType(2)
                            .setField(MultipleFields.ID, id)
                            .setField(MultipleFields.LEVEL, level)
                            .setField(MultipleFields.NAME, categoryName)
                            .build());
                }
            }

            // The outer row is type 9 with span size 4; ID, NAME and LEVEL are set both here and
            // on the footer, so either level can read them.
            final MultipleItemEntity entity = MultipleItemEntity.builder()
                    .setField(MultipleFields.ITEM_TYPE, 9)
                    .setField(MultipleFields.SPAN_SIZE, 4)
                    .setField(MultipleFields.ID, id)
                    .setField(MultipleFields.PARENT_ID, parentId)
                    .setField(MultipleFields.TEXT, copywriting)
                    .setField(MultipleFields.IMAGE_URL, img)
                    .setField(MultipleFields.NAME, categoryName)
                    .setField(MultipleFields.LEVEL, level)
                    .setField(MultipleFields.LIST, list)
                    .build();
            ENTITIES.add(entity);
        }
        return ENTITIES;
    }
}
