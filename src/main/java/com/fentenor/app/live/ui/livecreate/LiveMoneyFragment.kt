/*
 * Shows the user's live-streaming deposit status: it fetches pledge info, then shows either the
 * paid-deposit layout or the not-paid layout, with loading and error views in between. loadData
 * stores the response in info, which submitReturn and setDepositView read later, so a refund needs
 * an earlier successful load. Paying fetches an order and opens DepositDialogFragment. A RESULT_OK
 * activity result with request code 1000 reloads the status, and so does a successful refund.
 */
package com.fentenor.app.live.ui.livecreate

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.hjq.bar.TitleBar
import com.fentenor.app.live.R
import com.fentenor.app.live.bean.rep.RepDepositInfo
import com.fentenor.app.live.bean.rep.RepPledgeOrder
import com.fentenor.app.live.dialog.DepositDialogFragment
import com.fentenor.app.live.http.HttpManager
import com.fentenor.app.live.http.LiveService
import com.fentenor.app.live.util.LiveSubscriber
import com.fentenor.app.live.util.RxUtils
import com.fentenor.app.live.view.alpha.AlphaRRelativeLayout
import com.fentenor.app.live.view.alpha.AlphaRTextView
import com.fentenor.app.live.view.titlebar.OnTitleBarClickListener
import com.fentenor.core.app.LatteCache
import com.fentenor.core.app.LatteToast
import com.fentenor.core.fragments.LatteFragment
import com.fentenor.core.ui.loader.DialogLoader
import com.fentenor.core.util.PriceUtils
import com.mylhyl.circledialog.CircleDialog

class LiveMoneyFragment : LatteFragment() {
    /**
     * Latest pledge info from loadData. It stays null until a load succeeds and supplies orderId
     * for the refund and orderPrice for display.
     */
    private var info: RepDepositInfo? = null

    override fun setLayout(): Any? {
        return R.layout.live_fragment_money
    }

    override fun onBindView(savedInstanceState: Bundle?, root: View) {
        val titleBar: TitleBar = requireView().findViewById(R.id.topBar)
        titleBar.setTitle("我的钱包")
        // Top padding equal to the status bar height keeps the title bar's content below the
        // status bar.
        requireView().findViewById<TitleBar>(R.id.topBar).setPadding(0, LatteCache.getStatusBarHeight(), 0, 0)
        requireView().findViewById<TitleBar>(R.id.topBar).setOnTitleBarListener(object : OnTitleBarClickListener() {
            override fun onLeftClick(v: View) {
                pop()
            }
        })
        requireView().findViewById<AlphaRRelativeLayout>(R.id.retry_btn).setOnClickListener(View.OnClickListener { loadData() })
        requireView().findViewById<AlphaRTextView>(R.id.submit_deposit).setOnClickListener(View.OnClickListener { payOrder() })
        // The refund runs only from the dialog's positive button. The negative button has a null
        // listener, so it just closes the dialog.
        requireView().findViewById<AlphaRTextView>(R.id.submit).setOnClickListener(View.OnClickListener {
            CircleDialog.Builder()
                    .setTitle("提示")
                    .setText("是否确定退还押金？")
                    .setNegative(getString(R.string.cancel), null)
                    .setPositive("确定", View.OnClickListener { submitReturn() })
                    .show(childFragmentManager)
        })

        loadData()
    }

    /**
     * Each call resets the screen to LOAD, which hides both content layouts. Success switches to
     * MAIN and picks a layout by pledgeCode. A failure shows the error view with LiveSubscriber's
     * message, and the retry button calls this again.
     */
    private fun loadData() {
        switchStateView(ViewState.LOAD, null)
        // doOnNext assigns info before the subscriber's onNext runs, so setDepositView reads the
        // fresh orderPrice.
        HttpManager.getInstance()
                .getService(LiveService::class.java)
                .pledgeFeeInfo()
                .compose(RxUtils.handleResult())
                .compose(RxUtils.io_main())
                .compose(RxUtils.bindUntilFragmentEvent(lifecycle()))
                .doOnNext { info = it }
                .subscribe(object : LiveSubscriber<RepDepositInfo>() {
                    override fun onNext(repDepositInfo: RepDepositInfo) {
                        switchStateView(ViewState.MAIN, null)
                        // Only pledgeCode 10010 shows the deposit layout. Every other code shows
                        // the not-deposited layout.
                        if (repDepositInfo.pledgeCode == 10010) {
                            setDepositView()
                        } else {
                            setNotDepositLayout()
                        }
                    }

                    override fun onError(t: Throwable) {
                        val text: String? = LiveSubscriber.getErrorText(t)
                        switchStateView(ViewState.ERROR, text)
                    }
                })
    }

