/*
 * Binds the anchor's goods list, where goods are pinned and put on or off the shelf. The values
 * top == 1 and status == 1 set the button texts and activated states, and taps on both buttons go
 * through BaseQuickAdapter's child click listener. For activity goods, a TimerView gets wait,
 * start and end callbacks. These switch between the flag text and the countdown, and between the
 * regular price and the activity price.
 */
package com.fentenor.app.live.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentenor.app.live.R
import com.fentenor.app.live.bean.rep.RepLiveGoods
import com.fentenor.app.live.util.PriceBuilder
import com.fentenor.app.live.view.TimerView
import com.fentenor.core.util.glide.LatteImageLoader

class LiveSetTopGoodsAdapter : BaseQuickAdapter<RepLiveGoods, BaseViewHolder>(R.layout.live_item_set_top_goods) {

    override fun convert(helper: BaseViewHolder, item: RepLiveGoods) {
        val isTop = item.top == 1
        val isUp = item.status == 1
        val goodsCover = item.goodsIconUrl
        LatteImageLoader.loadImage(goodsCover, helper.getView(R.id.goods_cover))
        helper.setVisible(R.id.tv_top_tag, isTop )
        val builder = PriceBuilder().money(item.price).moneyFormat("¥ %s ").compactMoneyFloat(true).zoomInteger(1.25f).build()
        helper.setText(R.id.goods_flag, item.summary)
        helper.setText(R.id.goods_name, item.goodsName)
        helper.setText(R.id.goods_price, builder)
        helper.setText(R.id.tv_number, item.serialNumber.toString() + "")

        val keyView = helper.getView<TextView>(R.id.up_goods)
        val topBtn = helper.getView<TextView>(R.id.goods_top)
        keyView.text = if (isUp) "下架" else "上架"
        topBtn.text = if (isTop) "取消置顶" else "置顶"
        keyView.isActivated = isUp
        topBtn.isActivated = isTop
        helper.addOnClickListener(R.id.up_goods)
        helper.addOnClickListener(R.id.goods_top)
        // First reset to the flag-visible state, because a recycled row may still show the timer
        // from an earlier activity item.
        showTimeView(helper,false)
        if(item.isActivity()){
            val builder1 = PriceBuilder().money(item.activityPrice?:0).moneyFormat("¥ %s ").compactMoneyFloat(true).zoomInteger(1.25f).build()
            val timerView=helper.getView<TimerView>(R.id.timer_view)
            timerView?.apply {
                waitCall = {
                    showTimeView(helper,true)
                    helper.setText(R.id.goods_price, builder)
                }
                startCall = {
                    showTimeView(helper,false)
                    helper.setText(R.id.goods_price, builder1)
                    helper.setText(R.id.goods_flag,"秒杀进行中")
                }
                endCall = {
                    showTimeView(helper,false)
                    helper.setText(R.id.goods_price, builder)
                    helper.setText(R.id.goods_flag,"秒杀已结束")
                }
                noneCall = {
                }
                setTimer(item.startTime,item.endTime,item.preheatTime)
            }
        }

    }

    /**
     * setGone shows a view when its flag is true. So isShow true hides goods_flag and shows
     * timer_view, and false does the reverse.
     */
    private fun showTimeView(helper: BaseViewHolder,isShow:Boolean){
        helper.setGone(R.id.goods_flag, !isShow)
        helper.setGone(R.id.timer_view, isShow)
    }

}
