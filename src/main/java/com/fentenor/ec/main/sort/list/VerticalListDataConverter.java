/*
 * Turns the category JSON response into list entities of item type 7, one for each element of its
 * data array, each holding id, categoryName as text and a false tag. When the array has entries,
 * an extra entity with id -1314 is added as well. So n categories give n+1 items, and a missing or
 * empty array gives an empty list.
 */
package com.fentenor.ec.main.sort.list;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fentenor.core.ui.recycler.DataConverter;
import com.fentenor.core.ui.recycler.MultipleFields;
import com.fentenor.core.ui.recycler.MultipleItemEntity;

import java.util.ArrayList;

public final class VerticalListDataConverter extends DataConverter {

    @Override
    public ArrayList<MultipleItemEntity> convert() {
        final ArrayList<MultipleItemEntity> dataList = new ArrayList<>();
        final String json = getJsonData();
        // Input that does not parse to a JSON object throws here or on the next line; inside the
        // fragment's subscribe, such an exception goes to its empty error callback.
        final JSONObject jsonObject = JSON.parseObject(json);
        final JSONArray data = jsonObject.getJSONArray("data");
        if (data != null && data.size() != 0) {
            final int size = data.size();
            for (int i = 0; i < size; i++) {
                final JSONObject itemObj = data.getJSONObject(i);
                // getLong returns a boxed Long, so an element without an id throws when it is
                // unboxed here.
                final long id = itemObj.getLong("id");
                final String text = itemObj.getString("categoryName");
                MultipleItemEntity entity = MultipleItemEntity.builder()
                        .setField(MultipleFields.ITEM_TYPE, 7)
                        .setField(MultipleFields.ID, id)
                        .setField(MultipleFields.TEXT, text)
                        .setField(MultipleFields.TAG, false)
                        .build();
                dataList.add(entity);
            }

            // Prepend an "all brands" entry identified by the sentinel id -1314
            MultipleItemEntity withExtraEntity = MultipleItemEntity.builder()
                    .setField(MultipleFields.ITEM_TYPE, 7)
                    .setField(MultipleFields.ID, -1314L)
                    .setField(MultipleFields.TEXT, "全部品牌")
                    .setField(MultipleFields.TAG, false)
                    .build();
            // The extra entity is added only when data is non-empty; for example, three categories
            // produce four items with the -1314 entry at index 0.
            dataList.add(0, withExtraEntity);

        }
        return dataList;
    }
}
