/*
 * Acts as the SDK's entry point and routes calls to three helpers: the camera through the Scan
 * superclass, decode control through a ScanOpenerationIml, and app, user, phone and location data
 * through an AdditionMessageManage. The expected order is init, then statScan to reset the
 * decoder, start ScanManager and open the camera on a TextureView, then stopScan to stop decoding,
 * upload data and close the camera. A listener registered before init still reaches the camera,
 * because init passes the stored listener to initDevice.
 */
package com.priberio.decode.scan;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.TextureView;
import android.widget.ImageView;

import com.priberio.decode.authorization.SDKManager;
import com.priberio.decode.configuration.Constants;
import com.priberio.decode.decode.ScanManager;
import com.priberio.decode.decode.info.ScreenInfo;
import com.priberio.decode.scan.addition.AdditionMessageManage;
import com.priberio.decode.scan.addition.AdditionScatteredMessage;
import com.priberio.decode.scan.assist.PreviewAssist;
import com.priberio.decode.scan.listener.OnScanListener;
import com.priberio.decode.scan.model.AppInfo;
import com.priberio.decode.scan.model.PhoneInfo;
import com.priberio.decode.scan.scaninterface.DecodeOperation;
import com.priberio.decode.utils.CodeParamsUtils;

/**
 * 主控类
 * 管理sdk配置及操作
 *
 */

public class PriberioScanManage extends Scan implements AdditionScatteredMessage, DecodeOperation {

    private String TAG = "PriberioScanManage";

    /**
     * Only init sets this, and nothing clears it. statScan refuses to run while it is false, but
     * stopScan only logs.
     */
    private boolean mIsInited = false;
    /**
     * Kept so that init can hand it to the camera agent, which does not exist until initDevice
     * runs.
     */
    private OnScanListener mOnScanListener;
    private ScanOpenerationIml mScanOpenerationIml;
    private AdditionScatteredMessage mAdditionScatteredMessage;
    private PreviewAssist mPreviewAssist;

    public PriberioScanManage() {
        mScanOpenerationIml = new ScanOpenerationIml();
        mAdditionScatteredMessage = new AdditionMessageManage();
        mPreviewAssist = new PreviewAssist(); //预览辅助类
    }

    /**
     * Calling init again reuses the existing camera agent and passes it the current listener
     * again.
     */
    public void init() {
        mIsInited = true;
        initDevice(mOnScanListener);
        CodeParamsUtils.getInstance().init();
    }

    /**
     * 关闭解码
     */
    public void stopDecode() {
        if (mScanOpenerationIml != null)
            mScanOpenerationIml.stopDecode();
        // This runs even when there is no decode helper, so each stopDecode call, including the
        // one inside stopScan, triggers an upload.
        CodeParamsUtils.getInstance().uploadData();
    }

    /**
     * 重置解码
     */
    public void decodeReset() {
        if (mScanOpenerationIml != null) mScanOpenerationIml.resetDecode();
    }

    /**
     * 暂停解码
     */
    public void decodePause() {
        if (mScanOpenerationIml != null) mScanOpenerationIml.pauseDecode();
    }
    /**
     * 设置 预览方向与大小
     * @param screenInfo screenInfo 屏幕信息
     */
    public void setScreenInfo(ScreenInfo screenInfo) {
        if (mScanOpenerationIml != null) mScanOpenerationIml.setScreenInfo(screenInfo);
    }

    /**
     * 开启扫码
     * @param activity    activity
     * @param textureView TextureView
     */
    public void statScan(Activity activity, TextureView textureView) {
        if (!mIsInited) {
            Log.e("priberio", TAG + " 未被初始化");
            return;
        }
        if (activity == null || textureView == null) {
            Log.e("priberio", "textureView或activity为null");
            return;
        }
        decodeReset(); //重置解码程序
        ScanManager.getInstance().startScan(activity);
        openDevice(activity, textureView);
    }

