/*
 * Binds rows of the voucher center category list: each VoucherCenterBean fills tvName with its
 * categoryName, and a null item leaves that text null.
 */
package com.fentenor.ec.main.index.vouchercenter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentenor.ec.R
import com.fentenor.ec.main.index.vouchercenter.bean.VoucherCenterBean

class VoucherCenterAdapter :
    BaseQuickAdapter<VoucherCenterBean, BaseViewHolder>(R.layout.voucher_center_item) {
    override fun convert(helper: BaseViewHolder, item: VoucherCenterBean?) {

        helper.setText(R.id.tvName, item?.categoryName)
    }
}
