/*
 * Lets the user withdraw wallet money to an Alipay account. The balance arrives as a fragment
 * argument, and the bound account is fetched on lazy init or replaced by a selection event from
 * EventBus. Each edit of the amount field runs isUseable, which writes a hint and may start an
 * asynchronous fee request. The confirm button is enabled only when the amount is valid and an
 * account is set. Fee responses are checked against the field's current text, so late replies for
 * older input are dropped, and confirm hands the amount, account id and fee to the password
 * screen.
 */
package com.fentenor.ec.main.my.wallet.alipay

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.CollectionUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.hjq.bar.TitleBar
import com.fentenor.core.app.LatteCache
import com.fentenor.core.constant.H5Url
import com.fentenor.core.fragments.LatteFragment
import com.fentenor.core.rxhttp.OnError
import com.fentenor.core.rxhttp.RxGsonHttp
import com.fentenor.core.rxhttp.entity.ErrorInfo
import com.fentenor.core.util.CashierInputFilter
import com.fentenor.core.util.PriceUtils
import com.fentenor.core.util.eventbus.EventBusUtil
import com.fentenor.ec.R
import com.fentenor.ec.main.my.wallet.InputPasswordFragment
import com.fentenor.ec.titlebar.OnTitleBarClickListener
import com.fentenor.ec.web.CommonWebActivity
import com.ruffian.library.widget.RTextView
import com.rxjava.rxlife.lifeOnMain
import io.reactivex.functions.Consumer
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import razerdp.basepopup.QuickPopupBuilder
import razerdp.basepopup.QuickPopupConfig

/**
 * @ClassName AlipayWithdrawFragment
 * @Description 支付宝提现
 */
@SuppressLint("NonConstantResourceId")
class AlipayWithdrawFragment : LatteFragment() {

