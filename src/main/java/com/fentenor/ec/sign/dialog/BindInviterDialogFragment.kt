/*
 * Runs a dialog where the user enters an inviter's code, looks that inviter up on the server and
 * binds them to the current member. Each edit that leaves at least six characters sends a lookup.
 * A reply that matches the field stores the inviter in mUserInfoBean and enables the bind button,
 * while a failed lookup or a shorter entry clears it. Skipping asks for confirmation, then looks
 * up defaultCode with isBindDefault true, so its reply goes straight to submission instead of to
 * the screen. A successful submission updates the user, notifies any open LoginActivity and closes
 * the dialog.
 */
package com.fentenor.ec.sign.dialog

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.StringUtils
import com.fentenor.app.live.dialog.BasePlatformDialogFragment
import com.fentenor.app.live.view.alpha.AlphaRTextView
import com.fentenor.core.app.LatteCache
import com.fentenor.core.app.LatteToast
import com.fentenor.core.rxhttp.OnError
import com.fentenor.core.rxhttp.RxHttp
import com.fentenor.core.rxhttp.entity.ErrorInfo
import com.fentenor.core.ui.loader.DialogLoader
import com.fentenor.core.util.RepeatClickUtils
import com.fentenor.core.util.umeng.UMengUtils
import com.fentenor.ec.R
import com.fentenor.ec.sign.LoginActivity
import com.fentenor.ec.sign.bean.UserInfoBean
import com.fentenor.ec.utils.bindInviter
import com.rxjava.rxlife.RxLife
import io.reactivex.functions.Consumer
import razerdp.basepopup.BasePopupWindow

class BindInviterDialogFragment : BasePlatformDialogFragment() {

    private var mInviteCode: String? = null
    /**
     * Inviter accepted for the current entry; while null the bind click does nothing, and
     * bindInviterSubmit reads it with !!.
     */
    private var mUserInfoBean: UserInfoBean? = null
    private val defaultCode = "13000000000"

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_bind_inviter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<EditText>(R.id.input_phone)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    mInviteCode = s?.toString()
                    // An empty field only disables the bind button and sends no lookup.
                    if (StringUtils.isEmpty(mInviteCode)) {
                        requireView().findViewById<AlphaRTextView>(R.id.bind_btn).isEnabled = false
                    } else {
                        // Look up the inviter once at least 6 characters are entered
                        if ((mInviteCode?.length ?: 0) >= 6) {
                            // Each qualifying edit sends its own request, so a reply can arrive
                            // after the text has changed again; setUserData checks for that.
                            queryUserInfoBean(mInviteCode, false)
                        } else {
                            clearInputCode()
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })

        requireView().findViewById<AlphaRTextView>(R.id.bind_btn).setOnClickListener {
            KeyboardUtils.hideSoftInput(requireView().findViewById(R.id.input_phone))
            // The click goes on only when isFastClick() returns true; otherwise it is ignored.
            if (!RepeatClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            if (mUserInfoBean != null)
                bindInviterSubmit() // 绑定推荐人
        }

        requireView().findViewById<AlphaRTextView>(R.id.skip_btn).setOnClickListener {
            KeyboardUtils.hideSoftInput(requireView().findViewById(R.id.input_phone))
            if (!RepeatClickUtils.isFastClick()) {
                return@setOnClickListener
            }
            // The popup is shown over this fragment's dialog, and nothing is bound unless its
            // confirm listener runs.
            BindInviterAlertPopup(dialog, object : BindInviterAlertPopup.OnConfirmClickListener {
                override fun onClick(basePopup: BasePopupWindow?) {
                    // 绑定默认的
                    queryUserInfoBean(defaultCode, true)
                    basePopup!!.dismiss()
                }
            }).showPopupWindow()
        }
    }


    /**
     * Runs when a lookup fails or the entry drops below six characters; it leaves the bind
     * button's enabled state as it is.
     */
    private fun clearInputCode() {
        // 清空相关信息
        requireView().findViewById<TextView>(R.id.user_name_tip).text = ""
        mUserInfoBean = null
    }

