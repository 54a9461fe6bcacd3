/*
 * Row provider for view type 1 that binds only a big cover image into room_cover. Unlike the
 * playing, herald and back providers, it extends BaseItemProvider directly, so no anchor, title or
 * goods views are bound.
 */
package com.fentenor.app.live.adapter.live_home

import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.facebook.drawee.view.SimpleDraweeView
import com.fentenor.app.live.R
import com.fentenor.app.live.bean.item.ItemHomeLiveBean
import com.fentenor.app.live.util.appendImageView
import com.fentenor.core.util.glide.LatteImageLoader

class LiveHomeBackImageProvider : BaseItemProvider<ItemHomeLiveBean, BaseViewHolder>() {

    override fun viewType(): Int {
        return LIVE_HOME_BACK_IMAGE
    }

    @LayoutRes
    override fun layout(): Int {
        return R.layout.live_item_home_back_image
    }

    override fun convert(helper: BaseViewHolder, data: ItemHomeLiveBean, position: Int) {
        LatteImageLoader.loadImage(data.bigCover.appendImageView(356), helper.getView<SimpleDraweeView>(R.id.room_cover))
    }

    companion object {
        @JvmStatic
        var LIVE_HOME_BACK_IMAGE = 1
            private set
    }
}
