/*
 * Hosts an AgentWeb page inside a fragment and gives the page a JavaScript bridge that opens
 * native screens, reads login and user data, shares, starts payment and uploads images. initWeb
 * builds the WebView from overridable hooks, and onBindView loads getUrl() straight after. Many
 * bridge calls and the file chooser store an action code in mClickItem and then ask for a
 * permission; onStoragePermissionSuccess reads that shared code to pick the action.
 * onActivityResult sends picked images either to the page's pending file callback or, for ID-card
 * uploads, to the server and then back into the page through a JS call.
 */
package com.fentenor.ec.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.google.gson.Gson;
import com.fentenor.app.live.bean.LivePushRoomInfo;
import com.fentenor.app.live.bean.LiveRoomInfo;
import com.fentenor.app.live.bean.TXYErrorApi;
import com.fentenor.app.live.bean.rep.RepShareData;
import com.fentenor.app.live.http.HttpManager;
import com.fentenor.app.live.http.LiveService;
import com.fentenor.app.live.ui.pull.LivePlayerActivity;
import com.fentenor.app.live.util.LiveSubscriber;
import com.fentenor.app.live.util.OpenLiveObservable;
import com.fentenor.app.live.util.RxUtils;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.bean.ImgBean;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.rxhttp.RxHttp;
import com.fentenor.core.ui.loader.DialogLoader;
import com.fentenor.core.util.CameraAlbumPopBottom;
import com.fentenor.core.util.DialogUtils;
import com.fentenor.core.util.GeneralPopUtil;
import com.fentenor.core.util.ITakingPictureListener;
import com.fentenor.core.util.ToMarketUtil;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.core.util.glide.GlideEngine;
import com.fentenor.ec.R;
import com.fentenor.ec.main.cart.ShopCartActivity;
import com.fentenor.ec.main.index.AgentWebUtil;
import com.fentenor.ec.main.index.brand.BrandActivity;
import com.fentenor.ec.main.index.evaluation.EvaluationGoodsFragment;
import com.fentenor.ec.main.live.bean.StartLiveInfo;
import com.fentenor.ec.main.live.dialog.ShareLiveVipPostersDialogFragment;
import com.fentenor.ec.main.my.gift.MyGiftActivity;
import com.fentenor.ec.main.my.order.InvoiceActivity;
import com.fentenor.ec.main.my.order.bean.MyOrderBean;
import com.fentenor.ec.main.my.order.event.BuyAgainEvent;
import com.fentenor.ec.main.shopkeeper.activity.ShareShopActivity;
import com.fentenor.ec.main.shopkeeper.fragment.ModifyStoreNameFragment;
import com.fentenor.ec.main.shopkeeper.fragment.ServiceProvidersFragment;
import com.fentenor.ec.main.shopkeeper.fragment.ShareToFriendFragment;
import com.fentenor.ec.main.shopkeeper.util.EnterTheSessionUtil;
import com.fentenor.ec.main.sort.goodlist.SortGoodsSubListActivity;
import com.fentenor.ec.pay.ConfirmPaymentActivity;
import com.fentenor.ec.pay.bean.ConfirmOrderResultBean;
import com.fentenor.ec.share.ShareGoodsPop;
import com.fentenor.ec.share.ShareLiveRoomPop;
import com.fentenor.ec.share.bean.ShareBean;
import com.fentenor.ec.share.bean.ShareLiveRoomBean;
import com.fentenor.ec.share.event.SaveShareLiveRoomEvent;
import com.fentenor.ec.sign.LoginActivity;
import com.fentenor.ec.sign.LogoutUtil;
import com.fentenor.ec.utils.idcardcamera.camera.IDCardCamera;
import com.fentenor.ec.web.event.HiddenBottomTabBarEvent;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebUIControllerImplBase;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.IAgentWebSettings;
import com.just.agentweb.IWebLayout;
import com.just.agentweb.IndicatorController;
import com.just.agentweb.MiddlewareWebChromeBase;
import com.just.agentweb.MiddlewareWebClientBase;
import com.just.agentweb.PermissionInterceptor;
import com.just.agentweb.WebViewClient;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.rxjava.rxlife.RxLife;
import com.timmy.tdialog.TDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must supply the parent view, the URL and closePage. They may also override the
 * getNative* hooks, whose values the bridge hands to the page, and the AgentWeb component getters
 * that initWeb passes to the builder.
 */
public abstract class BaseWebFragment extends LatteFragment implements ITakingPictureListener {