    companion object{
        private const val AMOUNT = "AMOUNT"

        /**
         * Stores the balance in the arguments under AMOUNT, which onCreate reads back, so the
         * value survives fragment re-creation.
         */
        @JvmStatic
        fun newInstance(amount:Double): AlipayWithdrawFragment {
            val fragment = AlipayWithdrawFragment()
            val args = Bundle()
            args.putDouble(AMOUNT, amount)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Upper limit used by isUseable. If no argument was given it stays 0.0, so every amount of at
     * least 100 is rejected as over the balance.
     */
    private var amount = 0.0

    /**
     * A null value means no account, which disables confirm and sends the account row to the add
     * screen; it is set by getAlipayList and by the selection event.
     */
    private var mAlipayManageBean: AlipayManageBean? = null

    private var rate: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration here is paired with unregistration in onDestroy, so selection events posted
        // while another screen is on top still reach this fragment.
        EventBusUtil.register(this)
        amount = arguments?.getDouble(AMOUNT)?:0.0
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBusUtil.unregister(this)
    }

    override fun setLayout(): Int = R.layout.alipay_fragment_withdraw

    override fun onBindView(savedInstanceState: Bundle?, root: View) {
        requireView().findViewById<TitleBar>(R.id.topBar).apply {
            // Top padding of the status bar height keeps the title below the status bar.
            setPadding(0, LatteCache.getStatusBarHeight(), 0, 0)
            setOnTitleBarListener(object : OnTitleBarClickListener() {
                override fun onLeftClick(v: View) {
                    super.onLeftClick(v)
                    pop()
                }
            })
        }

        requireView().findViewById<LinearLayout>(R.id.llChoiceAccount).setOnClickListener {
            // With no account the user is sent to the add screen, otherwise to the manage screen;
            // both get true.
            if (mAlipayManageBean==null){
                start(AlipayAddFragment.newInstance(true))
            }else{
                start(AlipayManageFragment.newInstance(true))
            }
        }

        // 提现攻略
        requireView().findViewById<LinearLayout>(R.id.llWithdrawGuide).setOnClickListener {
            QuickPopupBuilder.with(context)
                .contentView(R.layout.alipay_popup_withdraw_help)
                .config(QuickPopupConfig()
                    .withClick(R.id.tv_confirm, View.OnClickListener {
                    }, true)
                )
                .show()
        }

        // 提交提现
        requireView().findViewById<RTextView>(R.id.tvConfirm).setOnClickListener {
            toWithdraw()
        }

        requireView().findViewById<TextView>(R.id.tvNoAlipay).setOnClickListener {
            val bundle = Bundle()
            bundle.putString("URL", H5Url.ALIPAY_DRAW)
            openActivity(CommonWebActivity::class.java, bundle)
        }

        requireView().findViewById<EditText>(R.id.etMoney).filters = arrayOf(
            CashierInputFilter(
                requireView().findViewById(R.id.etMoney)
            )
        )
        requireView().findViewById<EditText>(R.id.etMoney).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // isUseable runs first on every change because of the short-circuit order, so the
                // hint and fee request update even when no account is set yet.
                val etMoney = requireView().findViewById<EditText>(R.id.etMoney).text.toString().trim()
                requireView().findViewById<RTextView>(R.id.tvConfirm).isEnabled =
                    isUseable(etMoney) && (mAlipayManageBean!=null)
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        requireView().findViewById<TextView>(R.id.tvAvailableMoney).text = "当前可提现金额${PriceUtils.formatPriceWithSign(amount)}"
    }

    /**
     * Checks run in order and each writes the hint: empty clears it, below 100 shows the minimum,
     * above amount shows over-balance. For a balance of 250, "150" passes, while "50" and "300"
     * return false.
     */
    private fun isUseable(money : String) : Boolean {
        if (StringUtils.isEmpty(money)){
            requireView().findViewById<TextView>(R.id.tvWithdrawHint).text = ""
            return false
        } else if (money.toDouble() < 100) {
            requireView().findViewById<TextView>(R.id.tvWithdrawHint).text = "提现金额最低需100元起"
            return false
        } else if (money.toDouble() > amount){
            requireView().findViewById<TextView>(R.id.tvWithdrawHint).text = "提现金额已超出钱包余额"
            return false
        } else if (money.toDouble() > 0){
            // Returns true before the fee is known; the hint changes only when the response
            // arrives.
            calculateFee(money.toDouble())
            return true
        }
        return false
    }


    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        getAlipayList()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAlipayWithdrawSelectAccountEvent(event : AlipayWithdrawSelectAccountEvent){
        mAlipayManageBean = event.bean
        // Replaces the current account with the one chosen elsewhere and shows its number.
        requireView().findViewById<TextView>(R.id.tvAlipayAccount).text = mAlipayManageBean?.alipayNumber
        // 以下为更新提现按钮状态
        val text = requireView().findViewById<TextView>(R.id.tvWithdrawHint).text.toString()
        // A hint starting with the fee prefix means a valid amount's fee has arrived, so the
        // button can be enabled now that an account exists; any other hint leaves the button
        // unchanged.
        if (text.trim().startsWith("额外扣除手续费")){
            requireView().findViewById<RTextView>(R.id.tvConfirm).isEnabled = true
        }
    }

    // 获取分销员绑定的支付宝
    private fun getAlipayList(){
        RxGsonHttp.postForm("/blade-member/api/memberbankcard/distributoralipayNumber")
            .add("memberId",LatteCache.getUserId())
            .asResponseList(AlipayManageBean::class.java)
            .lifeOnMain(this)
            .subscribe(Consumer { t: MutableList<AlipayManageBean?> ->
                if (!CollectionUtils.isEmpty(t)) {
                    for (bean in t) {
                        // The first entry with isDefault == 1 is taken. If none is the default,
                        // mAlipayManageBean keeps its earlier value.
                        if (bean?.isDefault == 1) {
                            mAlipayManageBean = bean
                            break
                        }
                    }
                    requireView().findViewById<TextView>(R.id.tvAlipayAccount).text = mAlipayManageBean?.alipayNumber
                } else {
                    // An empty or missing list clears the account and shows a prompt to bind one.
                    requireView().findViewById<TextView>(R.id.tvAlipayAccount).text = "暂未绑定账号去绑定"
                    mAlipayManageBean = null
                }
            }, OnError { error: ErrorInfo? ->
                ToastUtils.showShort("获取支付宝账号失败，请重试")
            })
    }

    /**
     * Asks the server for the fee on money and shows it in the hint. Responses can arrive out of
     * order as the user keeps typing.
     */
    private fun calculateFee(money: Double){
        RxGsonHttp.get("blade-pay/api/payaccounttransaction/calcServiceAmount")
            .add("amount",money)
            .asResponse(String::class.java)
            .lifeOnMain(this)
            .subscribe(Consumer { t: String ->
                if (!isCurrentMoney(money)) return@Consumer
                rate = t
                // Kept so it can be forwarded with the withdrawal. It stays null until the first
                // fee response arrives, and is cleared when a request fails.
                requireView().findViewById<TextView>(R.id.tvWithdrawHint).text = "额外扣除手续费: ¥$rate"
            }, OnError { error: ErrorInfo? ->
                if (isCurrentMoney(money)) {
                    // Only a failure for the amount still in the field clears the fee and disables
                    // confirm.
                    rate = null
                    requireView().findViewById<TextView>(R.id.tvWithdrawHint).text = "手续费计算失败，请重试"
                    requireView().findViewById<RTextView>(R.id.tvConfirm).isEnabled = false
                }
            })
    }

    /**
     * Text that does not parse gives null, which never equals money.
     */
    private fun isCurrentMoney(money: Double): Boolean =
        requireView().findViewById<EditText>(R.id.etMoney).text.toString().trim().toDoubleOrNull() == money

    /**
     * 点击提交到输入密码界面
     */
    private fun toWithdraw() {
        // Packs the trimmed amount, the account id as a string, the last fee and transactionMethod
        // 2, then opens the password screen built with 1.
        val fragment = InputPasswordFragment.newInstance(1)
        val bundle = Bundle()
        bundle.putString(
            "et_money",
            requireView().findViewById<EditText>(R.id.etMoney).text.toString().trim()
        )
        bundle.putString("id", mAlipayManageBean?.id.toString())
        bundle.putString("rate", rate)
        bundle.putInt("transactionMethod", 2)
        fragment.arguments = bundle
        start(fragment)
    }

}
