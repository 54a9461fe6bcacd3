/*
 * Binds each ItemTopGoods row to a cover image and a price that switches over time between the
 * regular price and the activity price. For activity goods, convert posts delayed Runnables on the
 * price TextView. One swaps in the activity price at startTime, and another restores the regular
 * price at endTime. The Runnables are kept in a list stored as the view's tag, so a recycled row
 * cancels the earlier item's pending switches before it schedules its own.
 */
package com.fentenor.app.live.adapter

import android.widget.TextView

import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentenor.app.live.R
import com.fentenor.app.live.bean.item.ItemTopGoods
import com.fentenor.app.live.util.PriceBuilder
import com.fentenor.core.util.glide.LatteImageLoader

class LiveGoodsAdapter : BaseQuickAdapter<ItemTopGoods, BaseViewHolder>(R.layout.live_item_push_goods) {

    override fun convert(helper: BaseViewHolder, item: ItemTopGoods) {
        val goodsCover = item.goodsCover
        LatteImageLoader.loadImage(goodsCover, helper.getView(R.id.goods_cover))
        val builder1 = PriceBuilder().money(item.price).moneyFormat("¥ %s").compactMoneyFloat(true).zoomInteger(1.25f).build()
        helper.setText(R.id.goods_price, builder1)
        val priceView = helper.getView<TextView>(R.id.goods_price)
        (priceView.getTag(R.id.goods_price) as? List<*>)?.forEach { (it as? Runnable)?.let(priceView::removeCallbacks) }
        val pending = ArrayList<Runnable>()
        priceView.setTag(R.id.goods_price, pending)
        if(item.isActivity()){
            val builder = PriceBuilder().money(item.activityPrice?:0).moneyFormat("¥ %s").compactMoneyFloat(true).zoomInteger(1.25f).build()
            val current = System.currentTimeMillis()
            val start = TimeUtils.string2Millis(item.startTime)
            val end = TimeUtils.string2Millis(item.endTime)
            // 活动开始时切换为活动价，结束时恢复原价
            if(start>current)
                helper.getView<TextView>(R.id.goods_price).postDelayed(Runnable {
                    helper.setText(R.id.goods_price, builder)
                }.also { pending.add(it) },start-current)
            if(end>current)
                helper.getView<TextView>(R.id.goods_price).postDelayed(Runnable {
                    helper.setText(R.id.goods_price, builder1)
                }.also { pending.add(it) },end-current)
            // If the window is already open, show the activity price now. For example, with start
            // 1000, current 5000 and end 9000, only the restore is posted, 4000 ms later.
            if(start+1<=current&&end>current){
                helper.setText(R.id.goods_price, builder)
            }
        }
    }
}
