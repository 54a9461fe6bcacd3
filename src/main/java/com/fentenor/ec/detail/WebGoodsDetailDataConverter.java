/*
 * Turns a JSON string describing one selected goods item into a list holding a single
 * MultipleItemEntity. The caller sets the JSON through setJsonData and then calls convert.
 * Top-level keys give the goods data, while the nested selectedSkuComb object gives price, stock,
 * weight, SKU code, picture, purchase limit and ladder prices. Missing numeric keys read as zero,
 * missing booleans as false and missing strings as null, following fastjson's getXxxValue and
 * getString accessors.
 */
package com.fentenor.ec.detail;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentenor.core.ui.recycler.DataConverter;
import com.fentenor.core.ui.recycler.MultipleFields;
import com.fentenor.core.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;
import java.util.List;

public class WebGoodsDetailDataConverter extends DataConverter {

    @Override
    public WebGoodsDetailDataConverter setJsonData(String json) {
        super.setJsonData(json);
        return this;
    }

    @Override
    public ArrayList<MultipleItemEntity> convert() {
        ArrayList<MultipleItemEntity> result = new ArrayList<>();
        // The JSON is parsed again on every call, so convert reflects whatever string was last
        // set.
        final JSONObject json = JSON.parseObject(getJsonData());

        final String goodsName = json.getString("goodsName");
        final String goodsAttr = json.getString("goodsAttr");
        final long goodsId = json.getLongValue("goodsId");
        final String goodsCode = json.getString("goodsCode");
        // The chosen quantity comes from the selectedNum key and ends up in the COUNT field.
        final int goodsCount = json.getIntValue("selectedNum");
        final String unit = json.getString("unit");
        final long freightTmplId = json.getLongValue("refFreightTmplId");

        // Every SKU-level value below is read from this object, so the JSON must contain
        // selectedSkuComb.
        final JSONObject skuObj = json.getJSONObject("selectedSkuComb");

        final double goodsPrice = skuObj.getDoubleValue("price");
        final int goodsInventory = skuObj.getIntValue("stock_num");
        final double grossWeight = skuObj.getDoubleValue("grossWeight");
        final String skuCode = skuObj.getString("skuCode");
        final String skuPic = skuObj.getString("skuPic");
        final int limitedQuantity = skuObj.getIntValue("limitedQuantity");

        final long categoryId = json.getLongValue("refCategoryId");
        final String activityId = json.getString("activityId");
        final int goodsType = json.getIntValue("goodsType");
        final String afterSaleService = json.getString("afterSaleService");
        final int isLucky = json.getIntValue("isLucky");
        final int prizeScore = json.getIntValue("prizeScore");
        final String remarkTips = json.getString("remarkTips");
        final boolean vitural = json.getBooleanValue("virtual");
        // Ladder prices keep their array order; a missing or empty ladderPriceList leaves this
        // list empty rather than null, so the LIST field always holds a list.
        final List<Double> ladderPriceList = new ArrayList<>();
        final JSONArray ladderPriceArray = skuObj.getJSONArray("ladderPriceList");
        if (ladderPriceArray != null) {
            if (ladderPriceArray.size() > 0) {
                for (int i = 0; i < ladderPriceArray.size(); i++) {
                    ladderPriceList.add(ladderPriceArray.getDouble(i));
                }
            }
        }

        String isLoop = json.getString("isLoop");
        // DATA_TYPE, ITEM_TYPE, SHOP_CART_ID, IS_SELECTED and REMARK are fixed here rather than
        // read from the JSON, so the item arrives selected with an empty remark. isLoop is stored
        // as the raw string, not converted to a number.
        final MultipleItemEntity entity = MultipleItemEntity.builder()
                .setField(MultipleFields.DATA_TYPE, 1)
                .setField(MultipleFields.ITEM_TYPE, 6)
                .setField(MultipleFields.SHOP_CART_ID, -1L)
                .setField(MultipleFields.IMAGE_URL, skuPic)
                .setField(MultipleFields.NAME, goodsName)
                .setField(MultipleFields.PRICE, goodsPrice)
                .setField(MultipleFields.INVENTORY, goodsInventory)
                .setField(MultipleFields.COUNT, goodsCount)
                .setField(MultipleFields.GOODS_ATTR, goodsAttr)
                .setField(MultipleFields.SKU_CODE, skuCode)
                .setField(MultipleFields.GOODS_ID, goodsId)
                .setField(MultipleFields.GOODS_CODE, goodsCode)
                .setField(MultipleFields.UNIT, unit)
                .setField(MultipleFields.GROSS_WEIGHT, grossWeight)
                .setField(MultipleFields.FREIGHT_TMPL_ID, freightTmplId)
                .setField(MultipleFields.CATEGORY_ID, categoryId)
                .setField(MultipleFields.ACTIVITY_ID, activityId)
                .setField(MultipleFields.GOODS_TYPE, goodsType)
                .setField(MultipleFields.LIMITED_QUANTITY, limitedQuantity)
                .setField(MultipleFields.AFTER_SALE_SERVICE, afterSaleService)
                .setField(MultipleFields.IS_SELECTED, true)
                .setField(MultipleFields.REMARK,"")
                .setField(MultipleFields.IS_LUCKY, isLucky)
                .setField(MultipleFields.PRIZE_SCORE, prizeScore)
                .setField(MultipleFields.REMARK_TIPS, remarkTips)
                .setField(MultipleFields.VIRTUAL, vitural)
                .setField(MultipleFields.LIST, ladderPriceList)
                .setField(MultipleFields.IS_LOOP, isLoop)
                .build();
        // Only one entity is added, so the returned list always has size one.
        result.add(entity);

        return result;
    }
}
