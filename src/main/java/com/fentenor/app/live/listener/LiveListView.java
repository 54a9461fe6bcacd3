package com.fentenor.app.live.listener;

import com.fentenor.app.live.bean.item.ItemLiveListData;

/** 直播相关*/
public interface LiveListView extends BaseListView<ItemLiveListData>{
}
