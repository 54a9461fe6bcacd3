/*
 * Binds the parts shared by the playing, herald and back rows: room cover, heart animation, title,
 * anchor avatar and name, and a nested goods list. Subclasses supply viewType() and layout().
 * Their layouts need every id read here, though auto_play and praise_view may be absent because
 * they are reached through safe calls.
 */
package com.fentenor.app.live.adapter.live_home

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.facebook.drawee.view.SimpleDraweeView
import com.fentenor.app.live.R
import com.fentenor.app.live.adapter.LiveHomeGoodsAdapter
import com.fentenor.app.live.bean.item.ItemHomeLiveBean
import com.fentenor.app.live.util.appendImageView
import com.fentenor.app.live.view.AutoPlayRoomCoverView
import com.fentenor.app.live.view.praiseview.PraiseLayout
import com.fentenor.core.util.glide.LatteImageLoader

abstract class BaseLiveHomeProvider : BaseItemProvider<ItemHomeLiveBean, BaseViewHolder>() {

    override fun convert(helper: BaseViewHolder, data: ItemHomeLiveBean, position: Int) {

        helper.getView<AutoPlayRoomCoverView>(R.id.auto_play)?.loadRoomCover(data.roomImgUrl)
        helper.getView<PraiseLayout>(R.id.praise_view)?.startHeart()
        helper.setText(R.id.room_name, data.roomTitle)
        LatteImageLoader.loadImage(data.anchorImgUrl.appendImageView(30), helper.getView<SimpleDraweeView>(R.id.user_avatar))
        helper.setText(R.id.user_name, data.anchorName)

        val recyclerView = helper.getView<RecyclerView>(R.id.goods_list)
        // Suppressed layout, disabled nested scrolling and a fixed size keep the inner goods list
        // from scrolling or resizing inside the outer row.
        recyclerView.suppressLayout(true)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)

        val goodsAdapter = LiveHomeGoodsAdapter()
        goodsAdapter.setData(data.goodsList, data.goodsNum)

        recyclerView.adapter = goodsAdapter
    }
}
