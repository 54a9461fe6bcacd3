/*
 * Routes each decode result from the SDK by scan type, uploads scan records to the server and
 * reports outcomes back to the decoder. Tracing codes go straight to upload. Anti-counterfeit
 * codes are first counted in statistics and passed to the scan-parameter handler. They are then
 * handed to Whitelisting or judged here by decode state, print quality and dot spacing. QR results
 * are passed back at once. The decoder stored by handleResult is shared by every later step and
 * every network callback, and its pause, reset and sendStateResult calls are the only way outcomes
 * leave this class.
 */
package com.priberio.decode.decode.handle;

import com.alibaba.fastjson.JSON;
import com.priberio.decode.authorization.model.lzymsuyuanjianweiBean;
import com.priberio.decode.camera.configuration.CameraConfiguration;
import com.priberio.decode.code.CrudeCodeDispose;
import com.priberio.decode.code.model.AntiFakeType;
import com.priberio.decode.code.model.Code;
import com.priberio.decode.code.model.CodeDrawingInfo;
import com.priberio.decode.code.model.CodeInfo;
import com.priberio.decode.code.model.CrudeCode;
import com.priberio.decode.code.model.DecodeState;
import com.priberio.decode.code.model.ScanCodeState;
import com.priberio.decode.code.model.ScanType;
import com.priberio.decode.configuration.Constants;
import com.priberio.decode.decode.ImageDecode1;
import com.priberio.decode.decode.constant.CodeModel;
import com.priberio.decode.decode.info.DecodeResultInfo;
import com.priberio.decode.scan.addition.AdditionMessageManage;
import com.priberio.decode.scan.model.ScanInfo;
import com.priberio.decode.scanparams.handle.ScanParamResultDispose;
import com.priberio.decode.utils.CodeParamsUtils;
import com.priberio.decode.utils.ConfigManager;
import com.priberio.lib.event.LiveBus;
import com.priberio.lib.net.RetrofitManage;
import com.priberio.lib.net.callback.NetCallback;
import com.priberio.lib.net.rxjava.NetObserver;
import com.priberio.lib.utils.log.LogUtil;
import com.priberio.lib.utils.sharedpreferences.SpUtil;

import io.reactivex.disposables.Disposable;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * SDK解码结果处理
 */
public class DecodeResultDispose {

    private String logTag = "DecodeResultDispose";
    /**
     * Holds the subscription of the most recent upload request, captured in onSubscribe.
     */
    private Disposable disposable;
    private NetObserver netObserver;
    //缓存已上报的复制码
    private Set<String> copiedCodes = new LinkedHashSet<>();
    private int pendingState = 0;
    private int errorCount = 0;
    private int retryCount = 0;

    /**
     * One instance builds the service for every upload request.
     */
    private RetrofitManage retrofitManage = new RetrofitManage();


    ScanParamResultDispose scanParamDispose = new ScanParamResultDispose();
    /**
     * Set on each handleResult call; until then notifyDecodeResult, resetDecode and pauseDecode do
     * nothing.
     */
    private ImageDecode1 imageDecode;
    /**
     * Gets this instance so whitelisted codes can use the same upload and reset paths.
     */
    private final Whitelisting whitelisting = new Whitelisting(this);

    /**
     * The decoder is stored before dispatching so the asynchronous upload callbacks can report to
     * it; scan types other than the three cases below are ignored.
     */
    public void handleResult(ImageDecode1 imageDecode1, DecodeResultInfo resultInfo) {
        String result = resultInfo.getResult();
        ScanType type = resultInfo.getScanType();
        imageDecode = imageDecode1;

        switch (type) {
            case tracing:  // 溯源码
                handleTracing(result);
                break;
            case authenticIdentification:  // 鉴伪码
                handleAuthentic(resultInfo);
                break;
            case qr:  // 二维码
                handleQrCode(result);
                break;
        }
    }


