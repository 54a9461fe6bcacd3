/*
 * Binds each live-room goods row: cover image, name, summary, serial number and a formatted price,
 * then sets up the buy button. Goods that are not an activity get a red "立即购买" button straight
 * away. Activity goods hand four callbacks to a TimerView, which switches the row between waiting,
 * running, ended and no-time states. Each callback rewrites the flag text, price, button colors
 * and click handler on the same holder, so whichever callback ran last decides how the row looks.
 */
package com.fentenor.app.live.adapter

import android.graphics.Color
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.facebook.drawee.view.SimpleDraweeView
import com.fentenor.app.live.R
import com.fentenor.app.live.bean.rep.RepLiveGoods
import com.fentenor.app.live.util.PriceBuilder
import com.fentenor.app.live.util.toBoolean
import com.fentenor.app.live.view.TimerView
import com.fentenor.core.app.LatteToast
import com.fentenor.core.util.glide.LatteImageLoader
import com.ruffian.library.widget.RTextView

class LiveTopGoodsAdapter : BaseQuickAdapter<RepLiveGoods, BaseViewHolder>(R.layout.live_item_live_goods) {
    override fun convert(helper: BaseViewHolder, item: RepLiveGoods) {
        // The original price string is kept so the wait and end states can put it back after the
        // sale price was shown.
        val priceString = PriceBuilder().money(item.price).moneyFormat("¥ %s ")
            .compactMoneyFloat(true).zoomInteger(1.25f).build()

        LatteImageLoader.loadImage(item.goodsIconUrl, helper.getView<SimpleDraweeView>(R.id.goods_cover))
        helper.setText(R.id.goods_name, item.goodsName)
        helper.setText(R.id.goods_flag, item.summary)
        helper.setText(R.id.tv_number, "${item.serialNumber}")
        helper.setText(R.id.goods_price, priceString)

        // Rows are recycled, so every bind resets the flag and timer visibility before any state
        // callback changes them again.
        showTimeView(helper, false)
        if (item.isActivity()) {
            // A null activityPrice falls back to 0 instead of failing the build.
            val activePriceString = PriceBuilder().money(item.activityPrice ?: 0)
                .moneyFormat("¥ %s ")
                .compactMoneyFloat(true).zoomInteger(1.25f).build()

            // If the layout yields no timer_view, no callback is set and this bind leaves the buy
            // button untouched.
            val timerView = helper.getView<TimerView>(R.id.timer_view)
            timerView?.apply {
                //还有时间
                this.waitCall = {
                    showTimeView(helper, true)
                    helper.setText(R.id.goods_price, priceString)
                    val rTextView = helper.getView<RTextView>(R.id.tv_by_goods)
                    rTextView.helper.setBackgroundColorNormal(Color.parseColor("#FFD4D2D2"))
                    rTextView.setTextColor(Color.parseColor("#FF888888"))
                    helper.setText(R.id.tv_by_goods, "马上抢")
                    helper.setOnClickListener(R.id.tv_by_goods) {
                        // Before the start the button is grey and only shows a toast, so the sale
                        // cannot be entered early.
                        LatteToast.showCenterLong("活动时间未开始")
                    }
                }
                //开始计时
                this.startCall = {
                    showTimeView(helper, false)
                    helper.setText(R.id.goods_flag, "秒杀进行中")
                    helper.setText(R.id.goods_price, activePriceString)

                    if (item.stockFlag.toBoolean()) {
                        // stockFlag picks between a live red button that forwards to the row click
                        // and a grey sold-out button that only shows a toast.
                        helper.setText(R.id.goods_flag, "秒杀进行中")
                        val rTextView = helper.getView<RTextView>(R.id.tv_by_goods)
                        rTextView.helper.setBackgroundColorNormal(Color.parseColor("#FFDF332F"))
                        rTextView.setTextColor(Color.parseColor("#FFFFFFFF"))

                        helper.setText(R.id.tv_by_goods, "马上抢")
                        helper.setOnClickListener(R.id.tv_by_goods) {
                            // The button tap is forwarded to the row's own click handling, so
                            // buying takes the same path as tapping the row.
                            helper.itemView.performClick()
                        }
                    } else {
                        helper.setText(R.id.goods_flag, "直播秒杀已抢完，以原价购买")
                        val rTextView = helper.getView<RTextView>(R.id.tv_by_goods)
                        rTextView.helper.setBackgroundColorNormal(Color.parseColor("#FFD4D2D2"))
                        rTextView.setTextColor(Color.parseColor("#FF888888"))
                        helper.setText(R.id.tv_by_goods, "已抢完")
                        helper.setOnClickListener(R.id.tv_by_goods) {
                            LatteToast.showCenterLong("该活动商品已抢完")
                        }
                    }
                }
                // Summary and original price come back here, and the button is then set by
                // noneCall, which is read when endCall runs, so its later assignment below is
                // already in place.
                this.endCall = {
                    showTimeView(helper, false)
                    helper.setText(R.id.goods_flag, item.summary)
                    helper.setText(R.id.goods_price, priceString)
                    // After the end the button is the plain buy button of a row without times.
                    noneCall?.invoke()
                }
                //无时间配置
                this.noneCall = {
                    helper.setText(R.id.tv_by_goods, "立即购买")
                    helper.setOnClickListener(R.id.tv_by_goods) {
                        helper.itemView.performClick()
                    }
                    val rTextView = helper.getView<RTextView>(R.id.tv_by_goods)
                    rTextView.helper.setBackgroundColorNormal(Color.parseColor("#FFDF332F"))
                    rTextView.setTextColor(Color.parseColor("#FFFFFFFF"))
                }

                // All four callbacks are assigned before this call, so any of them that TimerView
                // runs from here finds them set.
                this.setTimer(item.startTime, item.endTime, item.preheatTime)
            }

        } else {
            helper.setText(R.id.tv_by_goods, "立即购买")
            helper.setOnClickListener(R.id.tv_by_goods) {
                helper.itemView.performClick()
            }

            val rTextView = helper.getView<RTextView>(R.id.tv_by_goods)
            rTextView.helper.setBackgroundColorNormal(Color.parseColor("#FFDF332F"))
            rTextView.setTextColor(Color.parseColor("#FFFFFFFF"))
        }

    }

    /**
     * The two views get opposite flags, so the summary line and the timer never show together.
     */
    private fun showTimeView(helper: BaseViewHolder, isShow: Boolean) {
        helper.setGone(R.id.goods_flag, !isShow)
        helper.setGone(R.id.timer_view, isShow)
    }
}