    /**
     * Created in initWeb during onBindView, so the lifecycle and back-press handlers check it for
     * null before use.
     */
    protected AgentWeb mAgentWeb;
    /**
     * 拍照回调
     */
    private ValueCallback<Uri[]> mFilePathCallbackArray;
    private MiddlewareWebChromeBase mMiddleWareWebChrome;
    private MiddlewareWebClientBase mMiddleWareWebClient;
    private ErrorLayoutEntity mErrorLayoutEntity;
    private AgentWebUIControllerImplBase mAgentWebUIController;
    /**
     * The pending action code that onStoragePermissionSuccess and onActivityResult read. It is 1
     * or 2 from the file chooser popup, 3 for a shop-owner session, 4 to save a long-pressed
     * image, 6 or 7 for ID-card camera or album, 8 for the comments list and 9 for the live-room
     * share.
     */
    private int mClickItem;//点击位置 1 拍照。2相册
    /**
     * url是否被重写
     */
    protected boolean mIsOverrideUrl;
    /**
     * html 是否被加载完毕
     */
    protected boolean mIsLoadFinished;
    /**
     * The image URL taken from a long-press hit test; the save action reads it once the permission
     * is granted.
     */
    String mCurrentPicUrl;
    /**
     * Read by the picker builders when they are configured; it is only true while the ID-card
     * album flow calls openGallery.
     */
    private boolean mIsEnableCrop;
    /**
     * 相册选中的最大个数
     */
    private String mMaxSelectPicNum = "1";
    /**
     * Set by seeAllComment and read when the comments fragment opens after the permission check.
     */
    private String mGoodsId;

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        // Must run before loadUrl, because loadUrl uses mAgentWeb, which initWeb creates.
        initWeb();
        //设置加载页面
        loadUrl(getUrl());
        // The long-press "save picture" menu is installed only on pages whose URL starts with the
        // goods-detail or grass-detail prefix.
        if (getUrl() != null && (getUrl().startsWith(H5Url.GOODS_DETAIL) || getUrl().startsWith(H5Url.GRASS_DETAIL))) {
            setListener();
        }
    }

    private void initWeb() {
        // Read before the builder chain because the error view needs both its layout resource and
        // its reload view id.
        ErrorLayoutEntity errorLayoutEntity = getErrorLayoutEntity();
        // Each component comes from an overridable getter, so subclasses can replace single parts
        // without rebuilding the chain. Opening other apps is disallowed, and unknown schemes are
        // intercepted.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(getAgentWebParent(), new ViewGroup.LayoutParams(-1, -1))
                .useDefaultIndicator(getIndicatorColor(), getIndicatorHeight())//设置进度条的高度和颜色
                .setWebView(getWebView())
                //自定义 WebLayout
                .setWebLayout(getWebLayout())
                .setAgentWebWebSettings(getAgentWebSettings())
                //自定义 WebViewClient
                .setWebViewClient(getWebViewClient())
                //WebViews 权限监听， 可以监听 js 的定位，相机，录音等权限
                .setPermissionInterceptor(getPermissionInterceptor())
                .setWebChromeClient(getWebChromeClient())
                //拦截找不到相关页面的 Scheme
                .interceptUnkownUrl()
                //设置打开第三方 APP 的模式：禁止
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                //设置 Web 页面的安全通信策略
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                //网页错误、加载进度条、拦截用于自定 UI
                .setAgentWebUIController(getAgentWebUIController())
                //设置网页加载失败自动重连布局
                .setMainFrameErrorView(errorLayoutEntity.layoutRes, errorLayoutEntity.reloadId)
                //WebChrome 的中间件
                .useMiddlewareWebChrome(getMiddleWareWebChrome())
                //WebClient 的中间件
                .useMiddlewareWebClient(getMiddleWareWebClient())
                .createAgentWeb()
                .ready()
                .get();

        // The cache is cleared on every bind, and app cache is switched off below, so each page is
        // fetched fresh.
        mAgentWeb.clearWebCache();

        WebSettings webSettings = mAgentWeb.getWebCreator().getWebView().getSettings();
        //支持 viewport
        webSettings.setUseWideViewPort(true);
        //一起使用 会是内容像比例填充屏幕一样
        webSettings.setLoadWithOverviewMode(true);

        //关闭缓存
        webSettings.setAppCacheEnabled(false);

        // A suffix is added to the system user agent so the page can tell it runs inside this app.
        String ua = webSettings.getUserAgentString();
        webSettings.setUserAgentString(ua + "; jxg_android");
        //向Web视图添加Java对象
        mAgentWeb.getJsInterfaceHolder().addJavaObject("jxg", initAndroidInterface());
        //背景色
        mAgentWeb.getWebCreator().getWebParentLayout().setBackgroundColor(0xfff3f3f3);
        //隐藏横向滚动条
        mAgentWeb.getWebCreator().getWebView().setHorizontalScrollBarEnabled(false);
    }

    /**
     * 加载网页并显示进度条
     */
    protected void loadUrl(String url) {
        // Returns on a null or empty URL, so a subclass returning nothing from getUrl gives a
        // blank page with no indicator.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        LogUtils.eTag("loadUrl", url);
        mAgentWeb.getUrlLoader().loadUrl(url);
        if (!TextUtils.isEmpty(url)) {
            // The indicator is shown only when the controller and its indicator both exist, which
            // depends on how useDefaultIndicator set them up.
            IndicatorController indicatorController = mAgentWeb.getIndicatorController();
            if (indicatorController != null && indicatorController.offerIndicator() != null) {
                mAgentWeb.getIndicatorController().offerIndicator().show();
            }
        }
    }

    //初始化JS与webVIew 之间交互的 函数
    public AndroidInterface initAndroidInterface() {
        // Subclasses can override this to register a subclass of AndroidInterface with extra
        // bridge methods.
        return new AndroidInterface();
    }

    public class AndroidInterface {
        @JavascriptInterface
        public void jumpToAppStore() {
            ToMarketUtil.toMarket(getCurrentActivity());
        }

        /**
         * 身份证头像面上传
         *
         * @param type 识别类型
         */
        @JavascriptInterface
        public void uploadIdPositive(String type) {
            // Records the recognition type and which face is wanted before the dialog opens. The
            // later camera and upload steps read tpye and positive, so they must be set first.
            tpye = type;
            positive = 1;
            uploadIdcard();
        }

        /**
         * 身份证国徽面上传
         *
         * @param type 识别类型
         */
        @JavascriptInterface
        public void uploadIdNegative(String type) {
            // positive 2 means the reverse face; transferH5 and the ID-card camera branch treat
            // any value other than 1 this way.
            tpye = type;
            positive = 2;
            uploadIdcard();
        }

        @JavascriptInterface
        public void loginOut() {
            // The host activity is finished only while the fragment is attached. Logout and the
            // login screen follow either way.
            if (isAdded()) {
                getCurrentActivity().finish();
            }
            LogoutUtil.exit();
            // toLogin returns at once if the cache still reports a logged-in user, so it relies on
            // LogoutUtil.exit clearing that state first.
            toLogin();
        }

        //调用发票
        @JavascriptInterface
        public void invoiceAction(String goodsJson) {
            if (StringUtils.isEmpty(goodsJson)) {
                return;
            }
            // Empty input is rejected above. A parse that yields null opens nothing.
            MyOrderBean myOrderBean = JSON.parseObject(goodsJson, new TypeReference<MyOrderBean>() {
            });
            if (myOrderBean != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("MyOrderBean", myOrderBean);
                openActivity(InvoiceActivity.class, bundle);
            }
        }

        //分享直播间
        @JavascriptInterface
        public void shareLiveRoom(String str) {
            LogUtils.eTag("shareLiveRoom", str);
            ShareLiveRoomBean shareLiveRoomBean = JSON.parseObject(str, ShareLiveRoomBean.class);
            if (shareLiveRoomBean == null) {
                return;
            }
            // Built on the UI thread because bridge calls come in on a background thread. Choosing
            // a platform stores code 9, and the share-save event is posted only after the storage
            // permission is granted.
            ThreadUtils.runOnUiThread(() -> new ShareLiveRoomPop(BaseWebFragment.this.getContext(), shareLiveRoomBean, BaseWebFragment.this, new
                    ShareLiveRoomPop.OnClickCallback() {
                @Override
                public void onClick(String platformName) {
                    mClickItem = 9;
                    storagePermissionWithCheck();
                }
            }).showPopupWindow());
        }

        //打开直播商品详情
        @JavascriptInterface
        public void openLiveGoodsDetail(String url) {
            // Sets the back-to-live-room flag to true; openNewWebview sets it to false for
            // ordinary pages. IS_NEED_CLOSE is passed only here.
            LatteCache.saveIsShowBackToLiveRoomBtn(true);
            Bundle bundle = new Bundle();
            bundle.putString("URL", url);
            bundle.putBoolean("IS_NEED_CLOSE", true);
            openActivity(CommonWebActivity.class, bundle);
        }

        //调起支付
        @JavascriptInterface
        public void callAppPay(String json) {
            // The payment screen opens only if the JSON parses to a non-null bean; isHasParentAct
            // is always passed as true.
            ConfirmOrderResultBean confirmOrderResultBean = JSON.parseObject(json, ConfirmOrderResultBean.class);
            if (confirmOrderResultBean != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("orderInfo", confirmOrderResultBean);
                bundle.putBoolean("isHasParentAct", true);
                openActivity(ConfirmPaymentActivity.class, bundle);
            }
        }

        /**
         * 创建直播
         */
        @JavascriptInterface
        public void toCreateLive() {
            try {
                // The loader is stopped in doFinally, so it closes on both success and error. The
                // subscription is bound to the fragment lifecycle.
                DialogLoader.showLoading(BaseWebFragment.this.requireContext());
                OpenLiveObservable.LiveLogin()
                    .compose(RxUtils.bindUntilFragmentEvent(BaseWebFragment.this.lifecycle()))
                    .doFinally(DialogLoader::stopLoading)
                    .subscribe(new LiveSubscriber<LivePushRoomInfo>() {

                        @Override
                        public void onNext(LivePushRoomInfo repLiveInfo) {
                            ARouter.getInstance().build("/live/create_list")
                                .withSerializable("CREATE_ROOM_INFO_KEY", repLiveInfo).navigation();
                        }

                        @Override
                        public void onError(Throwable t) {
                            // Live-service error code 10005 shows a dialog offering to buy a
                            // live-room plan, and 10006 one offering to renew it; both buttons
                            // route to the same web path. Any other TXYErrorApi code is ignored,
                            // and all other errors go to the default LiveSubscriber handling.
                            if (t instanceof TXYErrorApi) {
                                TXYErrorApi e = (TXYErrorApi)t;
                                if (e.code == 10005) {
                                    showDialog("您还未购买任何直播间套餐,暂无开播权限", "去开通", () -> ARouter.getInstance().build("/app/web").withString("path", "/app/vipWeb").navigation());
                                } else if (e.code == 10006) {
                                    showDialog("您的直播间套餐已过期,请续费", "去续费", () -> ARouter.getInstance().build("/app/web").withString("path", "/app/vipWeb").navigation());
                                }
                            } else {
                                super.onError(t);
                            }
                        }
                    });
            } catch (Exception e) {
                // Covers exceptions thrown while setting up the request, such as requireContext
                // failing when the fragment is detached.
                e.printStackTrace();
                LatteToast.showCenterLong("数据解析失败");
            }
        }

        /**
         * 进入直播间
         *
         * @param json 直播间信息
         */
        @JavascriptInterface
        public void toLiveRoom(String json) {
            try {
                // Any running player activity is closed first, so entering a room never stacks a
                // second player.
                StartLiveInfo startLiveInfo = new Gson().fromJson(json, StartLiveInfo.class);
                ActivityUtils.finishActivity(LivePlayerActivity.class);
                // Only room states 1 and 2 fetch room info and navigate; any other state only
                // shows a toast with its value. If the JSON is malformed, Gson or the field access
                // throws, and the catch shows a parse-failure toast.
                if (startLiveInfo.roomLiveState == 1 || startLiveInfo.roomLiveState == 2) {
                    DialogLoader.showLoading(BaseWebFragment.this.requireContext());
                    OpenLiveObservable.playLive(startLiveInfo.roomId)
                        .compose(RxUtils.bindPauseFragmentEvent(BaseWebFragment.this.lifecycle()))
                        .doFinally(DialogLoader::stopLoading)
                        .subscribe(new LiveSubscriber<LiveRoomInfo>() {
                            @Override
                            public void onNext(LiveRoomInfo newRoomInfo) {
                                // The host activity is finished only in onArrival, after the
                                // router reaches the player screen.
                                ARouter.getInstance().build("/live/play").withSerializable("ROOM_INFO_KEY", newRoomInfo)
                                    .navigation(BaseWebFragment.this.getCurrentActivity(), new NavCallback() {
                                        @Override
                                        public void onArrival(Postcard postcard) {
                                            BaseWebFragment.this.getCurrentActivity().finish();
                                        }
                                    });
                            }
                        });

                } else {
                    LatteToast.showCenterLong("状态码:" + startLiveInfo.roomLiveState);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LatteToast.showCenterLong("数据解析失败");
            }

        }

        @JavascriptInterface
        public void shareLiveVip(String shareUrl) {
            // A null or empty URL shows a toast and stops before any request is made.
            if (TextUtils.isEmpty(shareUrl)) {
                LatteToast.showCenterLong("分享url为空！！！");
                return;
            }
            DialogLoader.showLoading(BaseWebFragment.this.requireContext());
            // The current time in milliseconds is sent as the request argument. handleResult and
            // io_main come before the lifecycle binding, so results arrive on the main thread.
            HttpManager.getInstance().getService(LiveService.class)
                .shareConfig(System.currentTimeMillis())
                .compose(RxUtils.handleResult())
                .compose(RxUtils.io_main())
                .compose(RxUtils.bindUntilFragmentEvent(BaseWebFragment.this.lifecycle()))
                .doFinally(() -> DialogLoader.stopLoading())
                .doOnNext(list -> {
                    // Every returned poster entry gets the URL from the page before the dialog
                    // sees the list.
                    for (RepShareData repShareData : list) {
                        repShareData.setShareUrl(shareUrl);
                    }
                })
                .subscribe(new LiveSubscriber<ArrayList<RepShareData>>() {
                    @Override
                    public void onNext(ArrayList<RepShareData> t) {
                        ShareLiveVipPostersDialogFragment.newInstance(t).showNow(BaseWebFragment.this.getChildFragmentManager());
                    }
                });

        }

        @JavascriptInterface
        public void toSecondPage(String url) {
            // The current fragment arguments are forwarded, and path and url are then added on top
            // of them.
            ARouter.getInstance().build("/app/web").with(BaseWebFragment.this.getArguments())
                .withString("path", "/app/urlWeb").withString("url", url).navigation();
        }

        /**
         * 获取状态栏高度
         *
         * @return
         */
        @JavascriptInterface
        public int getStatusBarHeight() {
            // The page works in CSS pixels, so the stored pixel height is converted to dp. For
            // example, 72 px at density 3.0 gives 72 / 3 + 0.5 = 24.5, which truncates to 24.
            return ConvertUtils.px2dp(LatteCache.getStatusBarHeight());
        }

        /**
         * 获取H5里商品id
         */
        @JavascriptInterface
        public long getGoodsId() {
            // Returns the subclass hook; the base returns 0, and the same pattern holds for the
            // other getNative* values below.
            return getNativeGoodsId();
        }

        /**
         * 立即购买
         */
        @JavascriptInterface
        public void buyNow(String json) {
            // Does nothing unless a subclass overrides buyGoodsNow.
            buyGoodsNow(json);
        }

        /**
         * 获取订单id
         */
        @JavascriptInterface
        public String getOrderId() {
            return getNativeOrderId();
        }

        @JavascriptInterface
        public void jumpToHotSale() {
            // Opens the sorted goods list with a fixed recommendation type id and a fixed title.
            Intent intent = new Intent(getCurrentActivity(), SortGoodsSubListActivity.class);
            intent.putExtra("RECOMMENDED_TYPE_ID", 28L);
            intent.putExtra("TITLE_NAME", "热销潮品");
            startActivity(intent);
        }

        /**
         * 获取手机号
         * @return
         */
        @JavascriptInterface
        public String getPhone() {
            return LatteCache.getPhone();
        }

        /**
         * 获取商品规格id
         */
        @JavascriptInterface
        public String getSkuCode() {
            return getNativeSkuCode();
        }

        /**
         * 选择服务商
         */
        @JavascriptInterface
        public void buyShop() {
            // Pushed onto the host activity's fragment stack rather than started as a new
            // activity.
            getCurrentActivity().getSupportDelegate().start(new ServiceProvidersFragment());
        }

        @JavascriptInterface
        public String userClickType() {
            // Same value as getProxyType; both return the cached user type as a string.
            return String.valueOf(LatteCache.getUserType());
        }

        /**
         * 修改店铺名称
         */
        @JavascriptInterface
        public void changeShopName(String shopName) {
            getCurrentActivity().getSupportDelegate().start(ModifyStoreNameFragment.newInstance(shopName));
        }

        @JavascriptInterface
        public void jumpToAppShare(String json) {
            // The JSON is passed through as a string for the share screen to parse, with page type
            // 1.
            Bundle bundle = new Bundle();
            bundle.putString("JSONBEAN", json);
            bundle.putInt("PAGE_TYPE", 1);
            openActivity(ShareShopActivity.class, bundle);
        }

        @JavascriptInterface
        public void copy(String inviteCode) {
            // Copies the text as a plain-text clip with no label. The success toast shows without
            // any check of the result.
            ClipboardManager cm = (ClipboardManager) getCurrentActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText(null, inviteCode);
            cm.setPrimaryClip(mClipData);
            LatteToast.showCenterShort("复制成功");
        }

        /**
         * 跳登录页
         */
        @JavascriptInterface
        public void toLogin() {
            LogUtils.d("去登录");
            // Does nothing for a user who is already logged in, so pages can call it freely.
            if (LatteCache.isLogin()) {
                return;
            }
            startActivity(new Intent(getCurrentActivity(), LoginActivity.class));
        }

        @JavascriptInterface
        public void setTitle(String title) {
            // Does nothing unless a subclass overrides setTopBarTitle; page titles also arrive
            // through onReceivedTitle.
            setTopBarTitle(title);
        }

        @JavascriptInterface
        public String getToken() {
            // Adds the "bearer " prefix so the page can put the value straight into an
            // Authorization header.
            return "bearer " + LatteCache.getAccessToken();
        }

        /**
         * 是否登录 0未登录 1已登录
         */
        @JavascriptInterface
        public int getLog() {
            // Returns an int rather than a boolean: 1 when logged in, 0 otherwise.
            return LatteCache.isLogin() ? 1 : 0;
        }

        /**
         * 获取会员ID
         */
        @JavascriptInterface
        public String getMemberId() {
            return LatteCache.getUserId();
        }

        /**
         * 获取H5客户代理类型
         */
        @JavascriptInterface
        public String getProxyType() {
            return String.valueOf(LatteCache.getUserType());
        }

        @JavascriptInterface
        public void appShare(String str) {
            LogUtils.d("分享内容", str);
            ShareBean shareBean = JSON.parseObject(str, ShareBean.class);
            if (shareBean == null) {
                return;
            }
            // Posted to the UI thread because the popup must be built there and bridge calls
            // arrive on a background thread.
            getCurrentActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new ShareGoodsPop(getCurrentActivity(), shareBean, BaseWebFragment.this).showPopupWindow();
                }
            });

        }

        @JavascriptInterface
        public void seeCarAction() {
            startActivity(new Intent(getCurrentActivity(), ShopCartActivity.class));
        }

        /**
         * 咨询店主
         */
        @JavascriptInterface
        public void answerAction(String json) {
            // Empty input is ignored. Any exception while starting the session shows a warning,
            // but only while the fragment is attached.
            if (!StringUtils.isEmpty(json)) {
                try {
                    startEnterTheSession(json);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (BaseWebFragment.this.isAdded()) {
                        LatteToast.showWarn(BaseWebFragment.this.getContext(), "出现异常啦，请稍后再试～");
                    }
                }

            }
        }

        @JavascriptInterface
        public void goIndex() {
            // Both backToIndex and closePage come from the base fragment or a subclass and are
            // called here unchanged.
            backToIndex();
        }

        @JavascriptInterface
        public void goBack() {
            closePage();
        }

        /**
         * 获取店铺ID
         */
        @JavascriptInterface
        public long getStoreId() {
            return getNativeStoreId();
        }

        /**
         * 快递物流id
         */
        @JavascriptInterface
        public String getLogisticCode() {
            return getNativeLogisticCode();
        }

        /**
         * 快递商id
         */
        @JavascriptInterface
        public String getShipperCode() {
            return getNativeShipperCode();
        }

        @JavascriptInterface
        public void goBandList() {
            openActivity(BrandActivity.class);
        }

        @JavascriptInterface
        public void goCouponList() {
            Bundle bundle = new Bundle();
            // Coupons open the gift screen with a fixed type of 2; goGiftList lets the page choose
            // the type.
            bundle.putInt("type", 2);
            openActivity(MyGiftActivity.class, bundle);
        }

        @JavascriptInterface
        public void goGiftList(int type) {
            Bundle bundle = new Bundle();
            bundle.putInt("type", type);
            openActivity(MyGiftActivity.class, bundle);
        }

        /**
         * 选择支付方式
         *
         * @param orderInfo
         */
        @JavascriptInterface
        public void toPay(String orderInfo) {
            // The order JSON is logged before nativeToPay parses it, so what the page sent can be
            // seen even if parsing then fails.
            LogUtils.json(orderInfo);
            nativeToPay(orderInfo);
        }

        /**
         * 再次购买
         *
         * @param orderDetailVOList
         */
        @JavascriptInterface
        public void buyAgain(String orderDetailVOList) {
            LogUtils.json(orderDetailVOList);
            nativeBuyAgain(orderDetailVOList);
        }

        @JavascriptInterface
        public int getRefundType() {
            // The base returns 1 unless a subclass overrides it.
            return getNativeRefundType();
        }

        @JavascriptInterface
        public void openShopSuccess() {
            getCurrentActivity().finish();
        }

        /**
         * 推荐好友
         */
        @JavascriptInterface
        public void recommedToAppShare() {
            getCurrentActivity().getSupportDelegate().start(ShareToFriendFragment.newInstance());
        }

        /**
         * 通知 主页面是否隐藏/显示 TabBar
         */
        @JavascriptInterface
        public void hiddenTabbar(String showTabBar) {
            // The page's string is passed as it is in the event; the receiver decides whether to
            // show or hide the bar.
            EventBusUtil.post(new HiddenBottomTabBarEvent(showTabBar));

        }

        /**
         * @return 版本号
         */
        @JavascriptInterface
        public String getAppVersion() {
            return AppUtils.getAppVersionName();
        }

        /**
         * 打开另一个H5(在当前浏览器新开一个浏览器)
         *
         * @param url
         */
        @JavascriptInterface
        public void openNewWebview(String url) {
            // Clears the back-to-live-room flag so the new page does not show that button.
            LatteCache.saveIsShowBackToLiveRoomBtn(false);
            Bundle bundle = new Bundle();
            bundle.putString("URL", url);
            openActivity(CommonWebActivity.class, bundle);
        }

        @JavascriptInterface
        public void multipleUploadImg(String maxNum) {
            // Stored as a string and parsed only when the album opens, where it sets the maximum
            // pick count; "3" allows up to three images. It stays in force for later picks until
            // changed.
            mMaxSelectPicNum = maxNum;
            LogUtils.eTag("num", mMaxSelectPicNum);
        }

        /**
         * 查看全部评论
         */
        @JavascriptInterface
        public void seeAllComment(String goodsId) {
            // Opening the comments list waits for the storage permission; the goods id is kept
            // until then.
            mClickItem = 8;
            mGoodsId = goodsId;
            storagePermissionWithCheck();
        }
    }

    private void setListener() {
        // Long-press only acts on images. Returning false for any other hit type leaves the
        // default long-press handling in place.
        mAgentWeb.getWebCreator().getWebView().setOnLongClickListener(v -> {

            final WebView.HitTestResult htr = mAgentWeb.getWebCreator().getWebView().getHitTestResult();//获取所点击的内容
            if (htr.getType() == WebView.HitTestResult.IMAGE_TYPE) {//判断被点击的类型为图片
                new AlertDialog.Builder(getContext()).setItems(new String[]{"保存图片"}, (dialog, which) -> {
                    // The URL is read when the menu item is chosen, from the hit result captured
                    // at the moment of the press.
                    mCurrentPicUrl = htr.getExtra();
                    LogUtils.eTag("picture", mCurrentPicUrl);
                    mClickItem = 4;
                    storagePermissionWithCheck();
                }).show();
                return true;
            }

            return false;
        });
    }


    protected ErrorLayoutEntity getErrorLayoutEntity() {
        // Created lazily and then reused, so a subclass can change the layout or reload id before
        // initWeb reads them. The defaults are AgentWeb's error page and a reload id of 0.
        if (mErrorLayoutEntity == null) {
            mErrorLayoutEntity = new ErrorLayoutEntity();
        }
        return mErrorLayoutEntity;
    }

    /**
     * Does nothing by default; subclasses override it to show the page title in their own top bar.
     */
    protected void setTopBarTitle(String title) {
    }

    protected abstract void closePage();

    protected abstract String getUrl();


    protected abstract ViewGroup getAgentWebParent();


    protected WebViewClient getWebViewClient() {
        return null;
    }

    protected WebView getWebView() {
        return null;
    }

    protected IWebLayout getWebLayout() {
        return null;
    }

    protected com.just.agentweb.WebChromeClient getWebChromeClient() {
        return null;
    }

    protected PermissionInterceptor getPermissionInterceptor() {
        return null;
    }

    /**
     * 自定义 UI 控制器
     *
     * @return
     */
    protected AgentWebUIControllerImplBase getAgentWebUIController() {
        return mAgentWebUIController;
    }


    @Override
    public void onPause() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        if (mAgentWeb != null) {
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    /**
     * web进度条颜色
     *
     * @return
     */
    protected int getIndicatorColor() {
        // The default colour and height are passed straight to useDefaultIndicator; subclasses
        // override these to change them.
        return -4319208;
    }

    /**
     * web进度条高度
     *
     * @return
     */
    protected int getIndicatorHeight() {
        return -1;
    }

    /**
     * 配置
     *
     * @return
     */
    protected IAgentWebSettings getAgentWebSettings() {

        // Settings come from a shared helper built with the current activity.
        return AgentWebUtil.getAgentWebSettings(getCurrentActivity());
    }

    /**
     * WebChrome 中间件，处理文件选择和页面标题
     *
     * @return
     */
    protected MiddlewareWebChromeBase getMiddleWareWebChrome() {
        // Also kept in a field so the same instance stays reachable after the builder takes it.
        return mMiddleWareWebChrome = new MiddlewareWebChromeBase() {
            //拍照和选择图片
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // WebView allows only one pending file request. An older callback is answered with
                // null before it is replaced, so the page is not left waiting.
                if (mFilePathCallbackArray != null) {
                    mFilePathCallbackArray.onReceiveValue(null);
                }
                mFilePathCallbackArray = filePathCallback;
                // Returning true tells WebView the app handles the chooser. The callback must
                // later get exactly one answer, through handleCallback.
                selectPicture();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setTopBarTitle(title);
            }
        };
    }

    protected MiddlewareWebClientBase getMiddleWareWebClient() {
        return mMiddleWareWebClient = new MiddlewareWebClientBase() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Each new page load resets both flags.
                mIsOverrideUrl = false;
                mIsLoadFinished = false;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                // Marks that navigation was redirected during this load, so the next
                // onPageFinished does not count as a finished page.
                mIsOverrideUrl = true;
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // For example, page A starts and then a link redirects: mIsOverrideUrl becomes
                // true, so A's finish is ignored. The redirected page's own onPageStarted resets
                // the flag, and its finish sets mIsLoadFinished.
                if (!mIsOverrideUrl) {
                    mIsLoadFinished = true;
                    LogUtils.eTag("onPageFinished", "onPageFinished");
                }

            }
        };
    }

    @Override
    public boolean onBackPressedSupport() {
        // back() moves through web history when it can. When there is no history it returns false
        // and the page closes. The press is always consumed.
        if (mAgentWeb != null && !mAgentWeb.back()) {
            closePage();
        }

        return true;
    }

    protected long getNativeGoodsId() {
        return 0L;
    }

    protected String getNativeOrderId() {
        return "";
    }

    /**
     * 获取H5店铺总id
     *
     * @return
     */
    protected long getNativeStoreId() {
        return 0L;
    }

    protected String getNativeLogisticCode() {
        return "";
    }

    protected String getNativeShipperCode() {
        return "";
    }

    protected int getNativeRefundType() {
        return 1;
    }

    protected String getNativeSkuCode() {
        return "";
    }

    protected void buyGoodsNow(String json) {
    }

    /**
     * 选择图片（拍照和相册）
     */
    private void selectPicture() {
        // The popup cannot be dismissed by tapping outside, so the user must pick camera, album or
        // cancel. Each choice leads on to an answer for the file callback.
        new CameraAlbumPopBottom(getContext()).setOnITakingPictureListener(this).setOutSideDismiss(false).showPopupWindow();
    }

    @Override
    public void isTakingType(int takingType) {
        switch (takingType) {
            case 1:
                //拍照
                mClickItem = 1;
                // Code 1 picks the camera branch of onStoragePermissionSuccess; code 2 picks the
                // gallery branch.
                startCameraWithCheck();
                break;
            case 2:
                //相册
                mClickItem = 2;
                storagePermissionWithCheck();
                break;
            case 3:
                //取消
                handleCallback(null);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onStoragePermissionSuccess() {
        super.onStoragePermissionSuccess();
        // Dispatches on the action code stored before the permission request; the code stays set
        // after the action runs.
        if (mClickItem == 1) {
            //通过相机拍照
            openCamera();
        } else if (mClickItem == 2) {
            //通过相册选择照片
            openGallery();
        } else if (mClickItem == 3) {
            // The session starts only if a non-empty order JSON was stored by
            // startEnterTheSession; mode 2 is passed to the helper.
            if (!StringUtils.isEmpty(mOrderJson)) {
                EnterTheSessionUtil enterTheSessionUtil = new EnterTheSessionUtil();
                enterTheSessionUtil.startEnterTheSession(getCurrentActivity(), 2, mOrderJson);
            }
        } else if (mClickItem == 4) {
            // Saves the image whose URL was captured by the long-press menu.
            new WebViewSaveImgUtil(getCurrentActivity()).saveImage(mCurrentPicUrl);
        } else if (mClickItem == 5) {

        } else if (mClickItem == 6) {
            if (getContext() != null) {
                DialogLoader.showLoading(getContext());
            }
            // A type of "1" opens the ID-card camera with true and request 1 or 2; any other type
            // uses false and request 3 or 4. In each pair positive 1 picks the first request.
            if (tpye.equals("1")) {
                if (positive == 1) {
                    IDCardCamera.create(this).openCamera(true, 1);
                } else {
                    IDCardCamera.create(this).openCamera(true, 2);
                }
            } else {
                if (positive == 1){
                    IDCardCamera.create(this).openCamera(false, 3);
                }else {
                    IDCardCamera.create(this).openCamera(false, 4);
                }

            }
        } else if (mClickItem == 7) {
            //通过相册选择照片
            mIsEnableCrop = true;
            // The crop flag is read while openGallery configures the picker, so it can be reset at
            // once and later picks stay uncropped.
            openGallery();
            mIsEnableCrop = false;
        } else if (mClickItem == 8) {
            //查看全部评论
            getCurrentActivity().getSupportDelegate().start(EvaluationGoodsFragment.newInstance(mGoodsId));
        } else if (mClickItem == 9) {
            // Saving the share image is handled by whichever subscriber takes this event.
            EventBusUtil.post(new SaveShareLiveRoomEvent());
        }
    }

    /**
     * 打开相机
     */
    private void openCamera() {
        int chooseMode = PictureMimeType.ofImage();
        // Single-image capture with compression. Crop, when on, is locked to a 1:1 start ratio but
        // may be changed freely. The result comes back to onActivityResult under CHOOSE_REQUEST.
        PictureSelector.create(this).openCamera(chooseMode).minSelectNum(1).selectionMode(PictureConfig.SINGLE).previewImage(true).enableCrop(mIsEnableCrop).compress(true).withAspectRatio(1, 1).isGif(false).freeStyleCropEnabled(true).circleDimmedLayer(false).showCropFrame(true).showCropGrid(false).openClickSound(false).loadImageEngine(GlideEngine.createGlideEngine()).forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 开启相册
     */
    private void openGallery() {
        // Multi-select with a maximum taken from mMaxSelectPicNum. The in-picker camera is off, so
        // only existing images can be chosen.
        PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).minSelectNum(1).maxSelectNum(Integer.parseInt(mMaxSelectPicNum)).selectionMode(PictureConfig.MULTIPLE).previewImage(true).isCamera(false).enableCrop(mIsEnableCrop).compress(true).withAspectRatio(1, 1).isGif(false).freeStyleCropEnabled(true).circleDimmedLayer(false).showCropFrame(true).showCropGrid(false).openClickSound(false).loadImageEngine(GlideEngine.createGlideEngine()).forResult(PictureConfig.CHOOSE_REQUEST);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any non-OK result, or any other request code, answers the file callback with null so the
        // page does not hang.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> mCompressResults = PictureSelector.obtainMultipleResult(data);
                    if (mCompressResults == null) {
                        handleCallback(null);
                        return;
                    }
                    ArrayList<Uri> uriList = new ArrayList<>();
                    String path = null;
                    for (LocalMedia localMedia : mCompressResults) {
                        // The last matching step wins: a cut path replaces the original, and a
                        // compressed path replaces both. So an image that was both cropped and
                        // compressed gives its compressed path.
                        path = localMedia.getPath();

                        LogUtils.d("选择的原图path =" + path);
                        if (localMedia.isCut()) {
                            path = localMedia.getCutPath();
                            LogUtils.d("选择的裁剪后path =" + path);
                        }
                        if (localMedia.isCompressed()) {
                            // 是否压缩
                            path = localMedia.getCompressPath();
                            LogUtils.d("选择的压缩后path =" + path);
                        }
                        // In the ID-card album flow each image is uploaded and sent to the page by
                        // JS call instead of being added to the list. The list then stays empty,
                        // and the file callback gets null.
                        if (mClickItem == 7) {
                            loadimg(path);
                            continue;
                        }
                        // Entries with an empty path are skipped, so the page may get fewer files
                        // than were picked.
                        if (!StringUtils.isEmpty(path)) {
                            uriList.add(Uri.fromFile(new File(path)));
                        }
                    }
                    handleCallback(uriList);
                    break;
                default:
                    handleCallback(null);
                    break;
            }
        } else {
            handleCallback(null);
        }
    }

    /**
     * 选择结束后把结果回调给网页
     *
     * @param uriList 选择的multiple files
     */
    private void handleCallback(ArrayList<Uri> uriList) {

        // Answers only if a callback is pending, and always clears it afterwards, so a second call
        // does nothing. An empty or null list is sent as null.
        if (Build.VERSION.SDK_INT >= 21 && mFilePathCallbackArray != null) {

            if (uriList != null && uriList.size() > 0) {
                int size = uriList.size();
                Uri[] uriArray = uriList.toArray(new Uri[size]);

                mFilePathCallbackArray.onReceiveValue(uriArray);
            } else {

                mFilePathCallbackArray.onReceiveValue(null);
            }
            mFilePathCallbackArray = null;
        }
    }

    protected static class ErrorLayoutEntity {
        /**
         * The default is AgentWeb's own error page. reloadId stays 0 until a subclass sets it.
         */
        private int layoutRes = com.just.agentweb.R.layout.agentweb_error_page;
        private int reloadId;

        public void setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
        }

        public void setReloadId(int reloadId) {
            this.reloadId = reloadId;
        }
    }

    /**
     * Set by the ID-card bridge calls: tpye picks the camera mode, and positive (1 front, 2 back)
     * picks the camera request and the JS callback that gets the uploaded URL.
     */
    private String tpye;
    private int positive;

    private void showDialog(String msg, String nextText, GeneralPopUtil.OnConfirmListener listener) {
        // A common dialog shown with a fixed title. The listener runs when the confirm button with
        // nextText is pressed.
        DialogUtils.getInstance().showCommonDialog(getChildFragmentManager(), getCurrentActivity(), "温馨提示", msg, nextText, listener);
    }

    /**
     * Holds the page's order JSON until the permission callback starts the session.
     */
    private String mOrderJson = "";
    private void startEnterTheSession(String orderJson) {
        // A logged-out user is sent to login, and no session action is queued.
        if (!LatteCache.isLogin()) {
            toLogin();
            return;
        }
        mClickItem = 3;
        mOrderJson = orderJson;
        storagePermissionWithCheck();
    }

    private void uploadIdcard() {
        // A bottom-sheet dialog that tapping outside cannot dismiss. Camera sets code 6 and asks
        // for the camera permission; album sets code 7 and asks for storage.
        new TDialog.Builder(getFragmentManager())
            .setLayoutRes(R.layout.dialog_change_avatar)
            .setScreenWidthAspect(getCurrentActivity(), 0.95f)
            .setGravity(Gravity.BOTTOM)
            .setDimAmount(0.5f)
            .setCancelableOutside(false)
            .setDialogAnimationRes(R.style.anim_panel_up_from_bottom)
            .setOnBindViewListener(viewHolder -> {

            })
            .addOnClickListener(R.id.tv_open_camera, R.id.tv_open_album, R.id.btn_cancel)
            .setOnViewClickListener((v, view, tDialog) -> {
                int viewId = view.getId();
                if (viewId == R.id.tv_open_camera) {
                    // 打开相机
                    tDialog.dismiss();

                    mClickItem = 6;
                    startCameraWithCheck();
                } else if (viewId == R.id.tv_open_album) {
                    // 打开相册
                    tDialog.dismiss();
                    mClickItem = 7;
                    storagePermissionWithCheck();
                } else if (viewId == R.id.btn_cancel) {
                    tDialog.dismiss();

                    // Cancel also answers any pending file callback with null, the same as
                    // cancelling the general picker.
                    handleCallback(null);
                }
            })
            .create()
            .show();
    }

    public void loadimg(String pathUrl) {
        // Skips the upload when the fragment has no context. The loader is tied to the context,
        // and the file is sent to the anonymous file-center endpoint.
        if (getContext() != null) {

            RestClient.builder()
                .url("/blade-filecenter/filecenter/frontend/files-anon")
                .loader(getContext())
                .file(pathUrl)
                .success((response) -> {
                    BaseBean<ImgBean> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<ImgBean>>() {
                    });
                    // The page is called only when the response parses, reports success and
                    // carries data. Otherwise nothing is sent to the page.
                    if (baseBean != null && baseBean.isSuccess() && baseBean.data != null) {
                        transferH5(baseBean.data.url);
                    }

                })
                .error((response, code, msg) -> LatteToast.showCenterLong(msg))
                .failure(() -> LatteToast.showCenterLong("图片上传失败，请检查网络"))
                .build()
                .upload();

        }

    }

    private void transferH5(String imageUrl) {

        // Uses positive, set by the bridge call that started the flow: 1 calls
        // uploadIdPositiveSuccess, and any other value calls uploadIdNegativeSuccess, each with
        // the uploaded URL.
        if (positive == 1) {//身份证人像面
            mAgentWeb.getJsAccessEntrace().quickCallJs("uploadIdPositiveSuccess", imageUrl);
        } else {//身份证国徽面
            mAgentWeb.getJsAccessEntrace().quickCallJs("uploadIdNegativeSuccess", imageUrl);
        }
    }

    private void nativeToPay(String orderInfo) {
        JSONObject jsonObject = JSON.parseObject(orderInfo);
        // The bean is built from the page's subOrderId and orderPayAmount plus a fixed third
        // argument of 1. fastjson's getDoubleValue gives 0 when the amount is missing.
        ConfirmOrderResultBean confirmOrderResultBean = new ConfirmOrderResultBean(jsonObject.getString("subOrderId"), jsonObject.getDoubleValue("orderPayAmount"), 1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("orderInfo", confirmOrderResultBean);
        bundle.putBoolean("isHasParentAct", true);
        openActivity(ConfirmPaymentActivity.class, bundle);
    }

    private void nativeBuyAgain(String orderDetailVOList) {
        MyOrderBean myOrderBean = JSON.parseObject(orderDetailVOList, MyOrderBean.class);
        if (myOrderBean == null) {
            return;
        }
        // Sends the whole order as one batch to the cart endpoint. The loader shows on subscribe
        // and stops in doFinally, and the subscription ends with the fragment's lifecycle.
        RxHttp.postJson("/blade-order/ordershopcart/batchAdd")
            .add("orderShopCarts", getJsonStr(myOrderBean))
            .asResponse(String.class)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe(disposable -> DialogLoader.showLoading(getContext()))
            .doFinally(DialogLoader::stopLoading)
            .as(RxLife.asOnMain(this)).subscribe(s -> {
            openActivity(ShopCartActivity.class);
            // Sticky, so the cart activity opened on the line above still gets the order lines
            // when it registers later.
            EventBusUtil.postSticky(new BuyAgainEvent(myOrderBean.orderDetailVOList));
        }, info -> {
            // Errors are shown through the response's own show method, using the fragment's
            // context.
            info.show(getContext());
        });
    }

    private JSONArray getJsonStr(MyOrderBean myOrderBean) {
        List<MyOrderBean.OrderDetailVOListBean> orderDetails = myOrderBean.orderDetailVOList;
        JSONArray jsonArray = new JSONArray();
        // Each order line becomes one cart entry, tagged with the current user id. For example, a
        // two-line order gives a two-element array with the SKU, quantity, attributes, unit,
        // delivery place and activity id of each line.
        for (MyOrderBean.OrderDetailVOListBean orderDetail : orderDetails) {
            JSONObject otherRequestBean1 = new JSONObject();
            otherRequestBean1.put("refMemberId", LatteCache.getUserId());
            otherRequestBean1.put("refGoodsId", orderDetail.refGoodsId);
            otherRequestBean1.put("skuCode", orderDetail.refSkuCode);
            otherRequestBean1.put("num", orderDetail.skuNum);
            otherRequestBean1.put("goodsAttr", orderDetail.goodsAttr);
            otherRequestBean1.put("unit", orderDetail.unit);
            otherRequestBean1.put("refDeliveryPlaceId", orderDetail.refDeliveryPlaceId);
            otherRequestBean1.put("refActivityId", orderDetail.refActivityId);
            jsonArray.add(otherRequestBean1);
        }
        return jsonArray;
    }


}
