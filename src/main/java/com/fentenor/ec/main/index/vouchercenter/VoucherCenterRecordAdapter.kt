/*
 * Binds the voucher purchase record rows. Each row shows a name built from remark and cost price,
 * the paid amount with its sign, the phone, the pay time and a status label colored by
 * orderStatus.
 */
package com.fentenor.ec.main.index.vouchercenter

import android.graphics.Color
import android.graphics.Paint
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentenor.core.util.PriceUtils
import com.fentenor.ec.R
import com.fentenor.ec.main.index.vouchercenter.bean.VoucherCenterRecordItemBean

class VoucherCenterRecordAdapter :
    BaseQuickAdapter<VoucherCenterRecordItemBean, BaseViewHolder>(R.layout.voucher_center_item_record) {
    override fun convert(holder: BaseViewHolder, item: VoucherCenterRecordItemBean) {
        val tvName = holder.getView<TextView>(R.id.tvName)
        val paint1 = tvName.paint
        // Filling and stroking the glyphs with a 0.7 px stroke makes the name look slightly bold.
        // This changes the TextView's own paint, so the effect stays on the recycled view.
        paint1.style = Paint.Style.FILL_AND_STROKE
        paint1.strokeWidth = 0.7f
        tvName.text = item.remark + PriceUtils.formatPrice(item.orderCostPrice) + "元"

        val tvPrice = holder.getView<TextView>(R.id.tvPrice)
        val paint = tvPrice.paint
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.strokeWidth = 0.7f

        tvPrice.text = PriceUtils.formatPriceWithSign(item.orderPayAmount)

        holder.setText(R.id.tvPhone, item.memberPhone)
        holder.setText(R.id.tvTime, item.payTime)
        val tvStatus = holder.getView<TextView>(R.id.tvStatus)
        tvStatus.text = item.orderStatusName

        // Statuses 1, 5 and 6 each pick a color; any other status falls back to the same color as
        // 1.
        when (item.orderStatus) {
            1 -> {
                tvStatus.setTextColor(Color.parseColor("#F7B500"))
            }
            5 -> {
                tvStatus.setTextColor(Color.parseColor("#07C160"))
            }
            6 -> {
                tvStatus.setTextColor(Color.parseColor("#E02020"))
            }
            else -> {
                tvStatus.setTextColor(Color.parseColor("#F7B500"))
            }
        }
    }
}
