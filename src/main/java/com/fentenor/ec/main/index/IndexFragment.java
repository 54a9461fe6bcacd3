/*
 * Drives the app's home tab: a refreshable RecyclerView feed, a recoloring top bar, a hot-search
 * marquee, and a set of server-driven overlays and popups. onBindView registers with EventBus,
 * binds views and hands the list to RefreshHandler, whose banner and scroll callbacks recolor the
 * top bar and refresh background. Each time the tab becomes visible it re-checks the version, the
 * red-rain task, the unread badge, the isClose error code and, when flagged, the sign-in status.
 * EventBus events start the advertising chain, force re-login or close popups. Flags shared across
 * these callbacks (mBoolean, mIsFisrtShow, cametoPolite, isTop, isBottom) decide which popups and
 * slide animations run.
 */
package com.fentenor.ec.main.index;

import android.animation.Animator;
import com.fentenor.core.rxhttp.OnError;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.app.live.bean.LiveRoomInfo;
import com.fentenor.app.live.bean.item.ItemHomeLiveBean;
import com.fentenor.app.live.bean.rep.BaseResponse;
import com.fentenor.app.live.bean.rep.LiveTab;
import com.fentenor.app.live.bean.rep.RepLiveHomeData;
import com.fentenor.app.live.bean.rep.RepLiveHomeTab;
import com.fentenor.app.live.http.HttpManager;
import com.fentenor.app.live.http.LiveHomeService;
import com.fentenor.app.live.util.LiveSubscriber;
import com.fentenor.app.live.util.OpenLiveObservable;
import com.fentenor.app.live.util.RxUtils;
import com.fentenor.core.app.Latte;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.event.AdvertisingIsVisibleEvent;
import com.fentenor.core.event.ChangeToLiveTabEvent;
import com.fentenor.core.event.ReLoginEvent;
import com.fentenor.core.event.TKLCdismissEvent;
import com.fentenor.core.event.TKLCustomEvent;
import com.fentenor.core.fragments.bottom.BottomItemFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.rxhttp.RxHttp;
import com.fentenor.core.util.DatetimeUtil;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.core.util.umeng.UMengUtils;
import com.fentenor.ec.R;
import com.fentenor.ec.main.HintToWithdrawPopup;
import com.fentenor.ec.main.index.abs.AbsAnimator;
import com.fentenor.ec.main.index.bean.AdvertisingBean;
import com.fentenor.ec.main.index.bean.RedrainBean;
import com.fentenor.ec.main.index.event.HiddenEnvelopeEvent;
import com.fentenor.ec.main.index.event.SignInEvent;
import com.fentenor.ec.main.index.event.StartToLoadHomeAdvertisingEvent;
import com.fentenor.ec.main.index.scan.ScanActivity;
import com.fentenor.ec.main.index.search.SearchActivity;
import com.fentenor.ec.main.my.SignInHintPopup;
import com.fentenor.ec.main.my.message.MsgCenterFragment;
import com.fentenor.ec.sign.LogoutUtil;
import com.ruffian.library.widget.RLinearLayout;
import com.rxjava.rxlife.RxLife;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.stx.xmarqueeview.XMarqueeView;
import com.stx.xmarqueeview.XMarqueeViewAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.BasePopupWindow;

/**
 * Serves as the version dialog's listener through onClick and as RefreshHandler's banner and
 * scroll listener through onBannerPageSelected and recyclerViewOnScrolled.
 */
public class IndexFragment extends BottomItemFragment implements IPermissionsVersionListening, RefreshHandler.OnBannerPageChangeListener {


    private RecyclerView mRecyclerView = null;
    private SmartRefreshLayout mSmartRefreshLayout = null;

    /**
     * 仅用于出现权限提示弹窗判断 mPermissionType常量  2 存储
     */
    private int mPermissionType;

