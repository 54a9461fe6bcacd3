/*
 * Runs a camera scanning screen that reads plain QR codes or cloud codes through a scan manager,
 * and can also decode a QR image picked from the gallery. Lazy init creates and starts the
 * manager; 300 ms later it registers location updates and the button listeners, and each location
 * fix is pushed into the manager and kept for later requests. A cloud-code result has its pid
 * extracted and is posted for validation, signed with a nonce, a timestamp and an HMAC-SHA256
 * signature over the same sorted fields; on success the returned HTML opens in a web activity. A
 * QR result leads to login, a warning or a web page, and then the host activity is finished.
 */
package com.fentenor.ec.main.index.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.DeviceUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dlong.rep.dlocationmanager.DLocationTools;
import com.dlong.rep.dlocationmanager.DLocationUtils;
import com.dlong.rep.dlocationmanager.OnLocationChangeListener;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.Latte;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.Base64;
import com.fentenor.core.util.glide.GlideEngine;
import com.fentenor.ec.R;
import com.fentenor.ec.main.index.bean.ScanCloudCodeParam;
import com.fentenor.ec.sign.LoginActivity;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.fentenor.ec.web.CommonWebActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.ruffian.library.widget.RTextView;
import com.priberio.decode.camera.view.AutoFitTextureView;
import com.priberio.decode.scan.PriberioScanManage;
import com.priberio.decode.scan.listener.OnScanListener;
import com.priberio.decode.scan.model.AppInfo;
import com.priberio.decode.scan.model.PhoneInfo;
import com.priberio.decode.scan.result.ScanResult;
import com.priberio.lib.utils.SystemUtil;

import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.WeakHashMap;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

/**
 * Also receives window focus changes from its host, which it uses to hand the capture overlay and
 * preview surface to the scan manager.
 */
public class ScanFragment extends LatteFragment implements OnWindowFocusChangedListener {
    //扫码模式
    private int mScanMode = 2;
    //量子码id
    private String mQuantumCode;
    //经度
    private double    mLongtitude;
    //纬度
    private double    mLatitude;
    /**
     * Street name from the latest location fix. It stays null until the first fix arrives, and it
     * goes into both the request body and the signature.
     */
    private String mAddress;
    /**
     * Created in initPriberioScan during lazy init. Every other use checks it for null, because
     * visibility callbacks can arrive before it exists.
     */
    private PriberioScanManage mPriberioScanManage;
    /**
     * 64-character random string, regenerated for each validation request and sent both as a
     * header and inside the signature input.
     */
    private String          mNonce;
    //时间戳
    private long   mTimestamp;
    //扫描校验json参数
    private ScanCloudCodeParam mScanCloudCodeParam;
    /**
     * Captured in onBindView and used for location lookups and system info; it is null before the
     * view is bound.
     */
    private Context mContext;
    //顶部TitleBar
    private TitleBar mTopBar;
    //相册按钮
    private LinearLayout mLlGallery;
    //闪光灯按钮
    private LinearLayout mLlFlashlight;
    private TextView mTvFlashlight;
    //扫描帮助
    private LinearLayout mLlHelp;
    //底部扫描二维码
    private RTextView    mTvQrCode;
    //底部扫描量子云码
    private RTextView    mTvCloudCode;
    //预览的图片
    private ImageView    mIvCapture;
    //预览的textureview
    private AutoFitTextureView mTextureView;
    //提示扫码文本
    private TextView mTvHint;
    /**
     * Log tag shared by the location callbacks.
     */
    private static final String TAG = "location";

