/*
 * Row provider for view type 2: runs the shared binding, then fills the viewer count and like
 * count, both formatted by LiveUtil.toNumber with the "w" argument.
 */
package com.fentenor.app.live.adapter.live_home

import com.chad.library.adapter.base.BaseViewHolder
import com.fentenor.app.live.R
import com.fentenor.app.live.bean.item.ItemHomeLiveBean
import com.fentenor.app.live.util.LiveUtil

class LiveHomePlayingProvider : BaseLiveHomeProvider() {

    override fun viewType(): Int {
        return LIVE_HOME_PLAYING
    }

    override fun layout(): Int {
        return R.layout.live_item_home_playing
    }

    override fun convert(helper: BaseViewHolder, data: ItemHomeLiveBean, position: Int) {
        super.convert(helper, data, position)
        helper.setText(R.id.member_count, "${LiveUtil.toNumber(data.viewerNum, "w")}观看")
        helper.setText(R.id.live_like_number, LiveUtil.toNumber(data.points, "w"))
    }

    companion object {
        @JvmStatic
        var LIVE_HOME_PLAYING = 2
            private set
    }
}