    //下载新版本弹窗
    private VersionIsUpdate mVersionIsUpdate;
    private RefreshHandler mRefreshHandler = null;
    private FrameLayout mFrameLayout;
    private RedPackageRain redPackageRain;
    private XMarqueeView mMarqueeView;
    private IndexMarqueeViewAdapter mIndexMarqueeViewAdapter;
    private ImageView mImageCameto;
    /**
     * Becomes true once a hide animation has started for the current drag or fling and is reset on
     * idle, so each gesture hides the sign-in image only once.
     */
    private boolean isRecycleViewScroll;
    private ImageView mImgShutdown;
    private LinearLayout mCametoPolite;
    /**
     * Copied from TKLCustomEvent; while true, the advertising chain stops right after validation,
     * and advertisingPop clears it again.
     */
    private boolean mBoolean = false;

    /**
     * isBottom and isTop are refreshed in onScrolled; while the list sits at either end, a drag
     * does not hide the sign-in image.
     */
    private boolean isBottom;
    private boolean isTop;
    /**
     * Set true when the hide animation finishes; showShareImage then slides back with no delay,
     * otherwise it waits 1200 ms.
     */
    private boolean isAnimatorEnd;
    private RLinearLayout mLlSearch;
    private AppCompatImageView mIvScan;
    /**
     * Last at-top state reported by the scroll callback; banner colors reach the top bar only
     * while this is true.
     */
    private boolean mIsAtTop = true;
    private ImageView mIvRefreshBg;
    /**
     * Last color applied to the top bar, compared so an unchanged color is not set again on every
     * scroll event.
     */
    private int mCurrentColor = 0;
    private AppCompatImageView mIvMessage;
    private SimpleDraweeView mIvTopBarBg;
    private SimpleDraweeView mTvUnreadNum;
    //广告弹窗
    private HomeAdvertisingPop mAdvertising;
    private LinearLayout mLlTopBar;
    private BasePopupWindow mHintToWithdrawPopup;
    /**
     * One-shot trigger for getSignInStatus: events set it, and the request clears it, so each
     * trigger fetches the status once.
     */
    private boolean mIsFisrtShow;

    /**
     * True while the sign-in image should be on screen; the scroll listener ignores all state
     * changes while it is false.
     */
    private boolean cametoPolite = false;
    private RelativeLayout relativeLayout;
    private View view;

    public static IndexFragment newInstance() {
        return new IndexFragment();
    }

    public static boolean isShopWhetherPop = true;


    @Override
    public Object setLayout() {
        return R.layout.fragment_index;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        // Paired with the unregister in onDestroy; registering first lets events posted during the
        // rest of setup reach this fragment.
        EventBusUtil.register(this);
        //加载Tab tab
        showJxgLive();
        mRecyclerView = $(R.id.recyclerView);
        mSmartRefreshLayout = $(R.id.refreshLayout);
        mFrameLayout = $(R.id.frameLayout);
        mImageCameto = $(R.id.image_cameto);
        mImgShutdown = $(R.id.img_shutdown);
        mCametoPolite = $(R.id.linearlayout);
        mIvMessage = $(R.id.iv_message);
        mTvUnreadNum = $(R.id.tv_unread_num);
        mMarqueeView = $(R.id.marquee_view);
        mLlSearch = $(R.id.ll_search);
        mIvScan = $(R.id.iv_scan);
        mIvTopBarBg = $(R.id.iv_topBar_bg);
        mIvRefreshBg = $(R.id.iv_refresh_bg);
        mLlTopBar = $(R.id.ll_topBar);
        // Pads the top bar by the cached status bar height so its content starts below the status
        // bar.
        mLlTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);


        mRefreshHandler = RefreshHandler.create(getParentFragments(), mSmartRefreshLayout, mRecyclerView);
        mRefreshHandler.setOnBannerPageChangeListener(this);
        // Loading is posted 200 ms later on the view's queue instead of running during binding.
        mRecyclerView.postDelayed(() -> mRefreshHandler.showData(), 200);

        mRecyclerView.addOnScrollListener(new MyScrollListener());

        mVersionIsUpdate = new VersionIsUpdate(getCurrentActivity(), 0);
        mVersionIsUpdate.setIPermissionsVersionListening(this);

