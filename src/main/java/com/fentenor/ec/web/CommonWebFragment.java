/*
 * Hosts a web page in a fragment and bridges it to native screens. The page is loaded from the URL
 * argument or from raw HTML. Arguments are read once in onCreate; they configure an optional title
 * bar and keyboard fix, and they supply the order data handed to the base class through the
 * getNative hooks. EventBus events delivered on the main thread reload the page, call named
 * JavaScript functions on it, or finish the host activity. Page JavaScript calls the inner bridge
 * class, which first requests a fixed server endpoint and only on success opens native screens or
 * popups. The record id and start time it picks up are kept in fields that later events and
 * JavaScript read back.
 */
package com.fentenor.ec.web;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.rxhttp.RxGsonHttp;
import com.fentenor.core.rxhttp.RxHttp;
import com.fentenor.core.ui.loader.DialogLoader;
import com.fentenor.core.ui.recycler.MultipleItemEntity;
import com.fentenor.core.util.DialogUtils;
import com.fentenor.core.util.HintPopup;
import com.fentenor.core.util.SoftKeyboardFixerForFullscreen;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.detail.WebGoodsDetailDataConverter;
import com.fentenor.ec.detail.event.RefreshGoodsDetailEvent;
import com.fentenor.ec.detail.event.UpdateCartNumEvent;
import com.fentenor.ec.main.HintToWithdrawPopup;
import com.fentenor.ec.main.discover.event.UpdateDianZanEvent;
import com.fentenor.ec.main.my.wallet.alipay.BankCardWithdrawFragment;
import com.fentenor.ec.main.shopkeeper.event.ModifyShopNameEvent;
import com.fentenor.ec.main.winli.WinliAddUserInfoActivity;
import com.fentenor.ec.main.winli.WinliConfirmComboBean;
import com.fentenor.ec.main.winli.WinliConfirmComboPopup;
import com.fentenor.ec.main.winli.WinliGuideActivity;
import com.fentenor.ec.main.winli.WinliJsonBean;
import com.fentenor.ec.main.winli.WinliPaySuccessEvent;
import com.fentenor.ec.pay.ConfirmOrderActivity;
import com.fentenor.ec.pay.event.BackToLiveRoomEvent;
import com.fentenor.ec.pay.event.RefreshOrderDataEvent;
import com.fentenor.ec.sign.event.RefreshUserInfoEvent;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.fentenor.ec.utils.idcardcamera.event.UploadIDCardEvent;
import com.rxjava.rxlife.RxLife;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通用 WebFragment
 */

public class CommonWebFragment extends BaseWebFragment {
    /**
     * Returned by getUrl(). It stays null when no URL argument was passed, which is why closePage
     * checks it before use.
     */
    private String mUrl;
    private String mHtmlContent;
    private String mTitleName;
    private String mOrderId;
    private String mSkuCode;
    /**
     * Written by goBuyCalendar and onWinliPaySuccessEvent, and read back by page JavaScript
     * through getRecordId(); it stays null until one of those runs.
     */
    private String mWinliRecordId;
    /**
     * Taken from the "time" value of the JSON that the page passes to the bridge calls.
     * onWinliPaySuccessEvent uses it as the startTime query parameter when no record id arrives.
     */
    private String mWinliComboStartTime;
    /**
     * 传入 H5 文本内容，是否需要设置标题栏
     */
    private boolean mIsShowTopBar;

    /**
     * 是否有右上角关闭
     */
    private boolean mIsShowTopRightClose;

    /**
     * 是否需要调用这个 fixAssists 方法 用来兼容键盘叠加布局时底部留白
     */
    private boolean mIsFixSoftKeyboard;

    /**
     * 是否点击标题栏返回直接关闭页面
     */
    private boolean mIsClickTopBackClose;

    /**
     * 是否隐藏标题
     */
    private boolean isHiddenTitle;

    /**
     * 收到返回直播间事件时是否关闭页面
     */
    private boolean mIsNeedClose;


    /**
     * 售后还是退货退款
     */
    private int mRefundType;

    /**
     * Assigned only when mIsShowTopBar is true and null otherwise, so setTopBarTitle must
     * null-check it.
     */
    private TitleBar mTopBar;

