/*
 * Binds a list entry of type 4 using live_item_live_ban. It fills the cover, the avatar, the
 * anchor name, the start time formatted by DatetimeUtil.getMDHM and the title from data.info. It
 * then hands data.info.goodsList to a nested goods list. The inner LiveInfoGoodsAdapter is made
 * once per view and reused when the holder is recycled, and the list is left layout-suppressed
 * after each bind. Title and more-entry visibility follow the item's flags, and taps on the more
 * entry go to the outer adapter.
 */
package com.fentenor.app.live.adapter.live_list

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.fentenor.app.live.R
import com.fentenor.app.live.adapter.LiveInfoGoodsAdapter
import com.fentenor.app.live.bean.item.ItemLiveListData
import com.fentenor.app.live.util.appendImageView
import com.fentenor.core.util.DatetimeUtil
import com.fentenor.core.util.glide.LatteImageLoader

class LiveBanProvider : BaseItemProvider<ItemLiveListData, BaseViewHolder>() {

    companion object {
        const val LIVE_BAN = 4
    }


    override fun viewType(): Int {
        return LIVE_BAN
    }

    override fun layout(): Int {
        return R.layout.live_item_live_ban
    }

    override fun convert(helper: BaseViewHolder, data: ItemLiveListData, position: Int) {

        LatteImageLoader.loadImage(data.info.roomImgUrl.appendImageView(172), helper.getView(R.id.live_cover))

        LatteImageLoader.loadImage(data.info.anchorImgUrl.appendImageView(30), helper.getView(R.id.user_avatar))


        helper.setText(R.id.user_name, data.info.anchorName)

        helper.setText(R.id.live_time, DatetimeUtil.getMDHM(data.info.liveStartTime))

        helper.setText(R.id.tv_live_title, data.info.roomTitle)

        val recyclerView: RecyclerView = helper.getView(R.id.goods_list)
        // suppressLayout(true) holds off layout and scroll calls on the inner list until suppressLayout(false).
        // It is turned off while the goods are set, then turned back on.
        recyclerView.suppressLayout(false)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)

        if (recyclerView.adapter == null) {

            recyclerView.adapter = LiveInfoGoodsAdapter()
        }
        // The cast relies on the adapter on this view being the LiveInfoGoodsAdapter set above.
        val adapter = recyclerView.adapter as LiveInfoGoodsAdapter
        adapter.setData(data.info.goodsList)
        recyclerView.suppressLayout(true)

        // Each flag is true to show its view and false to remove it from layout.
        helper.setGone(R.id.title_layout, data.isShowTitle)
        helper.setGone(R.id.load_more_enter_view, data.isShowMoreText)
        helper.addOnClickListener(R.id.load_more_enter_view)

    }
}
