/*
 * Adapter entry for a multi-type list that holds a group of live infos. getItemType returns the
 * public type field exactly as it was set.
 */
package com.fentenor.app.live.bean.item;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.fentenor.app.live.bean.rep.RepListLiveInfo;

import java.util.List;

public class ItemLiveList implements MultiItemEntity {

    public List<RepListLiveInfo> list;
    public int type;

    @Override
    public int getItemType() {
        return type;
    }
}