    /**
     * The bundle keys are read in onCreate; any key that is absent leaves its field at the default
     * shown there.
     */
    public static CommonWebFragment newInstance(Bundle bundle) {
        CommonWebFragment fragment = new CommonWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscriber methods below receive
        // events for as long as the fragment exists.
        EventBusUtil.register(this);
        Bundle arguments = getArguments();
        // With no arguments at all, every field keeps its Java default: null strings, false flags,
        // 0 refund type. That includes mIsFixSoftKeyboard, which is false here, whereas a bundle
        // that merely lacks the key gives true.
        if (arguments != null) {
            mUrl = arguments.getString("URL");
            mHtmlContent = arguments.getString("HTML_CONTENT");
            mIsShowTopBar = arguments.getBoolean("IS_SHOW_TOP_BAR");
            mIsClickTopBackClose = arguments.getBoolean("IS_CLICK_TOP_BACK_CLOSE");
            mIsShowTopRightClose = arguments.getBoolean("IS_SHOW_TOP_RIGHT_CLOSE");
            // Defaults to true, so the keyboard fix is on unless a caller passes false explicitly.
            mIsFixSoftKeyboard = arguments.getBoolean("IS_FIX_SOFT_KEYBOARD", true);
            mTitleName = arguments.getString("TITLE_NAME");
            mOrderId = arguments.getString("ORDER_ID");
            mSkuCode = arguments.getString("SKU_CODE");
            mRefundType = arguments.getInt("REFUND_TYPE");
            isHiddenTitle = arguments.getBoolean("TITLE_HIDDEN");
            mIsNeedClose = arguments.getBoolean("IS_NEED_CLOSE");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the cached back-to-live-room flag so it does not outlive this page.
        LatteCache.saveIsShowBackToLiveRoomBtn(false);
        EventBusUtil.unregister(this);
    }

    @Override
    protected String getUrl() {
        return mUrl;
    }

    @Override
    protected ViewGroup getAgentWebParent() {
        return $(R.id.contentLayout);
    }

    @Override
    protected void buyGoodsNow(String json) {
        // The page sends the selected goods as JSON. It is converted into list items and passed to
        // the confirm-order screen under the "data" key; an ArrayList is Serializable, so it fits
        // in the bundle.
        LogUtils.json("json",json);
        WebGoodsDetailDataConverter dataConverter = new WebGoodsDetailDataConverter().setJsonData(json);
        ArrayList<MultipleItemEntity> data = dataConverter.convert();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", data);
        openActivity(ConfirmOrderActivity.class, bundle);
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_common_web;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {
        super.onBindView(savedInstanceState, view);
        //展示除系统自带状态栏之外的 标题栏
        if (mIsShowTopBar) {
            mTopBar = $(R.id.topBar);
            // Top padding equal to the status bar height keeps the title bar content below the
            // system status bar.
            mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
            if (mIsClickTopBackClose) {
                // When back should close the page, the back icon is replaced by a close icon so
                // the icon matches the action.
                mTopBar.setLeftIcon(R.mipmap.icon_close_white);
            }
            if (mIsShowTopRightClose) {
                mTopBar.setRightTitle("关闭");
            }
            mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
                @Override
                public void onLeftClick(View v) {
                    // The left button either finishes the whole activity or falls back to the
                    // normal back handling, depending on IS_CLICK_TOP_BACK_CLOSE.
                    if (mIsClickTopBackClose) {
                        getCurrentActivity().finish();
                    } else {
                        onBackPressedSupport();
                    }
                }

                @Override
                public void onRightClick(View v) {
                    super.onRightClick(v);
                    // The right "close" text is set only when this flag is true, so the check
                    // keeps clicks on an empty right slot from finishing the activity.
                    if (mIsShowTopRightClose) {
                        getCurrentActivity().finish();
                    }
                }
            });
            mTopBar.setVisibility(View.VISIBLE);
            // This is only the initial title. setTopBarTitle may replace it with the page's own
            // title unless TITLE_HIDDEN was set.
            if (!StringUtils.isEmpty(mTitleName)) {
                mTopBar.setTitle(mTitleName);
            }
        }

        //加载 H5 文本内容
        if (!StringUtils.isEmpty(mHtmlContent)) {
            // Raw HTML is loaded with no base URL and no history URL, as UTF-8 text/html.
            mAgentWeb.getUrlLoader().loadDataWithBaseURL(null, mHtmlContent, "text/html", "UTF-8", null);
        }

        // Any exception from the keyboard fix is caught and printed so that binding the view still
        // completes.
        try {
            //修复全屏模式下软键盘弹出时的布局问题
            if (mIsFixSoftKeyboard) {
                SoftKeyboardFixerForFullscreen.assistActivity(getCurrentActivity());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setTopBarTitle(String title) {
        //WebFragment 核心库回调方法，返回当前 H5 页面标题
        if (mTopBar != null && mTopBar.getVisibility() == View.VISIBLE && !isHiddenTitle) {
            mTopBar.setTitle(title);
        }
    }

    @Override
    protected String getNativeOrderId() {
        // Supplies native order data to the base class. These three getters return null, null and
        // 0 when the arguments lacked the keys.
        return mOrderId;
    }

    @Override
    protected String getNativeSkuCode() {
        return mSkuCode;
    }

    @Override
    protected int getNativeRefundType() {
        return mRefundType;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUserInfoEvent(RefreshUserInfoEvent event) {
        // The page is reloaded only when the cached login state is logged in; the event is
        // otherwise ignored.
        if (LatteCache.isLogin()) {
            mAgentWeb.getUrlLoader().reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshGoodsDetailEvent(RefreshGoodsDetailEvent event) {
        //web 商品详情页面刷新event
        mAgentWeb.getUrlLoader().reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshOrderDataEvent(RefreshOrderDataEvent event) {
        //刷新退货退款页面
        mAgentWeb.getUrlLoader().reload();
    }

    @Override
    protected void closePage() {
        // getUrl() can be null, so it is checked before startsWith. Only pages under the
        // GRASS_DETAIL prefix post the like-refresh event before the activity finishes.
        if (getUrl() != null && getUrl().startsWith(H5Url.GRASS_DETAIL)) {
            //从草头详情返回，刷新点赞
            EventBusUtil.post(new UpdateDianZanEvent());
        }
        getCurrentActivity().finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onModifyShopNameEvent(ModifyShopNameEvent event) {
        // The new name is pushed to the page's modifyShopName function and also saved in the
        // cache, so native screens read the same value.
        mAgentWeb.getJsAccessEntrace().quickCallJs("modifyShopName",event.name);
        LatteCache.saveShopName(event.name);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateCartNumEvent(UpdateCartNumEvent event) {
        mAgentWeb.getJsAccessEntrace().quickCallJs("updateCartNum");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWinliPaySuccessEvent(WinliPaySuccessEvent event){
        // The branches are tried in priority order. A non-empty event recordId is stored and the
        // page reloads; otherwise a saved start time "X" loads WIN_LI + "?startTime=X"; otherwise
        // the current page simply reloads.
        if (!StringUtils.isEmpty(event.recordId)){
            //补录--完善信息支付成功，执行完善信息
            mWinliRecordId = event.recordId;
            mAgentWeb.getUrlLoader().reload();
        }else if (!StringUtils.isEmpty(mWinliComboStartTime)){
            mAgentWeb.getUrlLoader().loadUrl(H5Url.WIN_LI + "?startTime=" + mWinliComboStartTime);
        }else {
            mAgentWeb.getUrlLoader().reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUploadIDCardEvent(UploadIDCardEvent event) {
        // Returns without touching the web view when _mActivity is null.
        if (_mActivity == null) {
            return;
        }
        //若type===1，则是姓名电子面单上传成功，若type===2，则是身份证反面上传成功,3是收货人姓名 4 收货人身份证面
        if (event != null) {
            // Types 1 and 3 call uploadIdPositiveSuccess, and types 2 and 4 call
            // uploadIdNegativeSuccess, each with urlPath as the argument. Any other type, like a
            // null event, does nothing.
            if (event.type  == 1){
            mAgentWeb.getJsAccessEntrace().quickCallJs("uploadIdPositiveSuccess",event.urlPath);
        } else if (event.type  == 2) {
            mAgentWeb.getJsAccessEntrace().quickCallJs("uploadIdNegativeSuccess",event.urlPath);
        } else if (event.type  == 3){
                mAgentWeb.getJsAccessEntrace().quickCallJs("uploadIdPositiveSuccess",event.urlPath);
        } else if (event.type  == 4) {
                mAgentWeb.getJsAccessEntrace().quickCallJs("uploadIdNegativeSuccess",event.urlPath);
        }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackToLiveRoomEvent(BackToLiveRoomEvent event) {
        // Only pages opened with IS_NEED_CLOSE true finish their activity on this event; others
        // ignore it.
        if (mIsNeedClose) {
            getCurrentActivity().finish();
        }
    }


    @Override
    public AndroidInterface initAndroidInterface() {
        // The returned object is the bridge whose annotated methods page JavaScript can call.
        return new CommonWebInterface();
    }

    /**
     * Android invokes JavascriptInterface methods on a WebView background thread. RxLife.asOnMain
     * therefore moves the request results onto the main thread and ties them to this fragment's
     * lifecycle before any UI work.
     */
    class CommonWebInterface extends AndroidInterface {

        @android.webkit.JavascriptInterface
        public void goBankPage() {
            // Pushes the bank-card withdraw screen on top of this fragment.
            start(BankCardWithdrawFragment.newInstance());
        }

        @android.webkit.JavascriptInterface
        public void goAddHomeMssage(String time) {
            //首页-补票
            RxHttp.get("/blade-operate/api/isClose")
                    .asResponse(String.class)
                    .as(RxLife.asOnMain(CommonWebFragment.this))
                    .subscribe(s -> {
                        // The page's JSON is parsed only after the request succeeds. For time =
                        // {"time":"X"}, the start time becomes "X" and is passed to the guide
                        // activity under the "time" key.
                        JSONObject jsonObject = JSON.parseObject(time);
                        mWinliComboStartTime = jsonObject.getString("time");
                        Bundle bundle = new Bundle();
                        bundle.putString("time", mWinliComboStartTime);
                        openActivity(WinliGuideActivity.class, bundle);
                    }, e -> {
                        // Only an error with code 999 shows the non-dismissable popup; any other
                        // failure is dropped without feedback.
                        if (e.errorCode == 999) {
                            new HintToWithdrawPopup(getContext(), CommonWebFragment.this)
                                    .setBackPressEnable(false)
                                    .setOutSideDismiss(false)
                                    .showPopupWindow();
                        }
                    });
        }
        /**
         * Same flow as goAddHomeMssage, but it opens WinliAddUserInfoActivity instead of the guide
         * screen.
         */
        @android.webkit.JavascriptInterface
        public void goAddMyRecordNew(String time) {
            //首页-补票
            RxHttp.get("/blade-operate/api/isClose")
                    .asResponse(String.class)
                    .as(RxLife.asOnMain(CommonWebFragment.this))
                    .subscribe(s -> {
                        JSONObject jsonObject = JSON.parseObject(time);
                        mWinliComboStartTime = jsonObject.getString("time");
                        Bundle bundle = new Bundle();
                        bundle.putString("time", mWinliComboStartTime);
                        openActivity(WinliAddUserInfoActivity.class, bundle);
                    }, e -> {
                        if (e.errorCode == 999) {
                            new HintToWithdrawPopup(getContext(), CommonWebFragment.this)
                                    .setBackPressEnable(false)
                                    .setOutSideDismiss(false)
                                    .showPopupWindow();
                        }
                    });
        }
        @android.webkit.JavascriptInterface
        public void goBuyCalendar(String data) {
            //日历购买
            RxHttp.get("/blade-operate/api/isClose")
                    .asResponse(String.class)
                    .as(RxLife.asOnMain(CommonWebFragment.this))
                    .subscribe(s -> {
                        // The record id and time are stored before the package request, so
                        // getRecordId and onWinliPaySuccessEvent see them even if that request
                        // fails.
                        WinliJsonBean winliJsonBean = JSON.parseObject(data, WinliJsonBean.class);
                        mWinliRecordId = winliJsonBean.recordId;
                        mWinliComboStartTime = winliJsonBean.time;
                        //获取套餐
                        RxGsonHttp.get("/blade-goods/api/goodsList/getWinCalendargoodsList")
                                .asResponse(WinliConfirmComboBean.class)
                                .doOnSubscribe(disposable -> DialogLoader.showLoading(getContext()))
                                .doFinally(DialogLoader::stopLoading)
                                .as(RxLife.asOnMain(CommonWebFragment.this))
                                .subscribe(
                                        bean -> {
                                            // The popup receives the fetched package data together
                                            // with the record id and time parsed from the page's
                                            // JSON.
                                            new WinliConfirmComboPopup(getContext(), bean, winliJsonBean.recordId, winliJsonBean.time)
                                                    .showPopupWindow();
                                        },
                                        e -> e.show(getContext())
                                );
                    }, e -> {
                        if (e.errorCode == 999) {
                            new HintToWithdrawPopup(getContext(), CommonWebFragment.this)
                                    .setBackPressEnable(false)
                                    .setOutSideDismiss(false)
                                    .showPopupWindow();
                        }
                    });
        }

        @android.webkit.JavascriptInterface
        public String getRecordId() {
            // Returns null until goBuyCalendar or a pay-success event with a record id has set it.
            return mWinliRecordId;
        }

        /**
         * 跳转淘宝
         *
         * @param url 不带协议头的链接
         */
        @android.webkit.JavascriptInterface
        public void jumpTaobao(String url) {
            try {
                // The jump happens only after the user confirms the hint dialog; the try block
                // covers showing the dialog.
                DialogUtils.getInstance().showCommonHint(getCurrentActivity(), "即将跳转至淘宝", new HintPopup.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        String agreement;
                        if (AppUtils.isAppInstalled("com.taobao.taobao")) {
                            agreement = "taobao:";
                        } else {
                            agreement = "https:";
                        }
                        Intent intent = new Intent();
                        // This is the VIEW action, so the system picks the app that handles the
                        // built URI.
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(agreement + url);
                        intent.setData(content_url);
                        startActivity(intent);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
