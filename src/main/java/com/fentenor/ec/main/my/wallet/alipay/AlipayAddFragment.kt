/*
 * Lets the user add, edit or unbind an Alipay account, with one form serving both add and edit.
 * The mode depends on whether a bean arrived in the arguments. Before a verification code is
 * requested, and again before confirming, validate() reads the name and account into fields that
 * submit() and modify() then send. Each of the three network calls shows a loader while it runs,
 * and every success goes through successHint(), which decides where navigation returns.
 */
package com.fentenor.ec.main.my.wallet.alipay

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.StringUtils
import com.hjq.bar.TitleBar
import com.fentenor.core.app.LatteCache
import com.fentenor.core.app.LatteToast
import com.fentenor.core.fragments.LatteFragment
import com.fentenor.core.rxhttp.OnError
import com.fentenor.core.rxhttp.RxHttp
import com.fentenor.core.rxhttp.entity.ErrorInfo
import com.fentenor.core.ui.loader.DialogLoader
import com.fentenor.core.util.DialogUtils
import com.fentenor.core.util.GeneralPopUtil
import com.fentenor.core.util.eventbus.EventBusUtil
import com.fentenor.core.util.timer.CountDownHelper
import com.fentenor.ec.R
import com.fentenor.ec.titlebar.OnTitleBarClickListener
import com.fentenor.ec.utils.ImageAuthenticationUtil
import com.ruffian.library.widget.RTextView
import com.rxjava.rxlife.lifeOnMain

class AlipayAddFragment : LatteFragment() {
    /**
     * Set only by the add-mode factory; in edit mode the key is absent, so getBoolean yields
     * false.
     */
    private var mIsFromWithdraw = false
    /**
     * Filled by validate() and sent by submit() and modify(), so they are current only after
     * validate() has run.
     */
    private var mRealName: String? = null
    private var mAlipayAccount: String? = null
    var mCountDownHelper: CountDownHelper? = null

