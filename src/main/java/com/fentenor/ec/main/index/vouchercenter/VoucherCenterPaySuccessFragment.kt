/*
 * Confirms a finished voucher payment and offers a way back. onBindView first starts a banner ad
 * in adContainer, then pads the title bar by the status bar height. The back arrow and the tvKnow
 * button both pop this fragment off the stack and return to the previous screen.
 */
package com.fentenor.ec.main.index.vouchercenter

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import com.hjq.bar.TitleBar
import com.fentenor.core.app.LatteCache
import com.fentenor.core.fragments.LatteFragment
import com.fentenor.ec.R
import com.fentenor.ec.titlebar.OnTitleBarClickListener
import com.fentenor.ec.utils.TTAdBannerController
import com.ruffian.library.widget.RTextView

class VoucherCenterPaySuccessFragment : LatteFragment() {
    companion object {
        @JvmStatic
        fun newInstance(): VoucherCenterPaySuccessFragment {
            return VoucherCenterPaySuccessFragment()
        }
    }

    override fun onBindView(savedInstanceState: Bundle?, root: View) {

        // The controller is built and shown in one step and is not kept in a field, so nothing
        // here can hide or release it later.
        TTAdBannerController(
            currentActivity,
            findViewById(R.id.adContainer) as FrameLayout,
            "YOUR_AD_CODE_ID"
        ).show()
        val titleBar = requireView().findViewById<TitleBar>(R.id.topBar)
        titleBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0)
        titleBar.setOnTitleBarListener(object : OnTitleBarClickListener() {
            override fun onLeftClick(v: View?) {
                super.onLeftClick(v)
                pop()
            }
        })

        requireView().findViewById<RTextView>(R.id.tvKnow).setOnClickListener { pop() }
    }


    override fun setLayout(): Int {
        return R.layout.voucher_center_fragment_pay_success
    }
}