    /**
     * 溯源码处理
     */
    private void handleTracing(String result) {
        CrudeCode crudeCode = CrudeCodeDispose.parseCrudeCode(result);
        CodeDrawingInfo codeDrawingInfo = CrudeCodeDispose.parseDrawingInfo(crudeCode.getMarkingString());
        // Tracing codes carry no decode state, so the uploaded counterfeit field is sent empty.
        codeDrawingInfo.setDecodeState("");
        String antiFakeType = codeDrawingInfo.getAntiFakeType();

        // An anti-fake type equal to SCAN, or empty, is a normal tracing scan; any other value
        // uploads with SEARECH_DISCERN_ERROR, which the server-response handler reports as code
        // 10001.
        if (AntiFakeType.SCAN.value.equals(antiFakeType) || antiFakeType.isEmpty()) {
            uploadCodeInfo(crudeCode, codeDrawingInfo, ScanType.tracing, ScanCodeState.NORMAL);
        } else {
            uploadCodeInfo(crudeCode, codeDrawingInfo, ScanType.tracing, ScanCodeState.SEARECH_DISCERN_ERROR);
        }
    }

    /**
     * 鉴伪码处理
     */
    private void handleAuthentic(DecodeResultInfo resultInfo) {
        String result = resultInfo.getResult();
        CrudeCode crudeCode = CrudeCodeDispose.parseCrudeCode(result);
        CodeDrawingInfo codeDrawingInfo = CrudeCodeDispose.parseDrawingInfo(crudeCode.getMarkingString());

        //统计码信息
        String antiFakeType = codeDrawingInfo.getAntiFakeType();
        Code code = codeDrawingInfo.getCode();
        // Records this code's vid, cid, decode state, dot spacing and quality with the phone info
        // in statistics; the last argument is 2 when the Camera2 API is in use and 1 otherwise.
        CodeParamsUtils.getInstance().countCodeInfo(code.getVid(), code.getCid(), codeDrawingInfo.getDecodeState(), codeDrawingInfo.getDotSpacing(), codeDrawingInfo.getCodeDrawingQuality(), Constants.PhoneInfo.brand, Constants.PhoneInfo.osVersion, Constants.PhoneInfo.model, CameraConfiguration.isUseCamera2?2:1);


        dispatchScan(crudeCode, ScanType.authenticIdentification, imageDecode);

        //白名单模式
        // 判断是否是白名单
        if (whitelisting.isWhitelisted(code)) {
            whitelisting.dispatchByCid(crudeCode, codeDrawingInfo);
            pauseDecode();
            return;
        }

        //一般模式
        if (!(AntiFakeType.SCAN.value.equals(antiFakeType) && !antiFakeType.isEmpty())) {
            DecodeState decodeState = DecodeState.getDecodeState(codeDrawingInfo.getDecodeState());
            switch (decodeState) {
                // SUCCESS_6 is rewritten to SUCCESS_0, so the server only ever receives SUCCESS_0
                // for a good decode.
                case SUCCESS_0:
                case SUCCESS_6:
                    codeDrawingInfo.setDecodeState(DecodeState.SUCCESS_0.getValue());
                    handleDecodeSuccess(crudeCode, codeDrawingInfo);
                    break;

                case CODECOPY:
                    resetDecode();
                    break;

                case MODELERROR_01:
                case MODELERROR_02:
                    resetDecode();
                    break;

                case TOOBIG:
                    resetDecode();
                    break;
                // A failed decode still counts as a success when its quality is within the limit;
                // otherwise only oversized dot spacing leads to a copy report, and anything else
                // resets decoding.
                case FAIL:
                    if (isQualityOk(codeDrawingInfo.getCodeDrawingQuality())) {
                        codeDrawingInfo.setDecodeState(DecodeState.SUCCESS_0.getValue());
                        handleDecodeSuccess(crudeCode, codeDrawingInfo);
                    } else {
                        checkDotSpacing(crudeCode, codeDrawingInfo);
                    }
                    break;
                default:
                    resetDecode();
            }
        } else {
            notifyDecodeResult(10001, "鉴伪模式扫到溯源码", ScanType.authenticIdentification);
        }
    }

    /**
     * Null or empty quality is rejected, but a non-numeric string makes parseInt throw; for
     * example, with a limit of 50, "30" passes and "60" does not.
     */
    private boolean isQualityOk(String quality) {
        return quality != null && quality.length() > 0 && Integer.parseInt(quality) <= Constants.ScanInfo.PIC_QUALITY;
    }

    private void checkDotSpacing(CrudeCode crudeCode, CodeDrawingInfo codeDrawingInfo) {
        // Dot spacing must be a numeric string, or parseInt throws NumberFormatException.
        int size = Integer.parseInt(codeDrawingInfo.getDotSpacing());
        if (isDotSizeExceeded(size)) {
            reportCodeCopy(crudeCode, codeDrawingInfo);
        } else {
            resetDecode();
        }
    }

