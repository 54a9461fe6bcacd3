/*
 * Binds a list entry of type 2 using live_item_live_info, in the same steps as the type-4 provider
 * but with its own layout. convert loads the cover and avatar and sets the anchor name, formatted
 * start time and title. It then gives data.info.goodsList to a nested LiveInfoGoodsAdapter that
 * stays on the view across recycling. The inner list's layout is unsuppressed while its data
 * changes and suppressed again afterwards, so it stays frozen between binds.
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

class LiveInfoProvider : BaseItemProvider<ItemLiveListData, BaseViewHolder>() {

    companion object {
        const val LIVE_INFO = 2
    }


    override fun viewType(): Int {
        return LIVE_INFO
    }

    override fun layout(): Int {
        return R.layout.live_item_live_info
    }

    override fun convert(helper: BaseViewHolder, data: ItemLiveListData, position: Int) {

        LatteImageLoader.loadImage(data.info.roomImgUrl.appendImageView(172), helper.getView(R.id.live_cover))

        LatteImageLoader.loadImage(data.info.anchorImgUrl.appendImageView(30), helper.getView(R.id.user_avatar))


        helper.setText(R.id.user_name, data.info.anchorName)

        helper.setText(R.id.live_time, DatetimeUtil.getMDHM(data.info.liveStartTime))

        helper.setText(R.id.tv_live_title, data.info.roomTitle)

        val recyclerView: RecyclerView = helper.getView(R.id.goods_list)
        recyclerView.suppressLayout(false)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setHasFixedSize(true)

        // Only the first bind of a view builds the adapter; later binds reuse it and replace the
        // goods.
        if (recyclerView.adapter == null) {

            recyclerView.adapter = LiveInfoGoodsAdapter()
        }
        val adapter = recyclerView.adapter as LiveInfoGoodsAdapter
        adapter.setData(data.info.goodsList)
        recyclerView.suppressLayout(true)

        helper.setGone(R.id.title_layout, data.isShowTitle)
        helper.setGone(R.id.load_more_enter_view, data.isShowMoreText)
        helper.addOnClickListener(R.id.load_more_enter_view)

    }
}
