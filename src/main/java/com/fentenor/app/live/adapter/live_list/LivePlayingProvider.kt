/*
 * Binds a list entry of type 1 using live_item_live_in. convert loads the cover with a different
 * size argument than the other providers, shows the viewer count and points through
 * LiveUtil.toNumber, and sets the anchor name and title. It also calls startHeart on the
 * PraiseLayout at every bind. Goods go to a nested LiveInfoPlayGoodsAdapter only when the list has
 * entries; otherwise the nested list is hidden. Unlike the other providers, this one never
 * suppresses the inner list's layout.
 */
package com.fentenor.app.live.adapter.live_list

import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.CollectionUtils
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.fentenor.app.live.R
import com.fentenor.app.live.adapter.LiveInfoPlayGoodsAdapter
import com.fentenor.app.live.bean.item.ItemLiveListData
import com.fentenor.app.live.util.LiveUtil
import com.fentenor.app.live.util.appendImageView
import com.fentenor.app.live.view.praiseview.PraiseLayout
import com.fentenor.core.util.glide.LatteImageLoader

class LivePlayingProvider : BaseItemProvider<ItemLiveListData, BaseViewHolder>() {

    companion object {
        const val LIVE_PLAYING = 1
    }


    override fun viewType(): Int {
        return LIVE_PLAYING
    }

    override fun layout(): Int {
        return R.layout.live_item_live_in
    }

    override fun convert(helper: BaseViewHolder, data: ItemLiveListData, position: Int) {
        LatteImageLoader.loadImage(data.info.roomImgUrl.appendImageView(356), helper.getView(R.id.live_cover))

        LatteImageLoader.loadImage(data.info.anchorImgUrl.appendImageView(30), helper.getView(R.id.user_avatar))

        helper.setText(R.id.member_count, LiveUtil.toNumber(data.info.viewerNum, "w") + "观看")


        helper.setText(R.id.user_name, data.info.anchorName)

        helper.setText(R.id.tv_live_title, data.info.roomTitle)

        helper.setText(R.id.live_like_number, LiveUtil.toNumber(data.info.points, "w"))

        val praiseLayout: PraiseLayout = helper.getView(R.id.praise_view)
        // Called on every bind, so a recycled holder runs it again each time it shows a row.
        praiseLayout.startHeart()

        // CollectionUtils.isNotEmpty is false for both null and empty lists, so either case takes
        // the else branch.
        if (CollectionUtils.isNotEmpty(data.info.goodsList)) {

            val recyclerView: RecyclerView = helper.getView(R.id.goods_list)


            if (recyclerView.adapter == null) {
                recyclerView.adapter = LiveInfoPlayGoodsAdapter()
            }

            val adapter = recyclerView.adapter as LiveInfoPlayGoodsAdapter
            adapter.setData(data.info.goodsList)

            helper.setGone(R.id.goods_list, true)
        } else {
            // The adapter is left untouched, so a recycled view may still hold the previous row's
            // goods, but the list is gone from layout.
            helper.setGone(R.id.goods_list, false)

        }

        helper.setGone(R.id.title_layout, data.isShowTitle)
        helper.setGone(R.id.load_more_enter_view, data.isShowMoreText)
        helper.addOnClickListener(R.id.load_more_enter_view)
    }

}
