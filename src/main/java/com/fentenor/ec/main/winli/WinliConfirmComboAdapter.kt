package com.fentenor.ec.main.winli

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.constant.TimeConstants
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentenor.core.util.PriceUtils
import com.fentenor.ec.R
import com.fentenor.ec.utils.MSCountDownTimer
import com.ruffian.library.widget.RTextView

/**
 * Binds one combo card per GoodsSkuDetailVO: label, three prices and a countdown.
 */
class WinliConfirmComboAdapter(layoutResId: Int) :
    BaseQuickAdapter<GoodsSkuDetailVO, BaseViewHolder>(layoutResId) {

    // The running countdown of each card's hour view, so a reused card or a closed popup stops it.
    private val countdowns = HashMap<View, MSCountDownTimer>()

    override fun convert(helper: BaseViewHolder, item: GoodsSkuDetailVO) {
        // The label comes from the day count in skuName; any other name gets the one-day label.
        if (item.skuName.contains("1天")) {
            helper.setText(R.id.tvName, "日日生财")
        } else if (item.skuName.contains("30天")) {
            helper.setText(R.id.tvName, "月月生财")
        } else if (item.skuName.contains("365天")) {
            helper.setText(R.id.tvName, "年年生财")
        } else {
            helper.setText(R.id.tvName, "日日生财")
        }
        helper.setText(R.id.tvDiscountPrice, PriceUtils.formatPrice(item.marketPrice) + "元")
            .setText(R.id.tvMarketPrice, PriceUtils.formatPrice(item.originalPrice) + "元")
            .setText(R.id.tvDayPrice, "仅${PriceUtils.formatPrice(item.dayPrice)}元/天")
        val tvOriginalPrice = helper.getView<TextView>(R.id.tvMarketPrice)
        tvOriginalPrice.paint!!.flags = Paint.STRIKE_THRU_TEXT_FLAG
        val rlItemView = helper.getView<View>(R.id.rlItemView)
        rlItemView.isSelected = item.itemSelected
        //活动时间倒计时
        if (rlItemView.tag == null || rlItemView.tag != helper.layoutPosition) {
            // The span is endTime minus now, the time left in the activity.
            val time = TimeUtils.getTimeSpanByNow(item.endTime, TimeConstants.MSEC)
            //小时索引
            val tvHour = helper.getView<RTextView>(R.id.tvCountdownHour)
            //分钟索引
            val tvMinute = helper.getView<RTextView>(R.id.tvCountdownMinute)
            //秒索引
            val tvSec = helper.getView<RTextView>(R.id.tvCountdownSec)
            //亳秒索引
            val tvMsec = helper.getView<RTextView>(R.id.tvCountdownMsec)
            countdown(time, tvHour, tvMinute, tvSec, tvMsec)
            // Tagging the view with its position stops a rebind of the same position from starting
            // a second timer; a view reused at another position stops its old one and starts anew.
            rlItemView.tag = helper.layoutPosition
        }
    }
    /**
     * 倒计时开关
     */
    private fun countdown(
        mills: Long,
        tvHour: RTextView,
        tvMinute: RTextView,
        tvSec: RTextView,
        tvMsec: RTextView
    ) {
        val mhtTimeCount = MSCountDownTimer(mills, tvHour, tvMinute, tvSec, tvMsec)
        mhtTimeCount.setOnFinishListener {

        }
        countdowns.put(tvHour, mhtTimeCount)?.cancel()
        mhtTimeCount.start()
    }

    fun cancelCountdowns() {
        countdowns.values.forEach { it.cancel() }
        countdowns.clear()
    }
}
