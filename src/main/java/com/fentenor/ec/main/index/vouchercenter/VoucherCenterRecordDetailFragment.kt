/*
 * Shows the details of one recharge record that is handed in as a serializable bean. newInstance
 * stores the bean in the arguments under "bean", and onCreate reads it back into mBean.
 * onLazyInitView then fills the TextViews from it through initData. onBindView only wires the
 * title bar so that its left button pops this fragment.
 */
package com.fentenor.ec.main.index.vouchercenter

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.text.TextPaint
import android.view.View
import android.widget.TextView

import com.hjq.bar.TitleBar
import com.fentenor.core.app.LatteCache
import com.fentenor.core.fragments.LatteFragment
import com.fentenor.core.util.PriceUtils
import com.fentenor.ec.R
import com.fentenor.ec.main.index.vouchercenter.bean.VoucherCenterRecordItemBean
import com.fentenor.ec.titlebar.OnTitleBarClickListener

/**
 * Description : 充值记录详情
 */
class VoucherCenterRecordDetailFragment : LatteFragment() {
    /**
     * Stays null when the arguments carry no bean; initData then leaves every view as the layout
     * defines it.
     */
    private var mBean: VoucherCenterRecordItemBean? = null

    companion object {
        @JvmStatic
        fun newInstance(bean: VoucherCenterRecordItemBean): VoucherCenterRecordDetailFragment {
            val bundle = Bundle()
            bundle.putSerializable("bean", bean)
            val fragment = VoucherCenterRecordDetailFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBean = arguments?.getSerializable("bean") as VoucherCenterRecordItemBean?
    }

    override fun onBindView(savedInstanceState: Bundle?, view: View) {
        view.findViewById<TitleBar>(R.id.topBar).apply {
            // Top padding equal to the status bar height keeps the title bar content below the
            // status bar.
            setPadding(0, LatteCache.getStatusBarHeight(), 0, 0)
            setOnTitleBarListener(object : OnTitleBarClickListener() {
                override fun onLeftClick(v: View?) {
                    super.onLeftClick(v)
                    pop()
                }
            })
        }
    }

    override fun setLayout(): Int {
        return R.layout.voucher_center_fragment_record_detail
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        // The views are filled here through the fragment's view, so this depends on onBindView
        // having already inflated the layout.
        initData()
    }

    private fun initData() {
        val bean = mBean
        if (bean != null) {
            // tvType only gets the bold styling; its text comes from the layout.
            view!!.findViewById<TextView>(R.id.tvType).apply {
                boldFont(this)
            }
            view!!.findViewById<TextView>(R.id.tvName).apply {
                boldFont(this)
                text = bean.remark
            }
            view!!.findViewById<TextView>(R.id.tvPrice).apply {
                boldFont(this)
                text = PriceUtils.formatPriceWithSign(bean.orderCostPrice)
            }
            view!!.findViewById<TextView>(R.id.tvPayPrice).apply {
                boldFont(this)
                text = PriceUtils.formatPriceWithSign(bean.orderPayAmount)
            }
            view!!.findViewById<TextView>(R.id.tvPayChannel).apply {
                boldFont(this)
                // payChannel is a code string, and getPayChannel turns it into the label shown.
                text = bean.payChannel.getPayChannel()
            }
            view!!.findViewById<TextView>(R.id.tvPhone).apply {
                boldFont(this)
                text = bean.memberPhone
            }
            view!!.findViewById<TextView>(R.id.tvTime).apply {
                boldFont(this)
                text = bean.payTime
            }
            view!!.findViewById<TextView>(R.id.tvOrderId).apply {
                boldFont(this)
                text = bean.orderId
            }
            view!!.findViewById<TextView>(R.id.tvStatus).apply {
                boldFont(this)
                text = bean.orderStatusName
                // Status 5 and status 6 each get their own color. Status 1 and every other value
                // share one color, so the 1 branch gives the same result as else.
                when (bean.orderStatus) {
                    5 -> setTextColor(Color.parseColor("#07C160"))
                    6 -> setTextColor(Color.parseColor("#E02020"))
                    1 -> setTextColor(Color.parseColor("#F7B500"))
                    else -> setTextColor(Color.parseColor("#F7B500"))
                }
            }
        }
    }

    /**
     * Thickens the glyphs by stroking their outlines with a 0.7 px stroke as well as filling them,
     * instead of changing the typeface; it changes the TextView's own paint in place.
     */
    private fun boldFont(tv: TextView) {
        val tp: TextPaint = tv.paint
        tp.style = Paint.Style.FILL_AND_STROKE
        tp.strokeWidth = 0.7f
    }

    /**
     * Maps the codes "1" to "4" to fixed labels. Any other value yields an empty label, so the
     * view shows nothing.
     */
    private fun String.getPayChannel(): String = when (this) {
        "1" -> "钱包余额"
        "2" -> "支付宝"
        "3" -> "微信"
        "4" -> "银联"
        else -> ""
    }
}