    /**
     * Non-null means edit mode: it prefills the form, relabels confirm, shows delete and routes
     * submit() to modify().
     */
    var mAlipayManageBean: AlipayManageBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mIsFromWithdraw = it.getBoolean(FROM_TYPE)
            val serializable = it.getSerializable(BEAN)
            if (serializable != null) {
                // Only the edit factory stores a value under BEAN, so a non-null value here is
                // that bean.
                mAlipayManageBean = serializable as AlipayManageBean
            }
        }
    }

    override fun setLayout(): Any? {
        return R.layout.alipay_fragment_add
    }

    override fun onBindView(savedInstanceState: Bundle?, rootView: View) {
        val topBar = requireView().findViewById<TitleBar>(R.id.topBar)
        // Top padding equal to the status bar height keeps the title bar content below the status
        // bar.
        topBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0)
        topBar.setOnTitleBarListener(object : OnTitleBarClickListener() {
            override fun onLeftClick(view: View?) {
                super.onLeftClick(view)
                pop()
            }
        })

        val tvPhone = requireView().findViewById<TextView>(R.id.tvPhone)
        tvPhone.text = LatteCache.getPhone()


        val tvGetCode = requireView().findViewById<TextView>(R.id.tvGetCode)
        tvGetCode.setOnClickListener {
            // The same check as confirm runs first, so a code can only be requested once the name
            // and account are filled.
            if (validate()) {
                ImageAuthenticationUtil.getInstance(context).setOnCheckValidation(
                    context,
                    LatteCache.getPhone(),
                    12,
                    object : ImageAuthenticationUtil.OnCheckValidation {

                        // The countdown starts only here, after the image check reports success.
                        override fun success(msg: String) {
                            // 60 s countdown, ticking every second
                            mCountDownHelper = CountDownHelper(tvGetCode, 60000L, 1000L)
                            mCountDownHelper!!.start()
                        }

                        override fun error(msg: String) {

                        }
                    })
            }
        }

        requireView().findViewById<RTextView>(R.id.tvConfirm).setOnClickListener {
            submit()
        }

        requireView().findViewById<RTextView>(R.id.tvDelete).setOnClickListener {
            delete()
        }




        // Edit mode prefills from the bean and shows delete. Add mode hides delete with INVISIBLE,
        // which keeps its layout space.
        if (mAlipayManageBean != null) {
            requireView().findViewById<EditText>(R.id.etRealName).setText(mAlipayManageBean?.fullName)
            requireView().findViewById<EditText>(R.id.etAlipayAccount).setText(mAlipayManageBean?.alipayNumber)

            requireView().findViewById<RTextView>(R.id.tvConfirm).text = "确认修改"
            requireView().findViewById<RTextView>(R.id.tvDelete).visibility = View.VISIBLE
        } else {
            requireView().findViewById<RTextView>(R.id.tvConfirm).text = "确认添加"
            requireView().findViewById<RTextView>(R.id.tvDelete).visibility = View.INVISIBLE
        }
    }

    /**
     * Trims both fields, stores them, and stops at the first empty one with a warning. For
     * example, a blank name warns about the name even if the account is also blank.
     */
    fun validate(): Boolean {
        mRealName = requireView().findViewById<EditText>(R.id.etRealName).text.toString().trim()
        mAlipayAccount = requireView().findViewById<EditText>(R.id.etAlipayAccount).text.toString().trim()

        if (StringUtils.isEmpty(mRealName)) {
            LatteToast.showWarn(context, "请输入真实姓名")
            return false
        }

        if (StringUtils.isEmpty(mAlipayAccount)) {
            LatteToast.showWarn(context, "请输入您的支付宝账号")
            return false
        }
        return true
    }

    private fun submit() {
        if (!validate()) return
        // The code is checked here rather than in validate(), because validate() also guards the
        // get-code button before any code exists.
        val code = requireView().findViewById<EditText>(R.id.etCode).text.toString().trim()
        if (StringUtils.isEmpty(code)) {
            LatteToast.showWarn(context, "请输入验证码")
            return
        }

        // In edit mode the update request is sent instead, reusing the validated fields and this
        // code.
        if (mAlipayManageBean != null) { //修改支付宝
            modify(code)
            return
        }

        // Add request: a JSON body with the user id and phone from LatteCache plus the form
        // values. The loader shows on subscribe and stops in doFinally, so it closes on success,
        // error or disposal.
        val observable = RxHttp.postJson("/blade-member/api/memberbankcard/saveAlipaynumber")
            .add("refMemberId", LatteCache.getUserId())
            .add("fullName", mRealName)
            .add("type", 2)
            .add("alipayNumber", mAlipayAccount)
            .add("isDefault", 1)
            .add("phone", LatteCache.getPhone())
            .add("code", code)
            .asResponse(String::class.java)
            .doOnSubscribe {
                DialogLoader.showLoading(context)
            }
            .doFinally {
                DialogLoader.stopLoading()
            }
        // lifeOnMain binds the request to this fragment's lifecycle and delivers results on the
        // main thread. Failures are shown through ErrorInfo.
        observable.lifeOnMain(this).subscribe({
            successHint("添加成功")
        }, object : OnError {
            override fun onError(info: ErrorInfo) {
                info.show(context)
            }
        })
    }

    private fun modify(code: String) {
        // Same shape as the add request, plus the bean's id, and the type value goes under
        // numberType instead of type.
        val observable = RxHttp.postJson("/blade-member/api/memberbankcard/updateAlipaynumber")
            .add("id", mAlipayManageBean?.id)
            .add("refMemberId", LatteCache.getUserId())
            .add("fullName", mRealName)
            .add("numberType", 2)
            .add("alipayNumber", mAlipayAccount)
            .add("isDefault", 1)
            .add("phone", LatteCache.getPhone())
            .add("code", code)
            .asResponse(String::class.java)
            .doOnSubscribe {
                DialogLoader.showLoading(context)
            }
            .doFinally {
                DialogLoader.stopLoading()
            }
        observable.lifeOnMain(this).subscribe({
            successHint("修改成功")
        }, object : OnError {
            override fun onError(info: ErrorInfo) {
                info.show(context)
            }
        })
    }

    private fun delete() {
        // Asks for confirmation first; the remove request is sent only from confirm().
        DialogUtils.getInstance().showCommonDialog(
            fragmentManager,
            context,
            "提示",
            "确定要解绑该支付宝账号吗?",
            "确定",
            object : GeneralPopUtil.OnConfirmListener {
                override fun confirm() {
                    // Form post with the bean's id as ids; in add mode the delete button is
                    // hidden, so there is no bean to remove.
                    val observable = RxHttp.postForm("/blade-member/api/memberbankcard/remove")
                        .add("ids", mAlipayManageBean?.id)
                        .asResponse(String::class.java)
                        .doOnSubscribe {
                            DialogLoader.showLoading(context)
                        }
                        .doFinally {
                            DialogLoader.stopLoading()
                        }
                    // this@AlipayAddFragment is needed because a plain this here would refer to
                    // the listener object.
                    observable.lifeOnMain(this@AlipayAddFragment).subscribe({
                        successHint("解绑成功")
                    }, object : OnError {
                        override fun onError(info: ErrorInfo) {
                            info.show(context)
                        }
                    })
                }
            })
    }

    /**
     * From the withdraw flow, this screen is replaced by a new manage list via startWithPop.
     * Otherwise a refresh event is posted for the existing list, then this screen pops back to it.
     * Edit mode always takes the second path, because its factory never sets FROM_TYPE.
     */
    fun successHint(string:String) {
        LatteToast.showSuccessful(context, string)
        if (mIsFromWithdraw) {
            startWithPop(AlipayManageFragment.newInstance(mIsFromWithdraw))
        } else {
            EventBusUtil.post(AlipayManageRefreshEvent())
            pop()
        }
    }

    companion object {
        private const val FROM_TYPE = "FROM_TYPE"
        private const val BEAN = "BEAN"

        @JvmStatic
        fun newInstance(isFromWithdraw: Boolean) =
            AlipayAddFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(FROM_TYPE,isFromWithdraw)
                }
            }

        @JvmStatic
        fun newInstance(bean: AlipayManageBean) =//编辑
            AlipayAddFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(BEAN, bean)
                }
            }
    }

}
