/*
 * Shows a read-only bottom popup that summarizes a WinliConfirmUserInfoBean, with back and confirm
 * buttons. The bean's name, gender, birthday and place are copied into text views once, at
 * construction. Back dismisses the popup. Confirm only hands the popup to the
 * OnConfirmClickListener, which decides what comes next.
 */
package com.fentenor.ec.main.winli

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView

import com.fentenor.ec.R

import razerdp.basepopup.BasePopupWindow

class WinliConfirmUserInfoPopup : BasePopupWindow {
    // 点击确认回调
    private var mListener: OnConfirmClickListener? = null
    // 姓名
    private lateinit var tvName : TextView
    // 性别
    private lateinit var tvGender : TextView
    // 生日
    private lateinit var tvDate : TextView
    // 出生地点
    private lateinit var tvPlace : TextView
    // 返回、确认
    private lateinit var tvBack : TextView
    private lateinit var tvConfirm : TextView
    constructor(context: Context?) : super(context)

    /**
     * Only this constructor binds the views and fills them from the bean.
     */
    constructor(context: Context?, bean:WinliConfirmUserInfoBean) : this(context) {
        //初始化控件并赋值
        initView(bean)
    }

    //提供设置确认按钮回调
    fun setOnConfirmClickListener(listener: OnConfirmClickListener): WinliConfirmUserInfoPopup {
        // Returns this so the call can be chained right after construction.
        mListener = listener
        return this
    }

    // 点击事件
    interface OnConfirmClickListener {
        fun onConfirm(popup: BasePopupWindow)
    }

    override fun onCreateContentView(): View {
        return createPopupById(R.layout.winli_popup_confirm_user_info)
    }

    //初始化控件并赋值
    private fun initView(bean:WinliConfirmUserInfoBean) {
        tvName = findViewById(R.id.tvName)
        tvGender = findViewById(R.id.tvGender)
        tvDate = findViewById(R.id.tvDate)
        tvPlace = findViewById(R.id.tvPlace)
        tvBack = findViewById(R.id.tvBack)
        tvConfirm = findViewById(R.id.tvConfirm)

        //点击事件逻辑
        tvBack.setOnClickListener {
            dismiss()
        }
        tvConfirm.setOnClickListener {
            // The popup is not dismissed here. Closing it is left to the listener, which receives
            // the popup.
            mListener?.onConfirm(this)
        }
        //赋值
        tvName.text = bean.name
        // Gender 0 shows 男, and any other value, such as 1 or 2, shows 女.
        tvGender.text = if (bean.gender == 0) "男" else "女"
        // The birthday field fills the date view. The bean's caltype and date fields are not
        // shown.
        tvDate.text = bean.birthday
        tvPlace.text = bean.place
    }

    //显示/关闭动画
    override fun onCreateShowAnimation(): Animation? {
        return AnimationUtils.loadAnimation(context, R.anim.hd_push_bottom_in)
    }
    override fun onCreateDismissAnimation(): Animation? {
        return AnimationUtils.loadAnimation(context, R.anim.hd_push_bottom_out)
    }
}