    /**
     * A null info means no load has succeeded, so the user is told to re-enter the screen and no
     * request is sent. On success, a toast is shown and loadData re-fetches the status.
     */
    internal fun submitReturn() {
        if (info == null) {
            LatteToast.showCenterLong("请重新进入该界面")
            return
        }
        // doFinally stops the loader whether the request completes, fails or is disposed with the
        // fragment lifecycle.
        DialogLoader.showLoading(requireContext())
        HttpManager.getInstance()
                .getService(LiveService::class.java)
                .confirmRefund(info?.orderId, 1)
                .compose(RxUtils.handleResult())
                .compose(RxUtils.io_main())
                .compose(RxUtils.bindUntilFragmentEvent(lifecycle()))
                .doFinally { DialogLoader.stopLoading() }
                .subscribe(object : LiveSubscriber<Any>() {
                    override fun onNext(oj: Any) {
                        LatteToast.showCenterLong("退款成功")
                        loadData()
                    }
                })
    }

    /**
     * No local state changes here. The fetched order is handed to DepositDialogFragment, and the
     * status is refreshed only through onActivityResult.
     */
    private fun payOrder() {
        DialogLoader.showLoading(requireContext())
        HttpManager.getInstance()
                .getService(LiveService::class.java)
                .getConfirmPledgeOrder(1)
                .compose(RxUtils.handleResult())
                .compose(RxUtils.io_main())
                .compose(RxUtils.bindUntilFragmentEvent(lifecycle()))
                .doFinally { DialogLoader.stopLoading() }
                .subscribe(object : LiveSubscriber<RepPledgeOrder>() {
                    override fun onNext(order: RepPledgeOrder) {
                        DepositDialogFragment.newInstance(order).showNow(childFragmentManager)
                    }
                })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both conditions must hold: request code 1000 and RESULT_OK. Any other result is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            LatteToast.showCenterLong("支付成功")
            loadData()
        }
    }


    /**
     * Load and error views are toggled for every state. Content layouts are hidden for LOAD and
     * ERROR but left untouched for MAIN, so after MAIN the caller must call setDepositView or
     * setNotDepositLayout. A null or empty msg keeps the previous retry text.
     */
    private fun switchStateView(viewState: Int, msg: String?) {
        requireView().findViewById<View>(R.id.loadView).visibility = if (viewState == ViewState.LOAD) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.errorView).visibility = if (viewState == ViewState.ERROR) View.VISIBLE else View.GONE
        if (viewState != ViewState.MAIN) {
            requireView().findViewById<LinearLayout>(R.id.deposit_layout).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.not_deposit_layout).visibility = View.GONE
        }
        // The spinner animation runs only in LOAD and is stopped in every other state.
        showLoadView(viewState == ViewState.LOAD, requireView().findViewById(R.id.loadView))
        if (!TextUtils.isEmpty(msg)) {
            requireView().findViewById<TextView>(R.id.tv_retry_text).text = msg
        }
    }

    fun setDepositView() {
        requireView().findViewById<LinearLayout>(R.id.not_deposit_layout).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.deposit_layout).visibility = View.VISIBLE
        // When info is null, the price falls back to 0.0 before being formatted by
        // PriceUtils.formatF2YPrice.
        requireView().findViewById<TextView>(R.id.deposit).text = PriceUtils.formatF2YPrice(info?.orderPrice ?: 0.0.toDouble()) + "元押金"
    }

    fun setNotDepositLayout() {
        requireView().findViewById<LinearLayout>(R.id.deposit_layout).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.not_deposit_layout).visibility = View.VISIBLE
    }

    /**
     * Plain Int constants are used as state tags and compared with ==. SOURCE retention keeps the
     * annotation out of compiled output.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class ViewState {
        companion object {
            const val MAIN = 1
            const val LOAD = 2
            const val ERROR = 3
        }
    }

    /**
     * Failures, such as a missing spin_kit view or a background that is not an AnimationDrawable,
     * are caught and printed instead of propagating. This way switchStateView still finishes.
     */
    private fun showLoadView(show: Boolean, loadView: View) {
        try {
            val spinView = loadView.findViewById<ImageView>(R.id.spin_kit)
            val drawable = spinView.background as AnimationDrawable
            if (show) {
                drawable.start()
            } else {
                drawable.stop()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    companion object {
        /**
         * Attaches an empty arguments Bundle; this fragment reads no arguments.
         */
        fun newInstance(): LiveMoneyFragment {
            val args = Bundle()
            val fragment = LiveMoneyFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
