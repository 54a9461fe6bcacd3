/*
 * List adapter that routes each item to one of four providers by its itemType, so every item's
 * itemType must be 1, 2, 3 or 4.
 */
package com.fentenor.app.live.adapter.live_home

import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.MultipleItemRvAdapter
import com.fentenor.app.live.bean.item.ItemHomeLiveBean

class LiveTabListAdapter : MultipleItemRvAdapter<ItemHomeLiveBean, BaseViewHolder>(null) {

    init {
        // finishInitialize() lets the base class call registerItemProvider and collect each
        // provider's layout; without it no view type is registered.
        finishInitialize()
    }

    override fun registerItemProvider() {
        mProviderDelegate.registerProvider(LiveHomePlayingProvider())
        mProviderDelegate.registerProvider(LiveHomeBackImageProvider())
        mProviderDelegate.registerProvider(LiveHomeHeraldProvider())
        mProviderDelegate.registerProvider(LiveHomeBackProvider())
    }

    override fun getViewType(t: ItemHomeLiveBean): Int {
        return t.itemType
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }
}
