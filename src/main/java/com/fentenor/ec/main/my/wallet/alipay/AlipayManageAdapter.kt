/*
 * Binds each AlipayManageBean to a row showing its name and account. The row's edit button uses
 * the host fragment to open AlipayAddFragment in edit mode for that item.
 */
package com.fentenor.ec.main.my.wallet.alipay

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.fentenor.core.fragments.LatteFragment
import com.fentenor.ec.R

//支付宝管理
class AlipayManageAdapter(private val fragment: LatteFragment) :
    BaseQuickAdapter<AlipayManageBean, BaseViewHolder>(R.layout.alipay_item_manage) {

    override fun convert(helper: BaseViewHolder, item: AlipayManageBean) {
        helper.setText(R.id.tvName, item.fullName)
        helper.setText(R.id.tvAlipayAccount, item.alipayNumber)

        helper.getView<TextView>(R.id.tvEdit).setOnClickListener {
            fragment.start(AlipayAddFragment.newInstance(item))
        }
    }
}
