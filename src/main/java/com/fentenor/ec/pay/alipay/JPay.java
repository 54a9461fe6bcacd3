package com.fentenor.ec.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Starts an Alipay app payment for a signed order string and reports the outcome to an
 * {@link AliPayListener} on the main thread.
 * <p>
 * This build carries no Alipay client SDK, so no payment can be made: every request is answered
 * as unpaid through {@link AliPayListener#onPayError(int, String)}.
 */
public class JPay {

    public static final int ALI_PAY_NOT_AVAILABLE = 1;

    private static JPay mJPay;
    private Activity mActivity;

    private JPay(Activity activity) {
        mActivity = activity;
    }

    public static JPay getIntance(Activity activity) {
        if (mJPay == null) {
            synchronized (JPay.class) {
                if (mJPay == null) {
                    mJPay = new JPay(activity);
                }
            }
        }
        mJPay.mActivity = activity;
        return mJPay;
    }

    public void toAliPay(String payInfo, AliPayListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onPayError(ALI_PAY_NOT_AVAILABLE, "支付宝支付不可用"));
    }

    public interface AliPayListener {
        void onPaySuccess();

        void onPayError(int error_code, String message);

        void onPayCancel();
    }
}