    //定位成功的监听回调
    private OnLocationChangeListener locationChangeListener= new OnLocationChangeListener() {
        //上一次成功获得的定位方法。
        @Override
        public void getLastKnownLocation(Location location) {
            // Both callbacks run initLocation, so a cached fix feeds the scanner until a fresh fix
            // replaces it.
            initLocation(location);
            LogUtils.eTag(TAG, "上一次获得的定位："+location.getProvider());
        }

        //定位成功后执行的方法
        @Override
        public void onLocationChanged(Location location) {
            initLocation(location);
            LogUtils.eTag(TAG, "定位方式："+location.getProvider());
            LogUtils.eTag(TAG, "纬度："+location.getLatitude());
            LogUtils.eTag(TAG, "经度："+location.getLongitude());
            LogUtils.eTag(TAG, "海拔："+location.getAltitude());
            LogUtils.eTag(TAG, "时间："+location.getTime());
            //经纬度换国家
            LogUtils.eTag(TAG, "国家："+ DLocationTools.getCountryName(mContext, location.getLatitude(), location.getLongitude()));
            //经纬度换地址
            LogUtils.eTag(TAG, "获取地理位置："+ DLocationTools.getAddress(mContext, location.getLatitude(), location.getLongitude()));
            //经纬度换城市
            LogUtils.eTag(TAG, "所在地："+ DLocationTools.getLocality(mContext, location.getLatitude(), location.getLongitude()));
            //经纬度换街道
            LogUtils.eTag(TAG, "所在街道："+ DLocationTools.getStreet(mContext, location.getLatitude(), location.getLongitude()));
        }

        //暂时不用理会
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }
    };

    /**
     * Stores the fix and forwards the coordinates and street to the scan manager. The manager
     * already exists here, because location registration is posted only after initPriberioScan has
     * run.
     */
    private void initLocation(Location location) {
        mLongtitude = location.getLongitude();
        mLatitude = location.getLatitude();
        mAddress = DLocationTools.getStreet(mContext, location.getLatitude(), location.getLongitude());
        mPriberioScanManage.setLocationDetails(mLongtitude, mLatitude, mAddress);
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_scan;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mContext = getContext();
        initView();
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        // Order matters: the manager must exist before statScan starts it, and before the delayed
        // block registers location updates whose callback calls into it.
        super.onLazyInitView(savedInstanceState);
        initPriberioScan();
        statScan();
        Latte.getHandler().postDelayed(() -> {
            // The 300 ms delay can outlive the fragment, so the work is skipped once it is
            // detached. Button listeners are attached only here, so taps made before the delay
            // ends do nothing.
            if (!isAdded()) {
                return;
            }
            //初始化位置服务
            DLocationUtils.init(mContext);
            DLocationUtils.getInstance().register(locationChangeListener);
            initListener();
        }, 300);

    }

    private void initView() {
        mTopBar = $(R.id.topBar);
        // The right title-bar button opens help and is hidden in QR mode; the cloud-code tab makes
        // it visible.
        mTopBar.getRightView().setVisibility(View.INVISIBLE);
        // The top padding equals the status-bar height, so the bar sits below the status bar.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mIvCapture = $(R.id.iv_capture);
        mTvHint = $(R.id.tv_hint);
        mLlGallery = $(R.id.ll_gallery);
        mLlFlashlight = $(R.id.ll_flashlight);
        mTvFlashlight = $(R.id.tv_flashlight);
        mLlHelp = $(R.id.ll_help);
        mTvQrCode = $(R.id.tv_qr_code);
        mTvCloudCode = $(R.id.tv_cloud_code);
        mTextureView = $(R.id.act_preview);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                super.onLeftClick(v);
                getCurrentActivity().finish();
            }

            @Override
            public void onRightClick(View v) {
                super.onRightClick(v);
                showHelp();
            }
        });
        mTvQrCode.setSelected(true);
        // The capture image's background is expected to be an AnimationDrawable; the null check
        // skips starting it when there is no background.
        AnimationDrawable captureAnimationDrawable = (AnimationDrawable) mIvCapture.getBackground();
        if (captureAnimationDrawable != null) {
            captureAnimationDrawable.start();
        }
    }

    /**
     * 切换扫码模式
     */
    private void initListener() {
        // Switching tabs updates the scan manager's mode, the selected tab, and the helper
        // controls. Gallery import and the help row appear only in QR mode.
        mTvQrCode.setOnClickListener(view -> {
            mScanMode = 2;
            if (mPriberioScanManage != null)
                mPriberioScanManage.setScanMode(mScanMode);
            mTvQrCode.setSelected(true);
            mTvCloudCode.setSelected(false);
            mLlGallery.setVisibility(View.VISIBLE);
            mLlHelp.setVisibility(View.VISIBLE);
            mTopBar.getRightView().setVisibility(View.INVISIBLE);
            mTvHint.setText("请将二维码置于上方镜头框内进行扫描");
        });

        mTvCloudCode.setOnClickListener(view -> {
            mScanMode = 0;
            if (mPriberioScanManage != null)
                mPriberioScanManage.setScanMode(mScanMode);
            //更新UI
            mTvQrCode.setSelected(false);
            mTvCloudCode.setSelected(true);
            mLlGallery.setVisibility(View.GONE);
            mLlHelp.setVisibility(View.GONE);
            mTopBar.getRightView().setVisibility(View.VISIBLE);
            mTvHint.setText("请将防伪云码置于上方镜头框内进行扫描");
        });

        mLlGallery.setOnClickListener(view -> openGallery());
        //闪光灯按钮
        mLlFlashlight.setTag(0);
        mLlFlashlight.setOnClickListener(view -> {
            if ((int) mLlFlashlight.getTag() == 0) {
                if (mPriberioScanManage != null)
                    mPriberioScanManage.switchFlashlight(true);
                mTvFlashlight.setText("关闭灯光");
                mLlFlashlight.setTag(1);
            } else {
                if (mPriberioScanManage != null)
                    mPriberioScanManage.switchFlashlight(false);
                mTvFlashlight.setText("打开灯光");
                mLlFlashlight.setTag(0);
            }
        });
        mLlHelp.setOnClickListener(view -> showHelp());
    }

    private void showHelp() {
        // Shows the help layout as a popup; clicking the confirm view runs an empty action and
        // passes true, which the popup config uses for dismissal on click.
        QuickPopupBuilder.with(getContext())
            .contentView(R.layout.popup_scan_help)
            .config(new QuickPopupConfig().withClick(R.id.tv_confirm, view -> {}, true))
            .show();
    }

    /**
     * 初始化扫码库
     */
    private void initPriberioScan() {
        //创建扫码管理
        mPriberioScanManage = new PriberioScanManage();
        //初始化扫码
        mPriberioScanManage.init();
        //设置扫描模式
        mPriberioScanManage.setScanMode(mScanMode);
        //扫码回调
        mPriberioScanManage.registerScanListener(mOnScanListener);
        //设置app配置信息
        mPriberioScanManage.setAppInfo(getAppInfo());
        //设置手机信息
        mPriberioScanManage.setPhoneInfo(getPhoneInfo());
    }

    @Override
    public void onSupportVisible () {
        super.onSupportVisible();
        // Restarts scanning whenever the fragment becomes visible again; the null guard in
        // statScan covers calls before lazy init.
        statScan();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        if (mPriberioScanManage != null) {
            // Scanning stops while the fragment is hidden and resumes in onSupportVisible.
            mPriberioScanManage.stopScan();
        }
    }

    /**
     * 启动扫码服务
     */
    private void statScan() {
        if (mPriberioScanManage != null) {
            // The preview renders into the texture view, using the current activity as the camera
            // host.
            mPriberioScanManage.statScan(getCurrentActivity(), mTextureView);
        }
    }

    /**
     * 设置app配置信息，取值范围在AppInfo
     */
    public AppInfo getAppInfo() {
        AppInfo appInfo = new AppInfo();
        // The language tag joins the system language and locale with an underscore.
        appInfo.setLang(SystemUtil.getSystemtLanguage(mContext) + "_" + SystemUtil.getLocale(mContext));
        appInfo.setPackagename(SystemUtil.getPackageName(mContext));
        appInfo.setSunkey(SystemUtil.getSDKKey(mContext));
        //设置userName
        appInfo.setUserName(LatteCache.isLogin() ? LatteCache.getNickName() : "-1");
        return appInfo;
    }

    /**
     * 设置手机信息，取值范围在PhoneInfo
     */
    public PhoneInfo getPhoneInfo() {
        PhoneInfo phoneInfo = new PhoneInfo();
        phoneInfo.setImei(SystemUtil.getImei(mContext));
        phoneInfo.setBrand(SystemUtil.getBrand());
        phoneInfo.setModel(SystemUtil.getModel());
        // The OS type is fixed as "0" for this Android client.
        phoneInfo.setOstype("0");
        phoneInfo.setOsVersion(SystemUtil.getSystemVersion());
        return phoneInfo;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Exceptions during unregistering are caught and printed, so destroy continues even if
        // location was never registered.
        try {
            if (mPriberioScanManage != null) {
                mPriberioScanManage.unRegisterScanListerer(mOnScanListener);
            }
            //移除定位服务
            DLocationUtils.getInstance().unregister();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 量子云码扫码完成监听回调
     * 二维码扫码完成监听回调（非云码请转到界面）
     * 扫码错误监听回调
     */
    private OnScanListener mOnScanListener = new OnScanListener() {
        @Override
        public void onScanPriberio(ScanResult scanResult) {
            // The cloud-code result is a link. Only its pid parameter is kept, and validation
            // starts right away.
            LogUtils.eTag("onScan", "量子云码扫码结果---》" + scanResult.result);
            //处理云码扫描结果
            //该回调结果scanResult.result返回量子云码链接，从中取pid参数
            mQuantumCode = getValueFromUrlByName(scanResult.result, "pid");
            LogUtils.eTag("onScan", "量子云码QuantumCode---》" + mQuantumCode);
            validateCloudCode();
        }

        @Override
        public void onScanQr(ScanResult scanResult) {
            LogUtils.eTag("onScan", "二维码扫码结果---》" + scanResult.result);
            //处理二维码扫描结果
            handleScanQrResult(scanResult.result);
        }

        @Override
        public void onError(ScanResult scanResult) {
            // After a failed decode the decoder is reset so the camera keeps scanning.
            mPriberioScanManage.decodeReset();
            LogUtils.eTag("onScan", "扫码失败状态---》" + scanResult.state);
        }
    };

    /**
     * 打开相册
     */
    private void openGallery() {
        // Opens a single-image picker with a 1:1 crop and compression. The result returns through
        // onActivityResult under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .minSelectNum(1)//最小选择数量
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .isCamera(false)// 是否显示拍照按钮
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .withAspectRatio(1, 1)// 裁剪比例
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)//裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框
                .showCropGrid(false)// 是否显示裁剪矩形网格
                .openClickSound(false)// 是否开启点击声音
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Single-selection mode means only the first item is used.
            LocalMedia localMedia = selectList.get(0);
            String path = localMedia.getPath();
            LogUtils.d("选择的原图path =" + path);
            // Later checks override earlier ones, so the compressed path wins over the cropped
            // path, which wins over the original. For example, a cropped and compressed image is
            // decoded from its compress path.
            if (localMedia.isCut()) {
                path = localMedia.getCutPath();
                LogUtils.d("选择的裁剪后path =" + path);
            }
            if (localMedia.isCompressed()) {
                path = localMedia.getCompressPath();
                LogUtils.d("选择的压缩后path =" + path);
            }
            decodeQRCode(path);
        }
    }

    /**
     * 扫描二维码图片的方法
     */
    private void decodeQRCode(String path) {

        // Glide loads the file as a bitmap asynchronously. The decode runs in the callback, so the
        // fragment may already be detached when it finishes.
        Glide.with(getContext()).asBitmap()
                .load(path)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        String result = QRCodeDecoder.syncDecodeQRCode(bitmap);

                        // UI work happens only while the fragment is still attached. An empty
                        // decode result is reported as a bad image format.
                        if (isAdded()) {
                            if (!StringUtils.isEmpty(result)) {
                                //扫描结果
                                handleScanQrResult(result);
                            } else {
                                LatteToast.showError(getContext(), "图片格式有误");
                            }
                        }
                    }
                });
    }

    /**
     * 校验量子云码
     */
    private void validateCloudCode() {

        // Order matters: the body, timestamp and nonce must be set before getHeaderParams runs,
        // because the signature is computed from all three.
        createParams();
        mTimestamp = System.currentTimeMillis();
        mNonce = getNumSmallCharRandom(64);

        RestClient.builder()
                .url("/api/biz/inventory/validate")
                .headers("base_url_name", "cloud_code")
                .headers(getHeaderParams())
                .raw(new Gson().toJson(mScanCloudCodeParam))
                .loader(getContext())
                .success(html -> {
                    LogUtils.eTag("validateCloudCode", html);
                    //校验成功跳转web展示详情
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("IS_SHOW_TOP_BAR", true);
                    bundle.putString("HTML_CONTENT", html);
                    // The response body is HTML and is shown in the web activity; the scanning
                    // activity is then finished.
                    openActivity(CommonWebActivity.class, bundle);
                    getCurrentActivity().finish();
                })
                .error((message, code, detail) -> {
                    // On a server error or a transport failure, the decoder is reset and a toast
                    // shown only while attached, so the user can scan again.
                    if (isAdded()) {
                        //校验后刷新重新再扫
                        if (mPriberioScanManage != null) {
                            mPriberioScanManage.decodeReset();
                        }
                    LatteToast.showError(getContext(), "鉴伪失败，请您重新扫码");
                }
                })
                .failure(() -> {
                    if (isAdded()) {
                        //校验后刷新重新再扫
                        if (mPriberioScanManage != null) {
                            mPriberioScanManage.decodeReset();
                        }
                    LatteToast.showError(getContext(), "请求超时，请您重新扫码");
                }
                })
                .build()
                .post();
    }

    /**
     * Header参数处理
     */
    private WeakHashMap<String, Object> getHeaderParams() {
        // Headers carry the app credentials, the current nonce and timestamp, and the signature
        // built from those same values plus the body fields.
        WeakHashMap<String, Object> headerParams = new WeakHashMap<>();
        headerParams.put("jxg-openapi-appid", "YOUR_APP_ID");
        headerParams.put("jxg-openapi-appsecret", "YOUR_APP_SECRET");
        headerParams.put("jxg-openapi-nonce", mNonce);
        headerParams.put("jxg-openapi-timestamp", mTimestamp + "");
        headerParams.put("jxg-openapi-signature", getSignature());
        return headerParams;
    }


    private void createParams() {
        // One parameter object is reused across scans, and every field is overwritten on each
        // call.
        if (mScanCloudCodeParam == null) {
            mScanCloudCodeParam = new ScanCloudCodeParam();
        }
        mScanCloudCodeParam.address = mAddress;
        // The quantum code is sent in encoded form, not as the raw pid.
        mScanCloudCodeParam.quantumCode = encode(mQuantumCode);
        mScanCloudCodeParam.scanMode = mScanMode + "";
        mScanCloudCodeParam.scanType = 3;
        mScanCloudCodeParam.userIp = NetworkUtils.getIPAddress(true);
        mScanCloudCodeParam.userName = LatteCache.isLogin() ? LatteCache.getNickName() : "-1";
        mScanCloudCodeParam.userPhoneModel = DeviceUtils.getModel();
        mScanCloudCodeParam.userPhoneNumber = LatteCache.isLogin() ? LatteCache.getPhone() : "";
    }

    /**
     * Joins a key and value with "="; a null value is rendered as the text "null" by string
     * concatenation.
     */
    private String getKeyValue(String key, String value) {
        return key + "=" + value;
    }

    private String getKeyValue(String key, int value) {
        return key + "=" + value;
    }

    private String getSignature() {

        // Query fields are sorted among themselves, and body fields likewise. The query block is
        // placed before the body block rather than merged, and the order must match what the
        // server expects.
        List<String> paramList1 = new ArrayList<>();

        /**
         * query：查询参数（完整地、字典序字段名拼接查询）
         */
        String paramList1Key1 = getKeyValue("appid", "YOUR_APP_ID");
        paramList1.add(paramList1Key1);
        String paramList1Key2 = getKeyValue("appsecret", "YOUR_APP_SECRET");
        paramList1.add(paramList1Key2);
        String paramList1Key3 = getKeyValue("nonce", mNonce);
        paramList1.add(paramList1Key3);
        String paramList1Key4 = getKeyValue("timestamp", mTimestamp + "");
        paramList1.add(paramList1Key4);


        List<String> paramList2 = new ArrayList<>();

        /**
         * body：请求参数（完整地、字典序字段名拼接body）
         */
        String paramList2Key1 = getKeyValue("address", mScanCloudCodeParam.address);
        paramList2.add(paramList2Key1);
        String paramList2Key2 = getKeyValue("quantumCode", mScanCloudCodeParam.quantumCode);
        paramList2.add(paramList2Key2);
        String paramList2Key3 = getKeyValue("scanMode", mScanCloudCodeParam.scanMode);
        paramList2.add(paramList2Key3);
        String paramList2Key4 = getKeyValue("scanType", mScanCloudCodeParam.scanType);
        paramList2.add(paramList2Key4);
        String paramList2Key5 = getKeyValue("userIp", mScanCloudCodeParam.userIp);
        paramList2.add(paramList2Key5);
        String paramList2Key6 = getKeyValue("userName", mScanCloudCodeParam.userName);
        paramList2.add(paramList2Key6);
        String paramList2Key7 = getKeyValue("userPhoneModel", mScanCloudCodeParam.userPhoneModel);
        paramList2.add(paramList2Key7);
        String paramList2Key8 = getKeyValue("userPhoneNumber", mScanCloudCodeParam.userPhoneNumber);
        paramList2.add(paramList2Key8);

        List<String> paramList = new ArrayList<>();

        // Sorting compares whole "key=value" strings; these keys are distinct before the "=", so
        // the result follows key order, e.g. userIp before userName before userPhoneModel before
        // userPhoneNumber.
        Collections.sort(paramList1);
        Collections.sort(paramList2);

        paramList.addAll(paramList1);
        paramList.addAll(paramList2);

        return signature(paramList, "YOUR_APP_SECRET");
    }

    public String signature(List<String> parms, String appsecret) {
        // Elements are joined with "^_^", then HMAC-SHA256 is applied with the given key and the
        // hex output is lowercased. For example, ["a=1","b=2"] hashes the text a=1^_^b=2.
        String temp = listToString(parms, "^_^");
        return EncryptUtils.encryptHmacSHA256ToString(temp, appsecret).toLowerCase();
    }

    public String listToString(List list, String separator) {
        // The separator goes only between elements, so an empty list gives "" and a single element
        // is returned unchanged.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            if (i < list.size() - 1) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }

    public String encode(String string) {

        // Empty or null input gives "", so a missing pid is sent and signed as an empty string.
        if (StringUtils.isEmpty(string)) {
            return "";
        }

        // getBytes uses the platform default charset.
        byte[] bytes = string.getBytes();

        for (int i = 0; i < bytes.length; i++) {
            // Compound assignment narrows back to byte, so each byte is XORed with the constant's
            // low eight bits. For example, 0x00 becomes 0xBA, and 0xBA becomes 0x00.
            bytes[i] ^= 0xffffffba;
        }

        try {
            // The scrambled bytes are Base64-encoded; if the encoder throws, the exception is
            // printed and "" is returned.
            return Base64.encode(bytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String getNumSmallCharRandom(int length) {
        // For each position, a fair coin picks either a lowercase letter from 97 + nextInt(26)
        // ('a' to 'z'), or a digit from nextInt(10). For example, nextInt(26) = 2 gives 'c'.
        Random rand = new SecureRandom();
        String val = "";
        for (int i = 0; i < length; i++) {
            String charOrNum = rand.nextInt(2) % 2 == 0 ? "char" : "num";
            if ("char".equalsIgnoreCase(charOrNum)) {
                int choice = (int) (97 + (rand.nextInt(26)));
                val += (char) choice;
            } else if ("num".equalsIgnoreCase(charOrNum)) {
                val += String.valueOf((rand.nextInt(10)));
            }
        }
        return val;
    }

    /**
     * 通过url获取相应的参数
     */
    private String getValueFromUrlByName(String url, String name) {
        // Everything after the first '?' is split on '&'; without a '?', indexOf returns -1 and
        // the whole string is split. For example, "…?pid=ab&x=1" with name "pid" yields "ab". The
        // url must be non-null.
        String[] urlKeyValue = url.substring(url.indexOf("?") + 1).split("&");
        for (String kv : urlKeyValue) {
            if (kv.startsWith(name + "=")) {
                // Returns the first match only; a missing name gives "".
                return kv.substring(name.length() + 1);
            }
        }
        return "";
    }

    /**
     * 处理二维码扫描结果
     */
    private void handleScanQrResult(String result) {
        if (StringUtils.isEmpty(result)) {
            return;
        }
        //重新登陆
        if (result.contains("#/login")) {
            if (LatteCache.isLogin()) {
                if (result.length() > 7) {
                    LatteToast.showCenterShort("您已经绑定了");
                }
            } else {
                String shareId = getValueFromUrlByName(result, "shareId");
                String shareInviteCode = getValueFromUrlByName(result, "shareInviteCode");
                if (!StringUtils.isEmpty(shareId) && !StringUtils.isEmpty(shareInviteCode)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("inviterUserId", shareId);
                    bundle.putString("inviteCode", shareInviteCode);
                    //跳转登录
                    openActivity(LoginActivity.class, bundle);
                }
            }
        } else if (result.contains("shareH5/goodsDetail") || result.contains("Pay/liveroom")) {
            LatteToast.showWarn(getContext(), "请使用微信识别该二维码");
        } else {
            goWebPage(result);
        }
        // Reached for every non-empty result, so the scan screen closes even after a warning
        // toast.
        getCurrentActivity().finish();
    }

    /**
     * 前往Web页面
     */
    private void goWebPage(String val) {
        // The "http" prefix also matches https. Any other text is shown to the user as a toast
        // instead of being opened.
        if (val != null && val.startsWith("http")) {
            Bundle bundle = new Bundle();
            bundle.putString("URL", val);
            bundle.putBoolean("IS_SHOW_TOP_BAR", true);
            bundle.putBoolean("TITLE_HIDDEN", true);
            openActivity(CommonWebActivity.class, bundle);
        } else {
            LatteToast.showWarn(getCurrentActivity(), "扫描结果：" + val);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Finds the capture view again and gives it and the texture view to the scan manager as
        // preview aids once the window focus changes.
        ImageView imageView = findViewById(R.id.iv_capture);
        if (mPriberioScanManage != null) {
            mPriberioScanManage.setPreviewAssist(imageView, mTextureView);
        }
    }
}
