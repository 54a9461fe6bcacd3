/*
 * Binds a list entry of type 3 using the live_item_live_back layout. convert fills the cover,
 * avatar, viewer count, anchor name and title from data.info. It then passes data.info.goodsList
 * to a nested goods list. That list's adapter is created once per view and reused across binds,
 * and its layout is suppressed except while the goods are being set.
 */
package com.fentenor.app.live.adapter.live_list

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.fentenor.app.live.R
import com.fentenor.app.live.adapter.LiveInfoGoodsAdapter
import com.fentenor.app.live.bean.item.ItemLiveListData
import com.fentenor.app.live.util.LiveUtil
import com.fentenor.app.live.util.appendImageView
import com.fentenor.core.util.glide.LatteImageLoader

class LiveBackProvider : BaseItemProvider<ItemLiveListData, BaseViewHolder>() {

    companion object {
        /**
         * Must differ from the other providers' types (1, 2 and 4) so the multi-type adapter can
         * tell rows apart.
         */
        const val LIVE_BACK = 3
    }


    override fun viewType(): Int {
        return LIVE_BACK
    }

    override fun layout(): Int {
        return R.layout.live_item_live_back
    }

    override fun convert(helper: BaseViewHolder, data: ItemLiveListData, position: Int) {

        LatteImageLoader.loadImage(data.info.roomImgUrl.appendImageView(172), helper.getView(R.id.live_cover))

        LatteImageLoader.loadImage(data.info.anchorImgUrl.appendImageView(30), helper.getView(R.id.user_avatar))

        helper.setText(R.id.member_count, LiveUtil.toNumber(data.info.viewerNum, "w") + "观看")


        helper.setText(R.id.user_name, data.info.anchorName)

        helper.setText(R.id.tv_live_title, data.info.roomTitle)

        val recyclerView: RecyclerView = helper.getView(R.id.goods_list)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.suppressLayout(true)
        recyclerView.setHasFixedSize(true)

        // A recycled holder keeps its inner adapter, so only the first bind of a view creates one;
        // later binds only replace its data.
        if (recyclerView.adapter == null) {
            recyclerView.adapter = LiveInfoGoodsAdapter()
        }
        val adapter = recyclerView.adapter as LiveInfoGoodsAdapter
        recyclerView.suppressLayout(false)
        adapter.setData(data.info.goodsList)
        recyclerView.suppressLayout(true)



        // Each flag is true to show its view and false to remove it from layout; the more-entry
        // tap goes to the outer adapter's child-click listener.
        helper.setGone(R.id.title_layout, data.isShowTitle)
        helper.setGone(R.id.load_more_enter_view, data.isShowMoreText)
        helper.addOnClickListener(R.id.load_more_enter_view)


    }
}
