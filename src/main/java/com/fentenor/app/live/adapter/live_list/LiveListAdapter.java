/*
 * Shows live room list items whose type field picks which of the four registered providers binds
 * the row.
 */
package com.fentenor.app.live.adapter.live_list;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.MultipleItemRvAdapter;
import com.fentenor.app.live.bean.item.ItemLiveListData;

/**
 * 直播间列表适配器
 */
public class LiveListAdapter extends MultipleItemRvAdapter<ItemLiveListData, BaseViewHolder> {

    public LiveListAdapter() {
        super(null);
        // finishInitialize must run after super so the providers below are registered and mapped
        // to view types before any binding.
        finishInitialize();
    }

    @Override
    protected int getViewType(ItemLiveListData itemLiveListData) {
        return itemLiveListData.type;
    }

    @Override
    public void registerItemProvider() {
        mProviderDelegate.registerProvider(new LivePlayingProvider());
        mProviderDelegate.registerProvider(new LiveInfoProvider());
        mProviderDelegate.registerProvider(new LiveBackProvider());
        mProviderDelegate.registerProvider(new LiveBanProvider());
    }
}