    /**
     * Precondition: mUserInfoBean is non-null, which the check in the bind click ensures, as does
     * the default lookup by setting it first. The request sends the current member id with the
     * inviter's memberInviteCode and id.
     */
    private fun bindInviterSubmit() {
        DialogLoader.showLoading(activity)
        RxHttp.postForm("/blade-member/memberinfo/frontend/addInviteCode")
            .add("memberId", LatteCache.getUserId())
            .add("inviteCode", mUserInfoBean!!.memberInviteCode)
            .add("superiorId", mUserInfoBean!!.id)
            .asResponse(UserInfoBean::class.java)
            .`as`(
                RxLife.asOnMain(requireView().findViewById<EditText>(R.id.input_phone))
            )
            .subscribe(object : Consumer<UserInfoBean> {
                override fun accept(userInfoBean: UserInfoBean) {
                    UMengUtils.onEvent(activity, "register_successful")
                    DialogLoader.stopLoading()
                    userInfoBean.bindInviter()
                    // Every LoginActivity still in the activity list gets onActivityResult with
                    // request code 100 and RESULT_OK, called directly rather than through the
                    // framework.
                    val activityList = ActivityUtils.getActivityList()
                    for (tempActivity in activityList) {
                        if (tempActivity is LoginActivity) {
                            tempActivity.onActivityResult(100, Activity.RESULT_OK, null)
                        }
                    }
                    // Allowing state loss lets the dismiss go through even if the reply arrives
                    // after the host has saved its state.
                    dismissAllowingStateLoss()
                }
            }, object : OnError {
                override fun onError(info: ErrorInfo) {
                    DialogLoader.stopLoading()
                    LatteToast.showError(activity, info.errorMsg)
                }
            })
    }

    /**
     * 查询邀请人信息
     */
    fun queryUserInfoBean(inviteCode: String?, isBindDefault: Boolean) {
        // Replies go to setUserData for typed codes, or straight to bindInviterSubmit when
        // isBindDefault is true.
        RxHttp.postForm("/blade-member/memberinfo/frontend/inviteCode")
            .add("inviteCode", inviteCode)
            .asResponse(UserInfoBean::class.java)
            .`as`(RxLife.asOnMain(requireView().findViewById<EditText>(R.id.input_phone)))
            .subscribe(object : Consumer<UserInfoBean> {
                override fun accept(userInfoBean: UserInfoBean) {
                    if (isBindDefault) {
                        mUserInfoBean = userInfoBean
                        bindInviterSubmit()
                    } else {
                        setUserData(userInfoBean)
                    }
                }

            }, object : OnError {
                override fun onError(info: ErrorInfo) {
                    // Error code 888 clears the inviter silently; every other error also shows its
                    // message.
                    if (info.errorCode != 888) {
                        LatteToast.showError(activity, info.errorMsg)
                    }
                    clearInputCode()
                }
            })
    }

    private fun setUserData(userInfo: UserInfoBean) {
        // Reads the field as it is now, not the code the request was sent with.
        var inviteCode = requireView().findViewById<EditText>(R.id.input_phone).text.toString()
        // A stale reply whose phone no longer equals the trimmed text returns here without
        // touching the button, the bean or the tip.
        if (inviteCode.trim() == userInfo.phone) {
            requireView().findViewById<AlphaRTextView>(R.id.bind_btn).isEnabled = true
            mUserInfoBean = userInfo
        } else {
            return
        }

        // Without a full name, the tip shows the inviter's phone instead.
        if (!StringUtils.isEmpty(userInfo.fullName)) {
            // type is 1-based, so type 1 reads userTypes[0]. A type outside the array's range
            // shows the name alone.
            val userTypes = resources.getStringArray(R.array.userType)
            val userType = userTypes.getOrNull(userInfo.type - 1)
            requireView().findViewById<TextView>(R.id.user_name_tip).text =
                "推荐人：" + userInfo.fullName + (if (userType != null) "(" + userType + ")" else "")
        } else {
            requireView().findViewById<TextView>(R.id.user_name_tip).text =
                "推荐人手机号：" + userInfo.phone
        }
    }

    override fun getDialogSize(dialogSize: IntArray?) {
        // Width is 88% of the screen, truncated, so a 1080 px screen gives 950 px; a null array is
        // left untouched.
        dialogSize?.run { this[0] = (ScreenUtils.getScreenWidth() * 0.88f).toInt() }
        dialogSize?.run { this[1] = WindowManager.LayoutParams.WRAP_CONTENT }
    }
}