    /**
     * Dot spacing above MAX_SIZE turns even a good decode into a copy report; within the limit,
     * decoding pauses and the upload happens only when LOAD_SCAN_DATA is set.
     */
    private void handleDecodeSuccess(CrudeCode crudeCode, CodeDrawingInfo codeDrawingInfo) {
        int size = Integer.parseInt(codeDrawingInfo.getDotSpacing());
        if (!isDotSizeExceeded(size)) {
            pauseDecode();
            if (Constants.ScanInfo.LOAD_SCAN_DATA) {
                uploadCodeInfo(crudeCode, codeDrawingInfo, ScanType.authenticIdentification, ScanCodeState.NORMAL);
            }
        } else {
            reportCodeCopy(crudeCode, codeDrawingInfo);
        }
    }

    private boolean isDotSizeExceeded(int size) {
        return size > Constants.ScanInfo.MAX_SIZE;
    }

    /**
     * Decoding is paused on every call, but the notification and upload happen only the first time
     * a crude code string is seen; the set keeps every code for the life of this instance.
     */
    private void reportCodeCopy(CrudeCode crudeCode, CodeDrawingInfo codeDrawingInfo) {
        pauseDecode();
        String encyCode = crudeCode.getCrudeCode();
        if (!copiedCodes.contains(encyCode)) {
            copiedCodes.add(encyCode);
            codeDrawingInfo.setDecodeState(DecodeState.CODECOPY.getValue());
            notifyDecodeResult(10007, "复制码", ScanType.authenticIdentification);
            // This marker makes the upload callback skip handleServerResponse, so the user gets
            // only the 10007 notice and not a second result.
            codeDrawingInfo.setAntiFakeType(CodeModel.CODECOPY_ERROR.value);
            uploadCodeInfo(crudeCode, codeDrawingInfo, ScanType.authenticIdentification, ScanCodeState.CODECOPY_ERROR);
        }
    }


    /**
     * 二维码处理
     */
    private void handleQrCode(String result) {
        //二维码SDK内部结果处理
        notifyDecodeResult(1, result, ScanType.qr);
    }


