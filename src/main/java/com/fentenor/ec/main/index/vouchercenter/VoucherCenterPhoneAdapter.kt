/*
 * Binds the selectable top-up amount tiles: tvFacePrice shows costPrice and tvSellingPrice shows
 * marketPrice between 售价 and 元.
 */
package com.fentenor.ec.main.index.vouchercenter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentenor.core.util.PriceUtils
import com.fentenor.ec.R
import com.fentenor.ec.main.index.vouchercenter.bean.GoodsSkuDetailVO
import com.ruffian.library.widget.RTextView

class VoucherCenterPhoneAdapter :
    BaseQuickAdapter<GoodsSkuDetailVO, BaseViewHolder>(R.layout.voucher_center_item_phone) {
    override fun convert(helper: BaseViewHolder, item: GoodsSkuDetailVO) {

        helper.getView<RTextView>(R.id.tvFacePrice).apply {
            isSelected = item.selected
            text = PriceUtils.formatPrice(item.costPrice)
        }

        helper.setText(
            R.id.tvSellingPrice,
            "售价" + PriceUtils.formatPrice(item.marketPrice) + "元"
        )

        helper.itemView.apply {
            // Copies the same selected flag onto the whole row, so the row and its face price view
            // change appearance together.
            this.isSelected = item.selected
        }
    }
}
