/*
 * Binds live goods into a list, loading each cover image and showing the more link only on the
 * fifth row.
 */
package com.fentenor.app.live.ui.livecreate

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.fentenor.app.live.R
import com.fentenor.app.live.bean.rep.RepLiveGoods
import com.fentenor.core.util.glide.LatteImageLoader

class HeartGoodsAdapter constructor(layoutResId: Int) : BaseQuickAdapter<RepLiveGoods, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, goods: RepLiveGoods) {
        //第5个item显示更多
        if (holder.bindingAdapterPosition == 4) {
            holder.setVisible(R.id.more_text, true)
        } else {
            // Rows are recycled, so the link must be hidden explicitly, or a reused holder from
            // row five would keep showing it.
            holder.setVisible(R.id.more_text, false)
        }
        // Registering the child view routes its taps to the adapter's item-child listener.
        holder.addOnClickListener(R.id.more_text)
        val cover = holder.getView<SimpleDraweeView>(R.id.goods_cover)
        LatteImageLoader.loadImage(goods.goodsIconUrl, cover)
    }
}
