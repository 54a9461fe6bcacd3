/*
 * Keeps one process-wide instance. Every getIntance(activity) call replaces its activity, and its
 * listener lives for one payment. toWxPay stores the listener, checks that WeChat can pay and
 * sends the request. The answer arrives later through onResp, which maps the code to success,
 * cancel or error. Every outcome, including the early errors from callError, clears the listener,
 * so a late or repeated response finds none and is dropped.
 */
package com.fentenor.ec.pay.wxpay;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Starts a WeChat Pay app payment through the WeChat open SDK and reports the outcome to a
 * {@link WxPayListener}. The WeChat app answers through the pay entry activity, which hands the
 * response code to {@link #onResp(int, String)}.
 */
public class JPay {

    /**
     * Codes passed to onPayError: 1 and 2 come from toWxPay before or while sending, and 3 from
     * any response other than OK or cancel.
     */
    public static final int WEIXIN_VERSION_LOW = 1;
    public static final int WEIXIN_SEND_FAILED = 2;
    public static final int WEIXIN_PAY_FAILED = 3;

    private static JPay mJPay;
    private Activity mActivity;
    private WxPayListener mWxPayListener;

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
        // Set even when the instance already existed, so toWxPay uses the latest caller's
        // activity.
        mJPay.mActivity = activity;
        return mJPay;
    }

    public static JPay getIntance() {
        return mJPay;
    }

    public void toWxPay(String appId, String partnerId, String prepayId,
                        String nonceStr, String timeStamp, String sign, WxPayListener listener) {
        mWxPayListener = listener;
        IWXAPI api = WXAPIFactory.createWXAPI(mActivity.getApplicationContext(), appId, true);
        api.registerApp(appId);
        if (!api.isWXAppInstalled() || api.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT) {
            callError(WEIXIN_VERSION_LOW, "未安装微信或者微信版本过低");
            return;
        }
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.sign = sign;
        // A false return means the request was not handed to WeChat, so the error is reported at
        // once.
        if (!api.sendReq(req)) {
            callError(WEIXIN_SEND_FAILED, "调起微信支付失败");
        }
    }

    /**
     * Called with the WeChat pay response code (BaseResp.ErrCode).
     */
    public void onResp(int errorCode, String errorStr) {
        // A null listener means no payment is pending, because none was started or it was already
        // answered.
        if (mWxPayListener == null) {
            return;
        }
        if (errorCode == BaseResp.ErrCode.ERR_OK) {
            mWxPayListener.onPaySuccess();
        } else if (errorCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            mWxPayListener.onPayCancel();
        } else {
            mWxPayListener.onPayError(WEIXIN_PAY_FAILED, errorStr);
        }
        mWxPayListener = null;
    }

    private void callError(int code, String message) {
        if (mWxPayListener != null) {
            mWxPayListener.onPayError(code, message);
        }
        mWxPayListener = null;
    }

    public interface WxPayListener {
        void onPaySuccess();

        void onPayError(int error_code, String message);

        void onPayCancel();
    }
}
