/*
 * Grid form of the live home list: BaseMultiItemQuickAdapter picks a layout from each item's
 * itemType, reusing the providers' type numbers. A single convert binds the cover, viewer count
 * and anchor name for every type, and types 1 and 4 share one layout.
 */
package com.fentenor.app.live.adapter.live_home

import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.fentenor.app.live.R
import com.fentenor.app.live.bean.item.ItemHomeLiveBean
import com.fentenor.app.live.util.LiveUtil
import com.fentenor.app.live.util.appendImageView
import com.fentenor.core.util.glide.LatteImageLoader

class LiveHomeGridAdapter : BaseMultiItemQuickAdapter<ItemHomeLiveBean, BaseViewHolder>(null) {

    init {
        addItemType(LiveHomeHeraldProvider.LIVE_HOME_HERALD, R.layout.live_item_home_grid_herald)
        addItemType(LiveHomePlayingProvider.LIVE_HOME_PLAYING, R.layout.live_item_home_grid_playing)
        addItemType(LiveHomeBackImageProvider.LIVE_HOME_BACK_IMAGE, R.layout.live_item_home_grid_back)
        addItemType(LiveHomeBackProvider.LIVE_HOME_BACK, R.layout.live_item_home_grid_back)
    }

    override fun convert(helper: BaseViewHolder, item: ItemHomeLiveBean) {
        LatteImageLoader.loadImage(item.roomImgUrl.appendImageView(172), helper.getView<SimpleDraweeView>(R.id.live_cover))

        // The safe call skips the count when the chosen layout has no member_count view;
        // live_cover and user_name have no such guard.
        helper.getView<TextView>(R.id.member_count)?.text = "${LiveUtil.toNumber(item.viewerNum, "w")}观看"
        helper.setText(R.id.user_name, item.anchorName)
    }
}
