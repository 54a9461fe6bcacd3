/*
 * Binds the payment method rows: each ConfirmPayTypeBean supplies its icon resource and title, and
 * its isSelected flag picks the check mark image.
 */
package com.fentenor.ec.main.index.vouchercenter

import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentenor.ec.R
import com.fentenor.ec.pay.bean.ConfirmPayTypeBean

class VoucherCenterPhonePaymentAdapter :
    BaseQuickAdapter<ConfirmPayTypeBean, BaseViewHolder>(R.layout.voucher_center_item_phone_payment) {
    override fun convert(helper: BaseViewHolder, item: ConfirmPayTypeBean) {

        helper.setImageResource(R.id.ivIcon, item.imgId)
        helper.setText(R.id.tvName, item.title)
        helper.getView<AppCompatImageView>(R.id.ivSelect).apply {
            // Both branches set an image, so a recycled row never keeps the previous row's check
            // state.
            if (item.isSelected)
                setImageResource(R.mipmap.icon_zhuanchufangshi_xuanzhong)
            else
                setImageResource(R.mipmap.icon_zhuanchufangshi)
        }
    }
}
