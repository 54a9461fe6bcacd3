/*
 * Shows the voucher center's category list and sends taps on phone top-up categories to their own
 * screen. onBindView sets up the title bar and the list, but data loads only later, when
 * onLazyInitView calls initData. The fetched list fills the shared mVoucherCenterAdapter, and the
 * click listener reads rows back from that same data. An empty reply shows the empty state, a
 * filled one shows success, and request errors are shown to the user.
 */
package com.fentenor.ec.main.index.vouchercenter

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arjinmc.recyclerviewdecoration.RecyclerViewLinearItemDecoration
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.ColorUtils
import com.hjq.bar.TitleBar
import com.fentenor.core.app.LatteCache
import com.fentenor.core.fragments.LatteFragment
import com.fentenor.core.rxhttp.OnError
import com.fentenor.core.rxhttp.RxGsonHttp
import com.fentenor.ec.R
import com.fentenor.ec.main.index.vouchercenter.bean.VoucherCenterBean
import com.fentenor.ec.titlebar.OnTitleBarClickListener
import com.rxjava.rxlife.lifeOnMain
import me.jessyan.autosize.utils.AutoSizeUtils

class VoucherCenterFragment : LatteFragment() {
    companion object {
        @JvmStatic
        fun newInstance(): VoucherCenterFragment {
            return VoucherCenterFragment()
        }
    }

    private val mVoucherCenterAdapter by lazy { VoucherCenterAdapter() }

    override fun onBindView(savedInstanceState: Bundle?, root: View) {
        val titleBar = requireView().findViewById<TitleBar>(R.id.topBar)
        // Top padding equal to the status bar height keeps the title bar content clear of the
        // status bar.
        titleBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0)
        titleBar.setOnTitleBarListener(object : OnTitleBarClickListener() {
            override fun onLeftClick(v: View?) {
                super.onLeftClick(v)
                // Back finishes the whole host activity rather than popping this fragment.
                currentActivity.finish()
            }

            override fun onRightClick(v: View?) {
                super.onRightClick(v)
                // The right action opens the purchase record list on top of this fragment.
                start(VoucherCenterRecordFragment.newInstance())
            }
        })

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        if (recyclerView != null) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            // Divider 16 units thick in the common background color, inset 16 units at each end,
            // and drawn above the first row as well.
            recyclerView.addItemDecoration(
                RecyclerViewLinearItemDecoration.Builder(recyclerView.context)
                    .thickness(AutoSizeUtils.mm2px(recyclerView.context, 16f))
                    .color(ColorUtils.getColor(R.color.commonBackground))
                    .paddingStart(
                        AutoSizeUtils.mm2px(
                            recyclerView.context,
                            16f
                        )
                    )
                    .paddingEnd(AutoSizeUtils.mm2px(recyclerView.context, 16f))
                    .firstLineVisible(true)
                    .create()
            )
            recyclerView.adapter = mVoucherCenterAdapter
        }
        mVoucherCenterAdapter.setOnItemClickListener { _, _, position ->
            val bean = mVoucherCenterAdapter.data[position]

            // Only categories whose short name contains 话费 open the phone screen, passing the
            // bean's id and short name; a tap on any other row does nothing.
            if (bean.categoryShortName.contains("话费"))
                start(
                    VoucherCenterPhoneFragment.newInstance(
                        bean.id,
                        bean.categoryShortName
                    )
                )
        }
    }

    override fun setLayout(): Int {
        return R.layout.voucher_center_fragment
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        initData()
    }

    private fun initData() {
        RxGsonHttp
            .get("/blade-goods/feign/goodscategory/frontend/getGoodCategorySByParentId")
            .asResponseList(VoucherCenterBean::class.java)
            .lifeOnMain(this)
            .subscribe({
                // A null or empty list shows the empty state and leaves the adapter untouched.
                if (CollectionUtils.isEmpty(it)) {
                    showEmpty()
                    return@subscribe
                }

                // setNewData replaces any earlier rows, so a repeated load does not append to
                // them.
                mVoucherCenterAdapter.setNewData(it)
                showSuccess()
            }, OnError {
                it.show(context)
            })
    }


    override fun needWrapViewId(): Int {
        return R.id.recyclerView
    }
}
