/*
 * Shows the bank-card withdrawal entry screen. The wallet is loaded from the server on lazy init
 * and kept in mWalletBean. The withdraw button passes its balance, formatted to two decimals, to
 * WithdrawMoneyFragment, and the card row opens the card list.
 */
package com.fentenor.ec.main.my.wallet.alipay

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.hjq.bar.TitleBar
import com.fentenor.core.app.LatteCache
import com.fentenor.core.fragments.LatteFragment
import com.fentenor.core.rxhttp.OnError
import com.fentenor.core.rxhttp.RxHttp
import com.fentenor.core.rxhttp.entity.ErrorInfo
import com.fentenor.ec.R
import com.fentenor.ec.main.my.wallet.MyBankCardFragment
import com.fentenor.ec.main.my.wallet.WithdrawMoneyFragment
import com.fentenor.ec.main.shopkeeper.bean.WalletBean
import com.fentenor.ec.titlebar.OnTitleBarClickListener
import com.ruffian.library.widget.RTextView
import com.rxjava.rxlife.lifeOnMain

@SuppressLint("NonConstantResourceId")
class BankCardWithdrawFragment : LatteFragment() {
    companion object {
        @JvmStatic
        fun newInstance(): BankCardWithdrawFragment {
            return BankCardWithdrawFragment()
        }
    }

    /**
     * Stays null until loadWallet succeeds, so the withdraw button does nothing until then.
     */
    private var mWalletBean: WalletBean? = null

    override fun setLayout(): Int = R.layout.fragment_bank_card_withdraw

    override fun onBindView(savedInstanceState: Bundle?, root: View) {
        requireView().findViewById<TitleBar>(R.id.topBar).apply {
            setPadding(0, LatteCache.getStatusBarHeight(), 0, 0)
            setOnTitleBarListener(object : OnTitleBarClickListener() {
                override fun onLeftClick(v: View) {
                    super.onLeftClick(v)
                    pop()
                }
            })
        }

        requireView().findViewById<RelativeLayout>(R.id.rlCardManage).setOnClickListener {
            start(MyBankCardFragment())
        }

        requireView().findViewById<RTextView>(R.id.tvWithdraw).setOnClickListener {
            if (mWalletBean != null) {
                val fragment = WithdrawMoneyFragment.newInstance()
                val bundle = Bundle()
                // Two-decimal text, so 1234.5 becomes "1234.50", passed under the key "accoun".
                val string = String.format("%.2f", mWalletBean!!.amount)
                bundle.putString("accoun", string)
                fragment.arguments = bundle
                start(fragment)
            }
        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        loadWallet()
    }


    /**
     * 获取钱包详情
     */
    private fun loadWallet() {
        // Fetches the wallet of the current user by id in the path. The call is tied to this
        // fragment's lifecycle, and its result is handled on the main thread; failures are shown
        // through the error.
        RxHttp.get("/blade-pay/api/payaccount/detail/" + LatteCache.getUserId())
            .asResponse(WalletBean::class.java)
            .lifeOnMain(this)
            .subscribe({ walletBean: WalletBean? -> mWalletBean = walletBean
            }, OnError { error: ErrorInfo -> error.show(context) })
    }
}