    /**
     * 关闭扫码
     */
    public void stopScan() {
        // Unlike statScan, this does not return here. Decoding is still stopped and data uploaded
        // before init, and closeDevice then does nothing because no camera agent exists yet.
        if (!mIsInited) {
            Log.e("priberio", TAG + " 未被初始化");
        }
        stopDecode();
        closeDevice();
    }

    /**
     * 注销扫码的回调接口
     * @param listener OnScanListener
     */
    @Override
    public void unRegisterScanListerer(OnScanListener listener) {
        // Clears the stored field and the camera agent's listener. The argument is ignored.
        mOnScanListener = null;
        setOnScanListener(null);
    }

    /**
     * 开关闪光灯
     * @param isOpen 是否打开
     * @return boolean
     */
    @Override
    public boolean switchFlashlight(boolean isOpen) {
        return super.switchFlashlight(isOpen);
    }

    /**
     * 注册扫码回调接口
     * @param onScanListener OnScanListener
     */
    @Override
    public void registerScanListener(OnScanListener onScanListener) {
        mOnScanListener = onScanListener;
        setOnScanListener(mOnScanListener);
    }


    /**
     * 设置解码模式
     * @param type SCAN_TYPE
     * @return SCAN_TYPE
     */
    @Override
    public int setScanMode(int type) {
        // Returns the requested code, not the mode that was applied. For example, 5 falls to the
        // default branch, sets single-code mode and still returns 5. With no decode helper,
        // nothing changes and the input is returned.
        int scanType = type;
        if (mScanOpenerationIml == null) {
            return scanType;
        }
        switch (scanType) {
            case 0:
                mScanOpenerationIml.setSingleDecodeMode();
                break;
            case 1:
                mScanOpenerationIml.setMultiDecodeMode();
                break;
            case 2:
                mScanOpenerationIml.setAutoDecodeMode();
                break;
            default:
                mScanOpenerationIml.setSingleDecodeMode();
                break;
        }
        return scanType;
    }

    /**
     * 设置地址信息
     * @param longitude double
     * @param latitude  double
     * @param address   String
     */
    @Override
    public void setLocationDetails(double longitude, double latitude, String address) {
        if (mAdditionScatteredMessage != null)
            mAdditionScatteredMessage.setLocationDetails(longitude, latitude, address);
    }

    /**
     * 设置用户名信息
     * @param userName String
     */
    @Override
    public void setUserName(String userName) {
        // The else branch writes the shared constant directly, the same field that
        // AdditionMessageManage.setUserName fills.
        if (mAdditionScatteredMessage != null) mAdditionScatteredMessage.setUserName(userName);
        else Constants.AppInfo.userName = userName;
    }

    /**
     * 设置应用信息
     * @param appInfo AppInfo
     */
    @Override
    public void setAppInfo(AppInfo appInfo) {
        mAdditionScatteredMessage.setAppInfo(appInfo);
    }

    /**
     * 设置手机信息
     * @param phoneInfo PhoneInfo
     */
    @Override
    public void setPhoneInfo(PhoneInfo phoneInfo) {
        mAdditionScatteredMessage.setPhoneInfo(phoneInfo);
    }

    /**
     * 设置预览框与屏幕方向
     * @param scanningFrame ScanningFrame
     * @param textureView      TextureView
     */
    public void setPreviewAssist(ImageView scanningFrame, TextureView textureView) {
        if (mPreviewAssist == null) {
            return;
        }
        // Both views must already be laid out, because getWidth and getHeight return zero before
        // layout, which would give a zero preview size and a zero-size frame.
        setScreenInfo(mPreviewAssist.getScreenInfo(scanningFrame, textureView));
    }


    public void getSDKAuthorization(Context context) {
        // Skips the request when SDKManager already reports authorization, so repeated calls do
        // not ask again.
        if (SDKManager.getInstance().isAuthorization()) {
            return;
        }
        SDKManager.getInstance().getSDKAuthorizaion(context);
    }

    /**
     * 获取SDK授权信息
     *
     * @return boolean
     */
    public boolean isAuthorization() {
        return SDKManager.getInstance().isAuthorization();
    }
}