        mLlSearch.setOnClickListener(v -> {
            openActivity(SearchActivity.class);
            UMengUtils.onEvent(getContext(), "home_search");
        });
        mIvScan.setOnClickListener(v -> {
            // Scanning asks for the required permissions first; ScanActivity only opens from
            // getAppNeedPermissionSuccess once they are granted.
            getAppNeedPermissionWithCheck();
            UMengUtils.onEvent(getContext(), "home_scan");
        });
        mImgShutdown.setOnClickListener(v -> setSignInGone());
        mImageCameto.setOnClickListener(v -> goCameToPolite());

        mIvMessage.setOnClickListener(v -> {
            // isLogin opens the login screen when there is no session, so the message center only
            // starts for logged-in users, while the analytics event below is recorded either way.
            if (isLogin()) {
                getParentFragments().getSupportDelegate().start(new MsgCenterFragment());
            }
            UMengUtils.onEvent(getContext(),"home_msg");
        });

        mAdvertising = new HomeAdvertisingPop(getContext());
        // Called for its side effect: a user without a session is sent to login as soon as the
        // view is bound; the result is ignored.
        isLogin();
    }


    @Override
    protected void toLogin() {
        // An implicit intent by action string, handled by whichever activity declares that action.
        Intent intent1 = new Intent();
        intent1.setAction("action.to.login");
        startActivity(intent1);
    }

    @Override
    public boolean isLogin() {
        // Returns false and starts login when the cache has no session; callers use the return
        // value to skip logged-in-only work.
        if (!LatteCache.isLogin()) {
            toLogin();
            return false;
        }
        return true;
    }

    /**
     * 关闭蜜享天图片，只隐藏图片
     */
    private void setSignInGone(){
        // INVISIBLE rather than GONE matters: getSignInStatus only replays the slide-in when the
        // view is INVISIBLE, so a later status check can bring it back.
        mCametoPolite.setVisibility(View.INVISIBLE);
        cametoPolite = false;
    }
    /**
     * 点击 '蜜享天' 切换到直播 Tab
     */
    private void goCameToPolite() {
        EventBusUtil.post(new ChangeToLiveTabEvent());
    }

    /**
     * 显示 '蜜享天'
     */
    private void showShareImage() {
        // Slides the image back to translationX 0; the first show, or one that follows an
        // unfinished hide, waits 1200 ms before starting.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mCametoPolite, "translationX", 0.f);
        animator.setDuration(200);
        if (!isAnimatorEnd) {
            animator.setStartDelay(1200);
        }
        animator.start();
    }

    /**
     * 隐藏'蜜享天'
     */
    private void hideShareImage() {
        isAnimatorEnd = false;
        // Moves the image 50 dp along X over 200 ms; isAnimatorEnd stays false until the listener
        // below reports the end.
        ObjectAnimator animator = ObjectAnimator.ofFloat(mCametoPolite, "translationX",
                SizeUtils.dp2px(50));
        animator.setDuration(200);
        animator.addListener(new AbsAnimator() {
            @Override
            public void onAnimationEnd(Animator animation) {
                isAnimatorEnd = true;
            }
        });
        animator.start();
    }

    /**
     * 只有在启动时调用一次
     */
    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Hot search terms are requested once, 200 ms after lazy init, through the view's queue.
        mRecyclerView.postDelayed(this::getHotSearch, 200);
    }

    /**
     * 请求 获取红雨包任务
     */
    private void getRedrain() {
        // An empty token type means no session, so no request is made.
        if (StringUtils.isEmpty(LatteCache.getTokenType())) {
            return;
        }
        RestClient.builder().url("/blade-operate/api/redrain/entry")
                .success(response -> {
                    LogUtils.dTag("getRedrain", response);
                    // A failed parse gives null and is ignored; only a success response carrying
                    // data reaches toDealWithData.
                    BaseBean rep = JSON.parseObject(response, new TypeReference<BaseBean<RedrainBean>>() {
                    });
                    if (rep == null) {
                        return;
                    }
                    if (rep.isSuccess() && rep.data != null) {
                        toDealWithData((RedrainBean) rep.data);
                    }
                }).build().post();
    }

    /**
     * 第一次下 初始化
     *
     * @param redrainBean 数据
     */
    private void toDealWithData(RedrainBean redrainBean) {
        // The first call with a context inflates include_envelope into mFrameLayout and builds
        // RedPackageRain around it; later calls hide the container and pass the new data to the
        // existing instance. If the context is null on the first call, nothing is created and the
        // next call tries again.
        if (redrainBean == null) {
            return;
        }
        if (redPackageRain == null) {
            if (getContext() != null){
                view = View.inflate(getContext(),R.layout.include_envelope,null);
                relativeLayout = view.findViewById(R.id.relativelayout);
                mFrameLayout.addView(view);
                redPackageRain = new RedPackageRain(redrainBean,getCurrentActivity(),view);
            }
        } else {
            if (relativeLayout != null){
                relativeLayout.setVisibility(View.GONE);
            }
            redPackageRain.toDealWithData(redrainBean);
        }
    }

    /**
     * 升级弹窗 手动
     */
    @Override
    public void onClick() {
        // Marks the coming storage grant as belonging to the upgrade, so the permission callback
        // starts the download.
        mPermissionType = 2;
        readPhoneStatePermissionWithCheck();
    }

    /**
     * onResume和onPause
     */
    @Override
    public void onSupportInvisible() {
        // Tells the rain overlay the tab is hidden; onSupportVisible sets it back to visible when
        // logged in.
        super.onSupportInvisible();
        if (redPackageRain != null) {
            redPackageRain.setIsVisible(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
        // Releases the overlay only if one was created by toDealWithData.
        if (redPackageRain != null) {
            redPackageRain.destroy();
        }
    }

    /**
     * 权限回调
     */
    @Override
    protected void onStoragePermissionSuccess() {
        super.onStoragePermissionSuccess();
        // Other permission types share this callback, so only type 2 starts the download.
        if (mPermissionType == 2) {
            //升级弹窗回调
            if (mVersionIsUpdate != null) {
                mVersionIsUpdate.startDownload();
            }
        }
    }


    /**
     * 重新登录
     *
     * @param reLoginEvent 重新登录事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReLoginEvent(ReLoginEvent reLoginEvent) {
        // Acts only while a session exists: clears it, opens login and warns with the event's hint
        // if one is given; repeated events after logout do nothing because isLogin is then false.
        if (LatteCache.isLogin()) {
            LogoutUtil.exit();
            toLogin();
            if (!StringUtils.isEmpty(reLoginEvent.hint)) {
                LatteToast.showWarn(getContext(), reLoginEvent.hint);
            }
        }
    }

    /**
     * 隐藏红包雨页面
     *
     * @param event event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHiddenEnvelopeEvent(HiddenEnvelopeEvent event) {
        // Only tag 0 hides the overlay; other tags are ignored here.
        if (event.tag == 0) {
            hideRedPackageRain();
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        //显示弹窗
        if (mVersionIsUpdate != null) {
            // The version check reruns every time the tab becomes visible.
            mVersionIsUpdate.initIsUpdata();
        }
        // Logged-in users get a fresh red-rain request and a visible overlay; otherwise the
        // overlay container is hidden.
        if (LatteCache.isLogin()) {
            getRedrain();
            if (redPackageRain != null) {
                redPackageRain.setIsVisible(true);
            }
        } else {
            hideRedPackageRain();
        }
        getUnReadNum();
        // Sign-in status is fetched only when an event has set the flag and it has not yet been
        // consumed.
        if (mIsFisrtShow) {
            getSignInStatus();
        }
        showDaoBi();
    }

    /**
     * 判断是否 显示 导币弹窗
     */
    private void showDaoBi() {
        // The success value is ignored; only an error with code 999 shows the withdraw hint. The
        // popup is built once, cannot be closed by back or an outside tap, and is not shown a
        // second time while already open.
        RxHttp.get("/blade-operate/api/isClose")
                .asResponse(String.class)
                .as(RxLife.asOnMain(this))
                .subscribe(s -> {

                }, (OnError) errorInfo -> {
                    if (errorInfo.errorCode == 999) {
                        if (mHintToWithdrawPopup == null) {
                            mHintToWithdrawPopup = new HintToWithdrawPopup(getContext(), this)
                                    .setBackPressEnable(false)
                                    .setOutSideDismiss(false);
                        }
                        if (!mHintToWithdrawPopup.isShowing()) {
                            mHintToWithdrawPopup.showPopupWindow();
                        }

                    }
                });
    }

    public void hideRedPackageRain() {
        if (relativeLayout !=null ){
            relativeLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void getAppNeedPermissionSuccess() {
        super.getAppNeedPermissionSuccess();
        openActivity(ScanActivity.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStartToLoadHomeAdvertisingEvent(StartToLoadHomeAdvertisingEvent event) {
        // Starts the advertising chain and sets the flag just before getSignInStatus, so that call
        // passes its flag check.
        AdvertisingPop();
        mIsFisrtShow = true;
        getSignInStatus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTKLCdismissEvent(TKLCdismissEvent event) {
        // Closes the advertising popup when it is showing.
        if (mAdvertising != null && mAdvertising.isShowing()) {
            mAdvertising.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTKLCustomEvent(TKLCustomEvent event) {
        if (event != null) {
            // The flag is stored either way; a true value also closes a showing ad and stops any
            // pending chain from opening one.
            mBoolean = event.mBoolean;
            if (event.mBoolean) {
                if (mAdvertising != null && mAdvertising.isShowing()) {
                    mAdvertising.dismiss();
                }
            }
        }
    }

    /**
     * 首页-广告弹窗
     */
    private void AdvertisingPop() {
        // Two chained GETs: the first fetches the frame config, the second validates it by id.
        // Successful validation always posts AdvertisingIsVisibleEvent; then mBoolean can stop the
        // chain, and only data "1" continues. frameFrequ 1 shows at most once per day per id, 2
        // shows every time, and any other value shows nothing.
        RestClient.builder()
                .url("blade-operate/api/homeframe/frontend/home")
                .success(response -> {
                    BaseBean<AdvertisingBean> frame = JSON.parseObject(response, new TypeReference<BaseBean<AdvertisingBean>>() {
                    });
                    if (frame != null && frame.isSuccess() && frame.data != null) {
                        RestClient.builder()
                                .url("blade-operate/api/homeframe/frontend/validate")
                                .params("id", frame.data.id)
                                .success(s -> {
                                    BaseBean<String> validate = JSON.parseObject(s, new TypeReference<BaseBean<String>>() {
                                    });
                                    if (validate != null && validate.isSuccess() && validate.data != null) {
                                        //校验完成
                                        EventBusUtil.post(new AdvertisingIsVisibleEvent());
                                        if (mBoolean){
                                            return;
                                        }
                                        if (validate.data.equals("1")) {
                                            //校验通过
                                            if (frame.data.frameFrequ == 1) {
                                                //每天。进入首页时会校验
                                                String Now = DatetimeUtil.stampToDate_(String.valueOf(System.currentTimeMillis()));
                                                if (Now.equals(LatteCache.getAdvertisingDate())) {
                                                    //弹过。。看看id
                                                    if (!LatteCache.getAdvertisingID().equals(frame.data.id)) {
                                                        //id不同.更新id，。并显示弹窗
                                                        LatteCache.setAdvertisingID(frame.data.id);
                                                        advertisingPop(frame);
                                                    }
                                                } else {
                                                    //第一次打开
                                                    LatteCache.setAdvertisingDate(Now);
                                                    LatteCache.setAdvertisingID(frame.data.id);
                                                    advertisingPop(frame);
                                                }
                                            } else if (frame.data.frameFrequ == 2) {
                                                //每次。进入首页时会校验
                                                advertisingPop(frame);
                                            }
                                        }
                                    }
                                }).build().get();
                    }
                }).build().get();
    }

    /**
     * 广告弹窗
     */
    private void advertisingPop(BaseBean<AdvertisingBean> frame) {
        // Clearing the flag lets later chains show again until the next TKLCustomEvent sets it.
        mBoolean = false;
        mAdvertising.setShopAdvertisingData(this, frame.data);
        mAdvertising.showPopupWindow();
    }

    /**
     * 消息小红点
     */
    private void getUnReadNum() {
        if (!LatteCache.isLogin()){
            return;
        }
        // The body is a raw JSON object holding only the cached user id under refMemberId.
        JSONObject object = new JSONObject();
        object.put("refMemberId", LatteCache.getUserId());
        RestClient.builder()
                .url("/blade-operate/api/notice/getUnReadNum")
                .raw(object.toJSONString())
                .success(response -> {
                    LogUtils.dTag("getUnReadNum",response);
                    BaseBean rep = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                    });
                    if (rep == null) {
                        return;
                    }
                    if (rep.isSuccess()) {
                        // Empty data or "0" hides the red dot; any other number shows it without
                        // the count. Error and failure callbacks also hide it.
                        if (StringUtils.isEmpty((CharSequence) rep.data)) {
                            mTvUnreadNum.setVisibility(View.GONE);
                            return;
                        }
                        if (Integer.parseInt((String) rep.data) == 0) {
                            mTvUnreadNum.setVisibility(View.GONE);
                            return;
                        }
                        mTvUnreadNum.setVisibility(View.VISIBLE);
                    }
                }).error((code, msg, detail) -> mTvUnreadNum.setVisibility(View.GONE))
                .failure(() -> mTvUnreadNum.setVisibility(View.GONE))
                .build()
                .post();
    }

    /**
     * 获取 首页 热搜词
     */
    private void getHotSearch() {
        RestClient.builder()
                .url("/blade-operate/api/searchterms/list")
                .success(response -> {
                    BaseBean<List<String>> rep = JSON.parseObject(response, new TypeReference<BaseBean<List<String>>>() {
                    });
                    if (rep == null) {
                        return;
                    }
                    if (rep.isSuccess()) {
                        // A missing or empty list hides the marquee; otherwise the adapter is
                        // created on the first load and has its data replaced after that.
                        if (rep.data == null || rep.data.size() == 0) {
                            mMarqueeView.setVisibility(View.GONE);
                            //数据空
                        } else {
                            if (mIndexMarqueeViewAdapter == null) {
                                mIndexMarqueeViewAdapter = new IndexMarqueeViewAdapter(rep.data);
                                mMarqueeView.setAdapter(mIndexMarqueeViewAdapter);
                            } else {
                                mIndexMarqueeViewAdapter.setData(rep.data);
                            }
                            mMarqueeView.setVisibility(View.VISIBLE);
                        }
                    }
                }).build().post();
    }

    /**
     * 轮播图切换监听
     */
    @Override
    public void onBannerPageSelected(int position, int color) {
        // The refresh background always follows the banner color; the top bar follows it only
        // while the list is at the top.
        mIvRefreshBg.setBackgroundColor(color);
        if (mIsAtTop) {
            mIvTopBarBg.setBackgroundColor(color);
        }
    }

    /**
     * RecyclerView 滚动监听
     */
    @Override
    public void recyclerViewOnScrolled(boolean isAtTop, int backgroundColor) {
        // Stores the at-top state for onBannerPageSelected, recolors only on change, and shows the
        // refresh background only while at the top.
        mIsAtTop = isAtTop;
        if (mCurrentColor != backgroundColor) {
            mIvTopBarBg.setBackgroundColor(backgroundColor);
            mCurrentColor = backgroundColor;
        }
        if (isAtTop) {
            if (mIvRefreshBg.getVisibility() == View.GONE) {
                mIvRefreshBg.setVisibility(View.VISIBLE);
            }
        } else {
            if (mIvRefreshBg.getVisibility() == View.VISIBLE) {
                mIvRefreshBg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 热搜数据适配器
     */
    class IndexMarqueeViewAdapter extends XMarqueeViewAdapter<String> {

        public IndexMarqueeViewAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View onCreateView(XMarqueeView parent) {
            // Falls back to the application context when the fragment is detached, so the inflater
            // still has a context.
            Context context = IndexFragment.this.getContext();
            if (context == null) {
                context = Latte.getApplicationContext();
            }
            return LayoutInflater.from(context).inflate(R.layout.fragment_index_hot_search, null);
        }

        @Override
        public void onBindView(View parent, View convertView, int position) {
            TextView tvHotSearch = convertView.findViewById(R.id.tv_hot_search);
            // mDatas is the list passed to the constructor or to setData.
            tvHotSearch.setText(mDatas.get(position));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignInEvent(SignInEvent event) {
        // Only sets the flag; the status request runs on the next onSupportVisible.
        mIsFisrtShow = true;
    }

    /**
     * 获取活动是否开启
     */
    private void getSignInStatus() {
        // Without a session the flag stays set, so the check runs after login. The flag is cleared
        // before the request so repeated calls in one visible pass send only one.
        if (!mIsFisrtShow){
            return;
        }
        if (!LatteCache.isLogin()) {
            return;
        }
        mIsFisrtShow = false;
        RestClient.builder()
                .url("/blade-operate/api/sign/getStatus")
                .success(response -> {
                    BaseBean<Integer> rep = JSON.parseObject(response, new TypeReference<BaseBean<Integer>>() {});
                    if (rep == null){
                        return;
                    }
                    if (rep.isSuccess() && rep.data != null) {
                        // Status 0 hides the image; 1 slides it in and checks the hint popup; 3
                        // slides it in without the hint; any other value changes nothing. The
                        // slide-in runs only from INVISIBLE, so an already shown image is not
                        // animated again.
                        if (rep.data == 0) {
                            cametoPolite = false;
                            mCametoPolite.setVisibility(View.INVISIBLE);
                        } else if (rep.data == 1) {
                            if (mCametoPolite.getVisibility() == View.INVISIBLE){
                                cametoPolite = true;
                                mCametoPolite.setVisibility(View.VISIBLE);
                                YoYo.with(Techniques.SlideInRight)
                                        .duration(1000)
                                        .playOn(mCametoPolite);
                            }
                            getSignInHintStatus();
                        } else if (rep.data == 3) {
                            if (mCametoPolite.getVisibility() == View.INVISIBLE){
                                cametoPolite = true;
                                mCametoPolite.setVisibility(View.VISIBLE);
                                YoYo.with(Techniques.SlideInRight)
                                        .duration(1000)
                                        .playOn(mCametoPolite);
                            }
                        }

                    }
                })
                .build()
                .post();
    }

    /**
     * 获取签到信息提示
     */
    private void getSignInHintStatus(){
        RestClient.builder()
                .url("/blade-operate/api/signNotice/getStatus")
                .success(response->{
                    BaseBean<Integer> rep = JSON.parseObject(response, new TypeReference<BaseBean<Integer>>() {});
                    if (rep == null){
                        return;
                    }
                    if (rep.isSuccess() && rep.data != null) {
                        if (rep.data == 1){
                            // Uses the device-local date; the hint shows at most once per stored
                            // date, and the date is saved whenever the status is 1.
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                            String date = formatter.format(new Date(System.currentTimeMillis()));
                            if (!LatteCache.getSignInDate().equals(date)) {
                                new SignInHintPopup(getContext()).showPopupWindow();
                            }
                            LatteCache.saveSignInDate(date);
                        }
                    }
                })
                .build()
                .post();
    }

    /**
     * RecyclerView 滚动监听
     */
    private class MyScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Scroll-driven show and hide run only while the sign-in image is active.
            if (!cametoPolite){
                return;
            }
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    // Idle resets the per-gesture flag and slides the image back.
                    isRecycleViewScroll = false;
                    //滑动停止时
                    showShareImage();
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    // Dragging and settling share one rule: hide once per gesture, but not when
                    // the list is already at its top or bottom end.
                    if (!isRecycleViewScroll && !isBottom && !isTop) {
                        isRecycleViewScroll = true;
                        hideShareImage();
                    }
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    if (!isRecycleViewScroll && !isBottom && !isTop) {
                        isRecycleViewScroll = true;
                        hideShareImage();
                    }
                    break;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            //RecyclerView 是否还能向下滚动
            boolean canScrollDown = recyclerView.canScrollVertically(1);
            //RecyclerView 是否还能向上滚动
            boolean canScrollUp = recyclerView.canScrollVertically(-1);
            // These end flags are read by onScrollStateChanged at the next state change.
            if (!canScrollDown) {
                IndexFragment.this.isBottom = true;
            } else {
                IndexFragment.this.isBottom = false;
            }
            if (!canScrollUp) {
                IndexFragment.this.isTop = true;
            } else {
                IndexFragment.this.isTop = false;
            }
        }
    }


    /**
     * 查询是否有直播中的主播
     */
    private void showJxgLive() {
        // Requests the tab list with the cached category and a new random UUID on each call, then
        // loads the list of the first tab whose isDefault is 1; later tabs are ignored.
        HttpManager.getInstance().getService(LiveHomeService.class)
                .loadLiveTab(LatteCache.getTabCategory(),UUID.randomUUID().toString())
        .compose(RxUtils.io_main())
                .subscribe(new LiveSubscriber<RepLiveHomeTab>() {
                    @Override
                    public void onNext(RepLiveHomeTab repLiveHomeTab) {
                        List<LiveTab> tabList = repLiveHomeTab.getCategoryList();
                        if (CollectionUtils.isEmpty(tabList)){
                            return;
                        }
                        for (int i = 0; i < tabList.size(); i++){
                            LiveTab liveTab = tabList.get(i);
                            if (liveTab.isDefault() == 1) {
                                loadLiveList(liveTab);
                                break;
                            }
                        }
                    }
                });
    }

    /**
     * Requests up to 5 entries for the tab's category; the first entry that meets every condition
     * is opened as a live room through ARouter with its info under ROOM_INFO_KEY. The break stops
     * the loop after that match, so at most one navigation starts per response.
     */
    private void loadLiveList(LiveTab liveTab) {
        HttpManager.getInstance()
                .getService(LiveHomeService.class)
                .loadLiveHomeList(liveTab.getCategoryId(), null, null, 5)
                .compose(RxUtils.io_main())
                .subscribe(new LiveSubscriber<BaseResponse<RepLiveHomeData>>() {
                    @Override
                    public void onNext(BaseResponse<RepLiveHomeData> repLiveHomeDataBaseResponse) {
                        RepLiveHomeData repLiveHomeData = repLiveHomeDataBaseResponse.getData();
                        if (repLiveHomeData != null) {
                            List<ItemHomeLiveBean> liveBeans = repLiveHomeData.getList();
                            if (CollectionUtils.isEmpty(liveBeans)){
                                return;
                            }
                            for (int i = 0; i < liveBeans.size(); i++) {
                                ItemHomeLiveBean item = liveBeans.get(i);
                                // All five conditions must hold: user id equal to "46", no
                                // password dialog, live type 2, room state 1, and the response's
                                // isShow flag equal to "1".
                                if ("46".equals(item.getUserId()) &&  !item.isShowPwdDialog() && item.getLiveType() == 2 &&  item.getRoomLiveState() == 1 && "1".equals(repLiveHomeData.isShow())) {
                                    OpenLiveObservable.playLive(item.getRoomId())
                                            .compose(RxUtils.io_main())
                                            .subscribe(new LiveSubscriber<LiveRoomInfo>() {
                                                @Override
                                                public void onNext(LiveRoomInfo liveRoomInfo) {
                                                    ARouter.getInstance()
                                                            .build("/live/play")
                                                            .withSerializable("ROOM_INFO_KEY",liveRoomInfo)
                                                            .navigation();
                                                }
                                            });
                                    break;
                                }
                            }
                        }
                    }
                });
    }
}
