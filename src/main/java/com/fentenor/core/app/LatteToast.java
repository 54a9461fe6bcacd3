/*
 * Shows short messages in two ways: plain centred toasts through the ToastUtils default maker, and
 * icon toasts built from the toast_center layout and shown with DToast. The success, warning and
 * error shortcuts pass an icon type to showToast.
 */
package com.fentenor.core.app;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dovar.dtoast.DToast;
import com.fentenor.core.R;

public class LatteToast {
    //成功
    public static final int ICON_TYPE_SUCCESS = 1;
    //错误
    public static final int ICON_TYPE_FAIL = 2;
    //警告
    public static final int ICON_TYPE_INFO = 3;

    //居中显示
    public static void showCenterLong(CharSequence msg) {
        initToastAttr();
        ToastUtils.showLong(msg);
    }

    public static void showCenterLong(int resId) {
        initToastAttr();
        ToastUtils.showLong(resId);
    }

    public static void showCenterShort(CharSequence msg) {
        initToastAttr();
        ToastUtils.showShort(msg);
    }

    public static void showCenterShort(int resId) {
        initToastAttr();
        ToastUtils.showShort(resId);
    }

    /**
     * Mutates the library-wide default maker, so later ToastUtils calls elsewhere also appear
     * centred with semi-transparent black and white styling.
     */
    private static void initToastAttr() {
        ToastUtils.getDefaultMaker().setGravity(Gravity.CENTER, 0, 0);
        ToastUtils.getDefaultMaker().setBgColor(0xcc000000);
        ToastUtils.getDefaultMaker().setTextColor(0xffffffff);
    }

    /**
     * 自定义Toast
     */
    public static void showSuccessful(Context context, String message) {
        showToast(context, ICON_TYPE_SUCCESS, message);
    }

    public static void showWarn(Context context, String message) {
        showToast(context, ICON_TYPE_INFO, message);
    }

    public static void showError(Context context, String message) {
        showToast(context, ICON_TYPE_FAIL, message);
    }

    public static void showToast(Context context, int iconType, String message) {
        if (context == null) return;
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.toast_center, null);
        ImageView imgIcon = toastRoot.findViewById(R.id.img_icon);
        TextView tvMsg = toastRoot.findViewById(R.id.tv_msg);
        // Any iconType other than success or fail, including ICON_TYPE_INFO or an unknown value
        // such as 0, gets the warning icon.
        if (ICON_TYPE_SUCCESS == iconType) {
            imgIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.toast_icon_success));
        } else if (ICON_TYPE_FAIL == iconType) {
            imgIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.toast_icon_error));
        } else {
            imgIcon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.toast_icon_warn));
        }
        // The message view is only ever made visible here, never hidden, so an empty message
        // relies on the layout's own visibility.
        if (!StringUtils.isEmpty(message)) {
            tvMsg.setVisibility(View.VISIBLE);
        }
        // The text is set through DToast by view ID, and the y offset of 30 shifts the toast
        // slightly from the exact centre.
        DToast.make(context)
                .setView(toastRoot)
                .setText(R.id.tv_msg, message)
                .setGravity(Gravity.CENTER, 0, 30)
                .show();
    }
}
