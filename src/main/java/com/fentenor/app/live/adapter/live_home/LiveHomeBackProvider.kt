/*
 * Row provider for view type 4 using the live_item_home_back layout. All binding comes from
 * BaseLiveHomeProvider, so that layout must hold the ids it reads.
 */
package com.fentenor.app.live.adapter.live_home

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseViewHolder
import com.fentenor.app.live.R
import com.fentenor.app.live.bean.item.ItemHomeLiveBean

class LiveHomeBackProvider : BaseLiveHomeProvider() {

    override fun viewType(): Int {
        return LIVE_HOME_BACK
    }

    @LayoutRes
    override fun layout(): Int {
        return R.layout.live_item_home_back
    }

    override fun convert(helper: BaseViewHolder, data: ItemHomeLiveBean, position: Int) {
        super.convert(helper, data, position)
    }

    companion object {
        @JvmStatic
        var LIVE_HOME_BACK = 4
            private set
    }
}
