/*
 * Wraps a Dialog whose content is a PayPassView. The constructor already shows the dialog, so the
 * setters change a window that is already visible, and each returns this for chaining. The caller
 * gets the view through getPayViewPass to attach its listener, and closes the dialog with dismiss.
 */
package com.fentenor.core.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * 支付密码弹窗：创建即显示，内容为 PayPassView；各 set 方法可链式调用
 */
public class PayPassDialog {

    private final Dialog mDialog;
    private final Window mWindow;
    private final PayPassView mPayPassView;

    public PayPassDialog(Context context, int themeResId) {
        mPayPassView = new PayPassView(context);
        mDialog = new Dialog(context, themeResId);
        mDialog.setCancelable(true);
        mDialog.setContentView(mPayPassView);
        mDialog.show();
        // The window is read after show() and can be null, which is why every window setter checks
        // it first and does nothing when it is missing.
        mWindow = mDialog.getWindow();
    }

    public PayPassView getPayViewPass() {
        return mPayPassView;
    }

    /**
     * true：返回键可关闭弹窗
     */
    public PayPassDialog setAlertDialog(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    /**
     * 弹窗宽高与背景变暗程度（0~1）
     */
    public PayPassDialog setWindowSize(int width, int height, float dimAmount) {
        if (mWindow != null) {
            mWindow.setLayout(width, height);
            mWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            mWindow.setDimAmount(dimAmount);
        }
        return this;
    }

    /**
     * true：点击弹窗外部关闭
     */
    public PayPassDialog setOutColse(boolean outCancel) {
        mDialog.setCanceledOnTouchOutside(outCancel);
        return this;
    }

    /**
     * 弹出动画样式与弹窗位置
     */
    public PayPassDialog setGravity(int animationStyle, int gravity) {
        if (mWindow != null) {
            mWindow.setWindowAnimations(animationStyle);
            mWindow.setGravity(gravity);
        }
        return this;
    }

    /**
     * When the dialog isn't showing, this call does nothing.
     */
    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
