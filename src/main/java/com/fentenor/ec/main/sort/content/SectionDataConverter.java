/*
 * Turns the JSON array of second-level categories into the flat list that SectionAdapter expects.
 * Each category becomes a header row, followed directly by one content row per entry in its
 * thirdCategories array. For example, [{id:5, categoryName:"A", thirdCategories:[x, y]}, {id:6,
 * categoryName:"B"}] yields header A, x, y, header B.
 */
package com.fentenor.ec.main.sort.content;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SectionDataConverter {

    final List<SectionBean> convert(String jsonSection) {
        final JSONArray data = JSON.parseArray(jsonSection);
        final List<SectionBean> entities = new ArrayList<>();

        final int dataSize = data.size();
        for (int i = 0; i < dataSize; i++) {
            final JSONObject rootData = data.getJSONObject(i);
            final String sectionHeader = rootData.getString("categoryName");
            final SectionBean sectionHeaderEntity = new SectionBean(true, sectionHeader);
            // getLongValue yields 0 when the id is missing. This id is later sent as DATA_ID when
            // the header is tapped.
            sectionHeaderEntity.setId(rootData.getLongValue("id"));
            // Every header is flagged as having more, so the adapter always shows its "more"
            // control.
            sectionHeaderEntity.setIsMore(true);
            entities.add(sectionHeaderEntity);

            final JSONArray sectionContentArray = rootData.getJSONArray("thirdCategories");
            // A null or empty thirdCategories leaves the header with no content rows after it.
            if (sectionContentArray != null && sectionContentArray.size() > 0) {
                final int sectionContentSize = sectionContentArray.size();
                for (int j = 0; j < sectionContentSize; j++) {
                    //获取到结点
                    final JSONObject sectionItem = sectionContentArray.getJSONObject(j);
                    //标签的数值id
                    final long sectionItemValueId = sectionItem.getLongValue("id");

                    final String sectionItemImageUrl = sectionItem.getString("categoryName");
                    //放入属性
                    final String sectionItemText = sectionItem.getString("icon");

                    final SectionContentItemEntity entity = new SectionContentItemEntity();
                    entity.setGoodsId(sectionItemValueId);
                    // The third-level categoryName is stored as the goods name, and its icon as
                    // the thumbnail that the adapter loads.
                    entity.setGoodsName(sectionItemImageUrl);
                    entity.setGoodsThumb(sectionItemText);
                    final SectionBean sectionBean = new SectionBean(entity);
                    //给列表中添加subitem结点
                    entities.add(sectionBean);
                }
            }
        }
        return entities;
    }
}
