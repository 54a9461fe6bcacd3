/*
 * Turns a JSON array of video records into one row entity each, with item type 6 and span size 4.
 * The rows are appended to the inherited ENTITIES list, which is then returned.
 */
package com.fentenor.ec.main.index;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentenor.core.ui.recycler.DataConverter;
import com.fentenor.core.ui.recycler.MultipleFields;
import com.fentenor.core.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;

public class IndexVideoDataConverter extends DataConverter {
    @Override
    public ArrayList<MultipleItemEntity> convert() {
        final JSONArray dataArray = JSON.parseArray(getJsonData());
        final int size = dataArray.size();
        for (int i = 0; i < size; i++) {
            final JSONObject data = dataArray.getJSONObject(i);
            //视频id
            final String id = data.getString("id");
            //标题
            final String title = data.getString("title");
            //封面图片地址
            final String mediaImg = data.getString("mediaImg");
            //收藏数量
            final String likesCount = data.getString("likesCount");
            // id and likesCount are read with getString, so they are stored as strings: a numeric
            // 12 becomes "12". A missing key stores null rather than failing.
            final MultipleItemEntity entity = MultipleItemEntity.builder()
                    .setField(MultipleFields.ITEM_TYPE, 6)
                    .setField(MultipleFields.SPAN_SIZE, 4)
                    .setField(MultipleFields.ID, id)
                    .setField(MultipleFields.TITLE, title)
                    .setField(MultipleFields.IMAGE_URL, mediaImg)
                    .setField(MultipleFields.COUNT, likesCount)
                    .build();
            ENTITIES.add(entity);
        }
        return ENTITIES;
    }
}