    /**
     * 发起网络请求
     */
    public void uploadCodeInfo(CrudeCode crudeCode, CodeDrawingInfo codeDrawingInfo, ScanType scanType, ScanCodeState scanCodeState) {
        // Decoding is paused before the request so no new results arrive while it is in flight.
        pauseDecode();

        CodeInfo info = new CodeInfo();
        info.setCode(crudeCode.getEncryptionCode()); // 加密码
        info.setTimestamp("" + System.currentTimeMillis()); // 时间戳
        info.setScanType("" + scanType.getValue()); // 码类型
        info.setCounterfeit(codeDrawingInfo.getDecodeState()); // 解码状态，溯源码为空
        info.setAddr(Constants.LocationInfo.address); // 位置
        info.setLat("" + Constants.LocationInfo.latitude); // 纬度
        info.setLon("" + Constants.LocationInfo.longitude); // 经度
        info.setImei(Constants.PhoneInfo.imei); // IMEI
        info.setBrand(Constants.PhoneInfo.brand); // 手机品牌
        info.setModel(Constants.PhoneInfo.model); // 手机型号
        info.setOsVersion(Constants.PhoneInfo.osVersion); // 操作系统版本
        info.setPackgename(Constants.AppInfo.packagename); // 包名
        info.setAuthKey(Constants.AppInfo.sunkey);
        info.setSdkVersion(Constants.AppInfo.sdkversion);
        info.setOsType(Constants.PhoneInfo.ostype);

        // A null or empty user name is replaced by "-1" in the shared constant itself, so later
        // uploads also see "-1".
        if (Constants.AppInfo.userName == null || Constants.AppInfo.userName.length() == 0) {
            Constants.AppInfo.userName = "-1";
        }
        info.setUserid(Constants.AppInfo.userName);
        info.setUserId(Constants.AppInfo.userName);
        // Authentication and tracing scans give codeType 1, which is sent as "0"; a QR scan gives
        // 0 and is sent as "1".
        int codeType = scanType.getValue() == ScanType.authenticIdentification.getValue() || scanType.getValue() == ScanType.tracing.getValue() ? 1 : 0;
        info.setCodeType(codeType == 1 ? "0" : "1");
        info.setLang(Constants.AppInfo.lang);

        // The base URL is read from shared preferences on every upload, with an empty string if no
        // value is stored.
        String url = SpUtil.getString(ConfigManager.getInstance().getContext(), "scan_service_url", "");
        retrofitManage.createService(url).postJsonNet("decode/qcc", info).subscribe(netObserver = new NetObserver(new NetCallback() {
            @Override
            public void onResponse(String data) {
                lzymsuyuanjianweiBean bean = JSON.parseObject(data, lzymsuyuanjianweiBean.class);
                // Only a result code equal to NORMAL's value counts as success; any other code is
                // passed to the app as 10009 with the server's message.
                if (bean.getResultCode().equals(ScanCodeState.NORMAL.value)) {
                    lzymsuyuanjianweiBean.DataBean.ScanParamBean scanParamBean = bean.getData().getScanParam();
                    String cameraType = scanParamBean.getCameraType();
                    String dotSize = scanParamBean.getDotSize();
                    String maxDistance = scanParamBean.getMaxDistance();
                    String picQuality = scanParamBean.getPicQuality();
                    String warnDistance = scanParamBean.getWarnDistance();
                    ScanInfo scanInfo = new ScanInfo();
                    scanInfo.setCameraType(cameraType);
                    scanInfo.setMaxDotSize(dotSize);
                    scanInfo.setMaxDistance(warnDistance);
                    scanInfo.setMinDistance(maxDistance);
                    scanInfo.setPicQuality(picQuality);
                    // Scan parameters from the server are stored and also posted as a sticky event
                    // under "key_sdk_info", so subscribers that register later still receive them.
                    new AdditionMessageManage().setScanInfo(scanInfo);
                    LiveBus.getDefault().postStickyEvent("key_sdk_info", scanInfo);

                    String antiFakeType = codeDrawingInfo.getAntiFakeType();
                    if (!CodeModel.CODECOPY_ERROR.value.equals(antiFakeType)) {
                        handleServerResponse(scanCodeState, bean, scanType);
                    }
                } else {
                    notifyDecodeResult(10009, bean.getMessage(), scanType);
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onError(Throwable e) {
                // Any network or parsing failure is reported as -1.
                notifyDecodeResult(-1, "网络异常", scanType);
            }
        }));

    }

    public void dispatchScan(CrudeCode crudeCode, ScanType scanType, ImageDecode1 imageDecode1) {
        scanParamDispose.handleScanParam(crudeCode, scanType, imageDecode1);
    }

    /**
     * 请求结果处理
     */
    private void handleServerResponse(ScanCodeState scanCodeState, lzymsuyuanjianweiBean data, ScanType scanType) {
        // The server's result code is checked against "0", and the scan state chosen before the
        // upload picks the code sent to the app; states with no case here send nothing.
        if ("0".equals(data.getResultCode())) {
            switch (scanCodeState) {
                case NORMAL:
                    notifyDecodeResult(0, data.getData().getUrl(), scanType);
                    break;
                case DISCERN_SEARECH_ERROR:
                    notifyDecodeResult(10001, data.getData().getUrl(), scanType);
                    break;
                case SEARECH_DISCERN_ERROR:
                    notifyDecodeResult(10001, data.getData().getUrl(), scanType);
                    break;
                case FAIL:
                    notifyDecodeResult(-1, "", scanType);
                    break;
            }
        } else {
            //通知应用层服务端报错信息
            notifyDecodeResult(10009, data.getMessage(), scanType);
        }
    }

    /**
     * 扫码结果通知
     */
    public void notifyDecodeResult(int errorCode, String message, ScanType scanType) {
        // The decoder is paused before the result is sent, so scanning stays stopped until the app
        // resumes it.
        if (imageDecode != null) {
            imageDecode.pauseDecode();
            imageDecode.sendStateResult(errorCode, message, scanType.getValue());
        }
    }

    /**
     * Resetting lets the decoder keep scanning after a result that was rejected.
     */
    public void resetDecode() {
        if (imageDecode != null) {
            LogUtil.w(logTag, "decodeReset");
            imageDecode.resetDecode();
        }
    }

    public void pauseDecode() {
        if (imageDecode != null) {
            LogUtil.w(logTag, "decodePause");
            imageDecode.pauseDecode();
        }
    }

}
