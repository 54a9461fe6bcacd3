/*
 * Turns the shopping-cart JSON array from getJsonData() into one recycler row per element, in
 * array order. Each row copies the goods, SKU and reference fields from its JSON object and
 * carries the ladder prices as a list of doubles. Both selection flags and the virtual flag start
 * false, the remark texts start empty and the counters start at zero. The purchase count is capped
 * at stock, and the sale status is overridden by the SKU-level status; both are set on the entity
 * after it is built.
 */
package com.fentenor.ec.main.cart;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentenor.core.ui.recycler.DataConverter;
import com.fentenor.core.ui.recycler.MultipleFields;
import com.fentenor.core.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * convert() builds a new list on every call and stores it in no field.
 */
public class ShopCartDataConverter extends DataConverter {
    @Override
    public ArrayList<MultipleItemEntity> convert() {
        final ArrayList<MultipleItemEntity> dataConverterList = new ArrayList<>();
        // Each array element is read as an object. fastjson's getIntValue, getLongValue and
        // getDoubleValue give zero for a missing key and getString gives null, so absent fields
        // land on the row as 0 or null.
        final JSONArray dataArray = JSON.parseArray(getJsonData());
        final int size = dataArray.size();
        // Boolean false and Integer 0 are immutable, so the same two objects can be put into every
        // row's flags and counters.
        Boolean checked = false;
        Integer initNum = 0;
        for (int i = 0; i < size; i++) {
            final JSONObject data = dataArray.getJSONObject(i);

            final String goodsName = data.getString("goodsName");
            final String goodsAttr = data.getString("goodsAttr");
            final long id = data.getLongValue("id");
            int num = data.getIntValue("num");
            final double price = data.getDoubleValue("price");
            final String skuPic = data.getString("skuPic");
            final int inventory = data.getIntValue("inventory");
            final String skuCode = data.getString("skuCode");
            final long refMemberId = data.getLongValue("refMemberId");
            final long refGoodsId = data.getLongValue("refGoodsId");
            final String unit = data.getString("unit");
            final double grossWeight = data.getDoubleValue("grossWeight");
            final long freightTmplId = data.getLongValue("freightTmplId");
            final String goodsCode = data.getString("goodsCode");
            int saleStatus = data.getIntValue("saleStatus");
            final long refCategoryId = data.getLongValue("refCategoryId");
            final String refActivityId = data.getString("refActivityId");
            final int goodsType = data.getIntValue("goodsType");
            final String refDeliveryPlaceId = data.getString("refDeliveryPlaceId");
            final String afterSaleService = data.getString("afterSaleService");
            final int limitedQuantity = data.getIntValue("limitedQuantity");
            final int skuSaleStatus = data.getIntValue("skuSaleStatus");
            //获取阶梯价格
            List<Double> ladderPrices = new ArrayList<>();
            // A missing or empty ladderPriceList leaves the list empty rather than null, so every
            // row carries a list; prices keep their JSON order.
            JSONArray ladderPriceArray = data.getJSONArray("ladderPriceList");
            if (ladderPriceArray != null && ladderPriceArray.size() > 0) {
                for (int j = 0; j < ladderPriceArray.size(); j++) {
                    ladderPrices.add(ladderPriceArray.getDouble(j));
                }
            }
            final String isLoop = data.getString("isLoop");
            // DATA_TYPE, IS_LUCKY and PRIZE_SCORE all start at 0 and both remark fields at empty
            // strings; only the JSON-derived fields differ between rows.
            final MultipleItemEntity entity = MultipleItemEntity.builder()
                    .setField(MultipleFields.ITEM_TYPE, ShopCartItemType.SHOP_CART_ITEM)
                    .setField(MultipleFields.DATA_TYPE, initNum)
                    .setField(MultipleFields.SHOP_CART_ID, id)
                    .setField(MultipleFields.IMAGE_URL, skuPic)
                    .setField(MultipleFields.NAME, goodsName)
                    .setField(MultipleFields.PRICE, price)
                    .setField(MultipleFields.GOODS_ATTR, goodsAttr)
                    .setField(MultipleFields.INVENTORY, inventory)
                    .setField(MultipleFields.SKU_CODE, skuCode)
                    .setField(MultipleFields.MEMBER_ID, refMemberId)
                    .setField(MultipleFields.GOODS_ID, refGoodsId)
                    .setField(MultipleFields.UNIT, unit)
                    .setField(MultipleFields.GROSS_WEIGHT, grossWeight)
                    .setField(MultipleFields.FREIGHT_TMPL_ID, freightTmplId)
                    .setField(MultipleFields.GOODS_CODE, goodsCode)
                    .setField(MultipleFields.CATEGORY_ID, refCategoryId)
                    .setField(MultipleFields.ACTIVITY_ID, refActivityId)
                    .setField(MultipleFields.GOODS_TYPE, goodsType)
                    .setField(MultipleFields.DELIVERY_PLACE_ID, refDeliveryPlaceId)
                    .setField(MultipleFields.AFTER_SALE_SERVICE, afterSaleService)
                    .setField(MultipleFields.LIMITED_QUANTITY, limitedQuantity)
                    .setField(MultipleFields.IS_SELECTED, checked)
                    .setField(MultipleFields.IS_EDIT_SELECTED, checked)
                    .setField(MultipleFields.REMARK, "")
                    .setField(MultipleFields.IS_LUCKY, initNum)
                    .setField(MultipleFields.PRIZE_SCORE, initNum)
                    .setField(MultipleFields.REMARK_TIPS, "")
                    .setField(MultipleFields.VIRTUAL, checked)
                    .setField(MultipleFields.LIST, ladderPrices)
                    .setField(MultipleFields.IS_LOOP, isLoop)
                    .build();
            // The stored count never exceeds stock: num 5 with inventory 3 gives 3, num 2 with
            // inventory 3 gives 2, and inventory 0 gives 0.
            int quantity = (num > inventory) ? inventory : num;
            entity.setField(MultipleFields.COUNT, quantity); //设置行购买个数不能大于商品库存
            // An SKU status of 1 forces the row's sale status to 0 whatever the goods status is.
            // Any other SKU status, including a missing one read as 0, passes saleStatus through:
            // skuSaleStatus 0 with saleStatus 1 gives 1.
            entity.setField(MultipleFields.SALE_STATUS, (skuSaleStatus == 1 ? 0 : saleStatus));
            dataConverterList.add(entity);
        }

        return dataConverterList;
    }
}
