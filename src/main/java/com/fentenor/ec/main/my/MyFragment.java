/*
 * Builds the account tab: a header with avatar, name, order-status badges, shortcut rows, a
 * logistics marquee and an unread-message badge, above a paged two-column grid of recommended
 * goods. onBindView inflates the header and attaches it to the grid adapter, onLazyInitView wires
 * clicks and the refresh and load-more callbacks, and onSupportVisible or a RefreshUserInfoEvent
 * runs updateData. updateData shows cached profile fields at once, then starts separate network
 * requests whose success callbacks overwrite the cache and the views. Paging state lives in
 * mPagingBean and is shared by pull-to-refresh (first page, replace list) and load-more (next
 * page, append).
 */
package com.fentenor.ec.main.my;

import android.content.ClipData;
import android.content.ClipboardManager;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.request.RequestOptions;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.app.live.bean.LivePushRoomInfo;
import com.fentenor.app.live.bean.TXYErrorApi;
import com.fentenor.app.live.util.LiveSubscriber;
import com.fentenor.app.live.util.OpenLiveObservable;
import com.fentenor.app.live.util.RxUtils;
import com.fentenor.core.app.Latte;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.bean.BasePagingBean;
import com.fentenor.core.bean.PagingBean;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.fragments.bottom.BottomItemFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.net.RestClientBuilder;
import com.fentenor.core.ui.loader.DialogLoader;
import com.fentenor.core.ui.recycler.MultipleFields;
import com.fentenor.core.ui.recycler.MultipleItemEntity;
import com.fentenor.core.ui.refresh.footer.LatteLoadMoreView;
import com.fentenor.core.util.DialogUtils;
import com.fentenor.core.util.GeneralPopUtil;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.core.util.umeng.UMengUtils;
import com.fentenor.ec.R;
import com.fentenor.ec.main.lottery.activity.LotteryOpportunityActivity;
import com.fentenor.ec.main.my.aftersale.AfterSaleActivity;
import com.fentenor.ec.main.my.bean.LogisticsTraceBean;
import com.fentenor.ec.main.my.coupon.MyCouponActivity;
import com.fentenor.ec.main.my.gift.MyGiftActivity;
import com.fentenor.ec.main.my.message.MsgCenterFragment;
import com.fentenor.ec.main.my.order.MyOrderActivity;
import com.fentenor.ec.main.my.order.bean.MyOrderItemCount;
import com.fentenor.ec.main.my.order.logistics.MyOrderLookLogisticsWebActivity;
import com.fentenor.ec.main.my.settings.EditPersonalInfoFragment;
import com.fentenor.ec.main.my.settings.SettingsActivity;
import com.fentenor.ec.main.shopkeeper.activity.MyStoreActivity;
import com.fentenor.ec.main.shopkeeper.util.EnterTheSessionUtil;
import com.fentenor.ec.sign.LogoutUtil;
import com.fentenor.ec.sign.bean.UserInfoBean;
import com.fentenor.ec.sign.event.RefreshUserInfoEvent;
import com.fentenor.ec.utils.TTAdManagerHolder;
import com.fentenor.ec.web.CommonWebActivity;
import com.ruffian.library.widget.RRelativeLayout;
import com.ruffian.library.widget.RTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.stx.xmarqueeview.XMarqueeView;
import com.stx.xmarqueeview.XMarqueeViewAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的
 */

public class MyFragment extends BottomItemFragment {

    /**
     * Status-bar-padded container at the top of the screen; padding is applied once in onBindView.
     */
    private FrameLayout mTopBar;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefreshLayout;
    /**
     * Compact title bar that the scroll listener shows only after the list has moved more than 80
     * px down.
     */
    private RelativeLayout mRlTitle;
    private TextView mTvTitleName;
    private ImageView mIvTitleSetting;
    /**
     * Title-bar copy of the unread badge; every path that changes mTvUnreadNum changes this one
     * the same way.
     */
    private RTextView mTvTitleUnreadNum;
    private FrameLayout mFlTitleMsg;
    private LinearLayout mLlMessage;
    private LinearLayout mLlSetting;
    private SimpleDraweeView mIvAvatar;
    private TextView mTvName;
    private RTextView mTvMyStore;
    private TextView mTvAllOrder;
    /**
     * Order-status rows; each opens the order screen at a fixed tab index, except after-sale,
     * which opens its own activity.
     */
    private LinearLayout mLlOrderWaitPay, mLlOrderWaitSend, mLlOrderWaitReceive, mLlOrderCompleted, mLlOrderAfterSale;
    private LinearLayout mLlDiscount, mLlGift, mLlFavorite, mLlFootprint, mLlLottery, mLlCallCenter;
    /**
     * Count badges for the order rows, filled by queryOrderCount from status codes 1, 2, 3, 5 and
     * 8.
     */
    private TextView mTvOrderWaitPayCount, mTvOrderWaitSendCount, mTvOrderWaitReceiveCount, mTvOrderCompletedCount, mTvOrderAfterSaleCount;

    private XMarqueeView mMarqueeView;
    /**
     * Created lazily on the first non-empty logistics result and reused afterwards via setData.
     */
    private MarqueeViewAdapter mMarqueeViewAdapter;

    private LinearLayout mllReferralCode;
    private RTextView mTvReferralCode;
    private RTextView mTvReferralCodeCopy;

    private RRelativeLayout mRlVipIntroduce;
    private RTextView mTvUnreadNum;
    /**
     * Owns the view found under winliView in the header; loadData is called on every updateData
     * and every pull-to-refresh.
     */
    private WinliDateHintController mWinliDateHintController;
    private View mOpenLive;

    /**
     * Current page, count and total for the recommendation list; reset on refresh and advanced
     * after each successful page.
     */
    private PagingBean mPagingBean;
    /**
     * Grid adapter; it also holds the inflated header view and drives load-more.
     */
    private RecommendGoodsAdapter mRecommendGoodsAdapter;

    @Override
    public Object setLayout() {
        return R.layout.fragment_my;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is needed for onRefreshUserInfoEvent to receive posts; it pairs with
        // the unregister in onDestroy, so the fragment stays subscribed for its whole lifetime,
        // even while hidden.
        EventBusUtil.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        mTopBar = $(R.id.topBar);
        // Pushes the top bar below the status bar by the cached status-bar height.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);

        mRecyclerView = $(R.id.recyclerView);
        mRefreshLayout = $(R.id.refreshLayout);
        mRlTitle = $(R.id.rl_title);
        mTvTitleName = $(R.id.tv_title_name);
        mIvTitleSetting = $(R.id.iv_title_setting);
        mTvTitleUnreadNum = $(R.id.tv_title_unread_num);
        mFlTitleMsg = $(R.id.fl_title_msg);

        // Inflated with a null parent because the adapter adds it as the grid's header view below,
        // not as a child of the fragment layout.
        View header = LayoutInflater.from(getCurrentActivity()).inflate(R.layout.fragment_my_header, null);
        mLlMessage = header.findViewById(R.id.ll_message);
        mLlSetting = header.findViewById(R.id.ll_setting);
        mIvAvatar = header.findViewById(R.id.iv_avatar);
        mTvName = header.findViewById(R.id.tv_name);
        mTvMyStore = header.findViewById(R.id.tvMyStore);
        // Alpha 0 only makes the store label invisible; it still receives the click set in
        // onLazyInitView.
        mTvMyStore.setAlpha(0);
        mTvAllOrder = header.findViewById(R.id.tv_all_order);
        mLlOrderWaitPay = header.findViewById(R.id.ll_order_wait_pay);
        mLlOrderWaitSend = header.findViewById(R.id.ll_order_wait_send);
        mLlOrderWaitReceive = header.findViewById(R.id.ll_order_wait_receive);
        mLlOrderCompleted = header.findViewById(R.id.ll_order_completed);
        mLlOrderAfterSale = header.findViewById(R.id.ll_order_after_sale);
        mLlDiscount = header.findViewById(R.id.ll_discount);
        mLlGift = header.findViewById(R.id.ll_gift);
        mLlFavorite = header.findViewById(R.id.ll_favorite);
        mLlFootprint = header.findViewById(R.id.ll_footprint);
        mLlLottery = header.findViewById(R.id.ll_lottery);
        mLlCallCenter = header.findViewById(R.id.ll_call_center);
        mOpenLive = header.findViewById(R.id.open_live);

        mTvOrderWaitPayCount = header.findViewById(R.id.tv_order_wait_pay_count);
        mTvOrderWaitSendCount = header.findViewById(R.id.tv_order_wait_send_count);
        mTvOrderWaitReceiveCount = header.findViewById(R.id.tv_order_wait_receive_count);
        mTvOrderCompletedCount = header.findViewById(R.id.tv_order_completed_count);
        mTvOrderAfterSaleCount = header.findViewById(R.id.tv_order_after_sale_count);
        mMarqueeView = header.findViewById(R.id.marquee_view);
        mllReferralCode = header.findViewById(R.id.ll_referral_code);
        mTvReferralCode = header.findViewById(R.id.tv_referral_code);
        mTvReferralCodeCopy = header.findViewById(R.id.tv_referral_code_copy);
        mRlVipIntroduce = header.findViewById(R.id.rl_vip_introduce);
        mTvUnreadNum = header.findViewById(R.id.tv_unread_num);

        // Gets this fragment as well as its view, so its loads are driven from here, not from its
        // own lifecycle.
        mWinliDateHintController = new WinliDateHintController(this, header.findViewById(R.id.winliView));

        mPagingBean = new PagingBean();
        // Starts empty; the first page is requested from onSupportVisible when the list is still
        // empty.
        mRecommendGoodsAdapter = new RecommendGoodsAdapter(new ArrayList<>(), this);
        mRecommendGoodsAdapter.setHeaderView(header);
        // Two spans per row, so full-width items such as the entity with SPAN_SIZE 2 in
        // initRecommendGoodsData take a whole row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getCurrentActivity(), 2));
        mRecyclerView.setAdapter(mRecommendGoodsAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running sum of vertical deltas since the listener was added; it is never reset, so
            // it tracks the list's scroll offset from the top. Example: dy 50 then 40 gives 90,
            // which shows the title; scrolling back 20 gives 70 and hides it again.
            int mDistance = 0;

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                mDistance += dy;
                if (mDistance > 80) {
                    mRlTitle.setVisibility(View.VISIBLE);
                } else {
                    mRlTitle.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Image loading is paused during drag and fling and resumed only when scrolling
                // stops, cutting image decoding while the list moves.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LatteImageLoader.resume();
                } else {
                    LatteImageLoader.pause();
                }
            }
        });
    }

    /**
     * Unconditionally shows the live entry; callers only reach it on logged-in paths, and
     * updateData hides it again when logged out.
     */
    private void isOpenLiveView() {
        mOpenLive.setVisibility(View.VISIBLE);
    }


    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);

        // The analytics event is sent on every avatar tap, logged in or not, while the editor
        // opens only when isLogin() passes.
        mIvAvatar.setOnClickListener(v -> {
            if (isLogin()) {
                getParentFragments().getSupportDelegate().start(new EditPersonalInfoFragment());
            }
            UMengUtils.onEvent(getContext(), "my_edit_personal_info");
        });

        // Unlike the avatar, the name sends a different event depending on login state.
        mTvName.setOnClickListener(v -> {
            if (isLogin()) {
                getParentFragments().getSupportDelegate().start(new EditPersonalInfoFragment());
                UMengUtils.onEvent(getContext(), "my_edit_personal_info");
            } else {
                UMengUtils.onEvent(getContext(), "my_login_register");
            }
        });

        mTvReferralCodeCopy.setOnClickListener(v -> {
            // Copies the invite code currently in LatteCache, which getUserInfo refreshes, not the
            // text shown in mTvReferralCode.
            ClipboardManager clipboardManager = (ClipboardManager) getCurrentActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(null, LatteCache.getInviteCode());
            clipboardManager.setPrimaryClip(clipData);
            LatteToast.showSuccessful(getContext(), "复制成功");
        });

        // Reachable even though the label is transparent, because alpha does not block clicks.
        mTvMyStore.setOnClickListener(v -> {
            if (isLogin()) {
                openActivity(MyStoreActivity.class);
            }
        });

        mLlMessage.setOnClickListener(v -> toMessage());
        mLlSetting.setOnClickListener(v -> toSetting());
        mFlTitleMsg.setOnClickListener(v -> toMessage());
        mIvTitleSetting.setOnClickListener(v -> toSetting());

        // Tab indices 0 to 4 are the values startOrderActivity passes as SHOW_TAB and switches on
        // for analytics.
        mTvAllOrder.setOnClickListener(v -> {
            startOrderActivity(0);
        });

        mLlOrderWaitPay.setOnClickListener(v -> {
            startOrderActivity(1);
        });

        mLlOrderWaitSend.setOnClickListener(v -> {
            startOrderActivity(2);
        });

        mLlOrderWaitReceive.setOnClickListener(v -> {
            startOrderActivity(3);
        });

        mLlOrderCompleted.setOnClickListener(v -> {
            startOrderActivity(4);
        });

        // After-sale has no tab index; it opens its own activity instead of going through
        // startOrderActivity.
        mLlOrderAfterSale.setOnClickListener(v -> {
            if (isLogin()) {
                openActivity(AfterSaleActivity.class);
                UMengUtils.onEvent(getContext(), "my_order_after_sale");
            }
        });

        mLlDiscount.setOnClickListener(v -> {
            if (isLogin()) {
                openActivity(MyCouponActivity.class);
            }
        });

        mLlGift.setOnClickListener(v -> {
            if (isLogin()) {
                openActivity(MyGiftActivity.class);
                UMengUtils.onEvent(getContext(), "my_gift");
            }
        });

        // Favorites and footprint both open the shared web activity; only the "URL" extra differs.
        mLlFavorite.setOnClickListener(v -> {
            if (isLogin()) {
                Bundle bundle = new Bundle();
                bundle.putString("URL", H5Url.MY_COLLECTION);
                openActivity(CommonWebActivity.class, bundle);
                UMengUtils.onEvent(getContext(), "my_collection");
            }
        });
        mLlFootprint.setOnClickListener(v -> {
            if (isLogin()) {
                Bundle bundle = new Bundle();
                bundle.putString("URL", H5Url.MY_TRACE);
                openActivity(CommonWebActivity.class, bundle);
            }
        });
        mLlLottery.setOnClickListener(v -> {
            if (isLogin()) {
                openActivity(LotteryOpportunityActivity.class);
                UMengUtils.onEvent(getContext(), "my_free_charge");
            }
        });
        // Login is checked inside startEnterTheSession, so the event is logged even when the user
        // is sent to log in.
        mLlCallCenter.setOnClickListener(v -> {
            startEnterTheSession();
            UMengUtils.onEvent(getContext(), "my_call_center");
        });
        mOpenLive.setOnClickListener(v -> {
            if (isLogin()) {
                openLive();
                UMengUtils.onEvent(getContext(), "my_start_live");
            }
        });

        // The refresh layout's own load-more is turned off because the adapter's load-more
        // listener below pages the grid; enabling both would fire two requests per scroll to the
        // end.
        mRefreshLayout.setEnableOverScrollBounce(true);
        mRefreshLayout.setEnableOverScrollDrag(true);
        mRefreshLayout.setEnableLoadMore(false);
        // Logged-out refreshes still reload the date hint and the recommendation list, since
        // neither depends on the user.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            if (LatteCache.isLogin()) {
                getUserInfo();
                isOpenLiveView();
                queryOrderCount();
                logisticsTrace();
                getUnReadNum();
            }
            mWinliDateHintController.loadData();
            initRecommendGoodsData(true);
        });

        mRecommendGoodsAdapter.setLoadMoreView(new LatteLoadMoreView());
        // Load-more fires when 4 items remain below the visible area, before the user hits the end
        // of the list.
        mRecommendGoodsAdapter.setPreLoadNumber(4);
        // Passing the RecyclerView lets the adapter watch scrolling; each trigger requests the
        // next page with isRefresh false.
        mRecommendGoodsAdapter.setOnLoadMoreListener(
                () -> initRecommendGoodsData(false), mRecyclerView);
    }

    private void openLive() {
        // The loader is closed in doFinally, so it is dismissed on success and on every error
        // branch.
        DialogLoader.showLoading(requireContext());
        // The subscription is bound to the fragment lifecycle, so navigation and dialogs do not
        // run after the fragment is torn down.
        OpenLiveObservable.LiveLogin().compose(RxUtils.bindUntilFragmentEvent(lifecycle()))
                .doFinally(DialogLoader::stopLoading).subscribe(new LiveSubscriber<LivePushRoomInfo>() {
            @Override
            public void onNext(LivePushRoomInfo repLiveInfo) {
                // The returned room info goes to the live-creation route as a serializable extra
                // under CREATE_ROOM_INFO_KEY.
                ARouter.getInstance().build("/live/create_list").withSerializable("CREATE_ROOM_INFO_KEY", repLiveInfo).navigation();
            }

            @Override
            public void onError(Throwable t) {
                // TXYErrorApi codes are handled here: 10005 shows a dialog with no action, 10006 a
                // dialog whose button routes to the web page at /app/vipWeb, and any other code is
                // silently dropped; errors of other types fall back to LiveSubscriber's handling.
                if (t instanceof TXYErrorApi) {
                    TXYErrorApi api = (TXYErrorApi) t;
                    if (api.code == 10005) {
                        showDialog("亲,暂时不对外开放直播权限哦", "确定", null);
                    } else if (api.code == 10006) {
                        showDialog("您的直播间套餐已过期,请续费", "去续费", () -> {
                            ARouter.getInstance()
                                    .build("/app/web").withString("path", "/app/vipWeb").navigation();
                        });
                    }
                } else {
                    super.onError(t);
                }
            }
        });
    }

    private void showDialog(String content, String nextText, GeneralPopUtil.OnConfirmListener listener) {
        // Uses the child fragment manager so the dialog belongs to this fragment, with a fixed
        // title and a caller-chosen button text and action.
        DialogUtils.getInstance().showCommonDialog(getChildFragmentManager(), getCurrentActivity(), "温馨提示", content, nextText, listener);
    }

    /**
     * Settings needs no login, unlike most other entries on this screen.
     */
    private void toSetting() {
        startActivity(new Intent(getCurrentActivity(), SettingsActivity.class));
        UMengUtils.onEvent(getContext(), "my_setting");
    }

    private void toMessage() {
        if (isLogin()) {
            getParentFragments().getSupportDelegate().start(new MsgCenterFragment());
            UMengUtils.onEvent(getContext(), "my_msg");
        }
    }

    private void startEnterTheSession() {
        // The storage permission is requested only for logged-in users; the session itself opens
        // in onStoragePermissionSuccess once it is granted.
        if (!LatteCache.isLogin()) {
            toLogin();
            return;
        }
        storagePermissionWithCheck();
    }

    @Override
    protected void onStoragePermissionSuccess() {
        super.onStoragePermissionSuccess();
        // Opens the customer-service session with type 1 and an empty extra argument.
        new EnterTheSessionUtil().startEnterTheSession(getCurrentActivity(), 1, "");
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        LogUtils.eTag("onSupport", "我的页面可见");
        // Runs on every return to this tab, so profile, badges and marquee are fetched again each
        // time.
        updateData();
        // The recommendation list is loaded only when empty, so switching tabs keeps the current
        // page and scroll position.
        if (mRecommendGoodsAdapter.getData().size() == 0) {
            initRecommendGoodsData(true);
        }
        // Flipping is started here and stopped in onSupportInvisible, so the marquee animates only
        // while the tab is visible.
        if (mMarqueeView != null)
            mMarqueeView.startFlipping();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        LogUtils.eTag("onSupport", "我的页面不可见");
        if (mMarqueeView != null)
            mMarqueeView.stopFlipping();
    }

    /**
     * SHOW_TAB selects the order screen's tab; each index also sends its own analytics key, and
     * any value outside 0 to 4 opens the screen without an event.
     */
    private void startOrderActivity(int showTab) {
        if (isLogin()) {
            Intent intent = new Intent(getCurrentActivity(), MyOrderActivity.class);
            intent.putExtra("SHOW_TAB", showTab);
            startActivity(intent);
            switch (showTab) {
                case 0:
                    UMengUtils.onEvent(getContext(), "my_all_order");
                    break;
                case 1:
                    UMengUtils.onEvent(getContext(), "my_order_wait_pay");
                    break;
                case 2:
                    UMengUtils.onEvent(getContext(), "my_order_wait_send");
                    break;
                case 3:
                    UMengUtils.onEvent(getContext(), "my_order_wait_receive");
                    break;
                case 4:
                    UMengUtils.onEvent(getContext(), "my_order_wait_evaluate");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Delivered on the main thread because updateData touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUserInfoEvent(RefreshUserInfoEvent event) {
        updateData();
    }

    /**
     * The logged-in branch shows cached name and avatar right away and then starts four requests
     * whose callbacks refresh them; the logged-out branch resets every user-specific view, since
     * earlier results may still be on screen after a logout.
     */
    private void updateData() {
        if (LatteCache.isLogin()) {
            LatteImageLoader.loadImage(LatteCache.getHeadPortrait(), mIvAvatar);
            mTvName.setText(LatteCache.getNickName());
            mTvTitleName.setText(LatteCache.getNickName());
            getUserInfo();
            queryOrderCount();
            logisticsTrace();
            getUnReadNum();
            isOpenLiveView();
        } else {
            LatteImageLoader.loadImage(R.mipmap.avatar, mIvAvatar);
            mTvName.setText("登录/注册");
            mTvTitleName.setText("我的");
            hideOrderCountView();
            mMarqueeView.setVisibility(View.GONE);
            mllReferralCode.setVisibility(View.GONE);
            mTvUnreadNum.setVisibility(View.GONE);
            mTvTitleUnreadNum.setVisibility(View.GONE);
            mOpenLive.setVisibility(View.GONE);
        }
        mWinliDateHintController.loadData();
    }

    /**
     * Called before filling badges so a status missing from the new response does not keep an old
     * count.
     */
    private void hideOrderCountView() {
        mTvOrderWaitPayCount.setVisibility(View.GONE);
        mTvOrderWaitSendCount.setVisibility(View.GONE);
        mTvOrderWaitReceiveCount.setVisibility(View.GONE);
        mTvOrderCompletedCount.setVisibility(View.GONE);
        mTvOrderAfterSaleCount.setVisibility(View.GONE);
    }

    private void queryOrderCount() {
        // Network calls below need a user id, so nothing is sent when logged out.
        if (!LatteCache.isLogin()) return;
        RestClient.builder()
                .url("/blade-order/orderinfo/app/statistics")
                .params("memberId", LatteCache.getUserId())
                .success(response -> {
                    BaseBean<List<MyOrderItemCount>> result = JSON.parseObject(response, new TypeReference<BaseBean<List<MyOrderItemCount>>>() {
                    });
                    // A failed or unparsable response leaves the current badges unchanged; a
                    // successful empty list leaves them all hidden.
                    if (result != null && result.isSuccess()) {
                        hideOrderCountView();
                        List<MyOrderItemCount> list = result.data;
                        if (list == null || list.size() == 0) return;
                        for (MyOrderItemCount myOrderItemCount : list) {
                            // Only statuses 1, 2, 3, 5 and 8 map to badges, and any other status
                            // is skipped. Example:
                            // [{orderStatus:1,count:2},{orderStatus:4,count:7}] shows "2" on
                            // wait-pay and hides all other badges.
                            if (myOrderItemCount.orderStatus == 1) {
                                mTvOrderWaitPayCount.setText(myOrderItemCount.count + "");
                                mTvOrderWaitPayCount.setVisibility(View.VISIBLE);
                            } else if (myOrderItemCount.orderStatus == 2) {
                                mTvOrderWaitSendCount.setText(myOrderItemCount.count + "");
                                mTvOrderWaitSendCount.setVisibility(View.VISIBLE);
                            } else if (myOrderItemCount.orderStatus == 3) {
                                mTvOrderWaitReceiveCount.setText(myOrderItemCount.count + "");
                                mTvOrderWaitReceiveCount.setVisibility(View.VISIBLE);
                            } else if (myOrderItemCount.orderStatus == 5) {
                                mTvOrderCompletedCount.setText(myOrderItemCount.count + "");
                                mTvOrderCompletedCount.setVisibility(View.VISIBLE);
                            } else if (myOrderItemCount.orderStatus == 8) {
                                mTvOrderAfterSaleCount.setText(myOrderItemCount.count + "");
                                mTvOrderAfterSaleCount.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }).build().get();
    }

    private void logisticsTrace() {
        if (!LatteCache.isLogin()) return;
        RestClient.builder()
                .url("/blade-order/orderinfo/app/newestLogisticsTrace")
                .params("memberId", LatteCache.getUserId())
                .success(response -> {
                    BaseBean<List<LogisticsTraceBean>> result = JSON.parseObject(response, new TypeReference<BaseBean<List<LogisticsTraceBean>>>() {
                    });
                    if (result != null && result.isSuccess()) {
                        // An empty trace list hides the marquee but keeps the old adapter for the
                        // next non-empty result.
                        if (result.data == null || result.data.size() == 0) {
                            mMarqueeView.setVisibility(View.GONE);
                            return;
                        }
                        // The adapter is created once and given the view; later results only swap
                        // its data, so the marquee view keeps the same adapter.
                        if (mMarqueeViewAdapter == null) {
                            mMarqueeViewAdapter = new MarqueeViewAdapter(result.data);
                            mMarqueeView.setAdapter(mMarqueeViewAdapter);
                        } else {
                            mMarqueeViewAdapter.setData(result.data);
                        }
                        mMarqueeView.setVisibility(View.VISIBLE);
                    }
                }).build().get();

    }

    private void initRecommendGoodsData(final boolean isRefresh) {
        // A refresh restarts at the first page; load-more keeps the page advanced by the last
        // success.
        if (isRefresh) { //是刷新则重置信息
            mPagingBean.resetCurrentPage();
        }

        RestClientBuilder restClientBuilder = RestClient.builder();
        // The member id is added only when logged in, so anonymous users still get a
        // recommendation list.
        if (LatteCache.isLogin()) {
            restClientBuilder.params("refMemberId", LatteCache.getUserId());
        }
        restClientBuilder
                .url("/blade-operate/recommended/frontend/listPageAddAdvertising")
                .params("refRecommendedTypeId", 4)
                .params("current", mPagingBean.getCurrentPage())
                .success(response -> {
                    LogUtils.json("initRecommendGoodsData", response);
                    BaseBean<BasePagingBean<String>> result = JSON.parseObject(response, new TypeReference<BaseBean<BasePagingBean<String>>>() {
                    });
                    if (result != null && result.isSuccess()) {
                        // The page and total come from the server's reply, not from the values
                        // that were sent.
                        mPagingBean.setCurrentPage(result.data.current)
                                .setTotal(result.data.total);
                        List<MultipleItemEntity> data = new RecommendGoodsWithAdDataConverter()
                                .setJsonData(result.data.records).convert();
                        if (isRefresh) {
                            // An empty first page clears the list and ends the refresh but returns
                            // before the load-more state is updated.
                            if (data.size() == 0) {
                                mRecommendGoodsAdapter.getData().clear();
                                mRecommendGoodsAdapter.notifyDataSetChanged();
                                mRefreshLayout.finishRefresh();
                                return;
                            }
                            List<MultipleItemEntity> entities = new ArrayList<>();
                            // On refresh a full-width item of type 11 is put first, so the list
                            // always starts with it when non-empty.
                            MultipleItemEntity headerEntity = MultipleItemEntity.builder()
                                    .setField(MultipleFields.ITEM_TYPE, 11)
                                    .setField(MultipleFields.SPAN_SIZE, 2)
                                    .build();
                            entities.add(headerEntity);
                            entities.addAll(data);
                            mRecommendGoodsAdapter.setNewData(entities);
                            mRefreshLayout.finishRefresh();
                        } else {
                            mRecommendGoodsAdapter.addData(data);
                        }

                        // Subtracts the header entity added on refresh. Example: a refresh with 10
                        // goods stores 11 entries, so the count is 10; a following page of 10
                        // makes it 20.
                        mPagingBean.setCurrentCount(mRecommendGoodsAdapter.getData().size() - 1);
                        mPagingBean.addPageIndex();
                        // loadMoreEnd stops further load-more calls; loadMoreComplete re-arms the
                        // listener for the next page.
                        if (mPagingBean.isNoMoreData()) {
                            mRecommendGoodsAdapter.loadMoreEnd();
                        } else {
                            mRecommendGoodsAdapter.loadMoreComplete();
                        }
                    } else if (isRefresh) {
                        mRefreshLayout.finishRefresh();
                    } else {
                        mRecommendGoodsAdapter.loadMoreFail();
                    }
                })
                .error((code, msg, response) -> {
                    if (isRefresh) {
                        mRefreshLayout.finishRefresh();
                    } else {
                        mRecommendGoodsAdapter.loadMoreFail();
                    }
                })
                .failure(() -> {
                    // The failure path alone skips its view calls once the fragment is detached.
                    if (!isAdded()) return;
                    if (isRefresh) {
                        mRefreshLayout.finishRefresh();
                    } else {
                        mRecommendGoodsAdapter.loadMoreFail();
                    }
                }).build().post();
    }

    private void getUserInfo() {
        RestClient.builder()
                .url("/blade-member/api/getAppMemberInfo")
                .params("refMemberId", LatteCache.getUserId())
                .success(response -> {
                    LogUtils.dTag("jxg", response);
                    BaseBean<UserInfoBean> userInfoBeanBaseBean = JSON.parseObject(response, new TypeReference<BaseBean<UserInfoBean>>() {
                    });
                    if (userInfoBeanBaseBean != null && userInfoBeanBaseBean.isSuccess()) {
                        // If the server type is lower than the cached one, the user is logged out
                        // and sent to log in, and nothing below is cached.
                        if (userInfoBeanBaseBean.data.type < LatteCache.getUserType()) {
                            LogoutUtil.exit();
                            toLogin();
                            return;
                        }
                        // Every profile field is written to LatteCache before the views read it
                        // back, so the rest of the app sees the fresh values.
                        LatteCache.saveUserId(userInfoBeanBaseBean.data.id);
                        LatteCache.saveUserType(userInfoBeanBaseBean.data.type);
                        LatteCache.saveFullName(userInfoBeanBaseBean.data.fullName);
                        LatteCache.saveNickName(userInfoBeanBaseBean.data.nickName);
                        LatteCache.savePhone(userInfoBeanBaseBean.data.phone);
                        LatteCache.saveHeadPortrait(userInfoBeanBaseBean.data.headPortrait);
                        LatteCache.saveInviteCode(userInfoBeanBaseBean.data.memberInviteCode);
                        LatteCache.saveShopName(userInfoBeanBaseBean.data.shopName);
                        LatteCache.saveMemberGrade(userInfoBeanBaseBean.data.memberGrade);
                        if (isAdded()) {
                            LatteImageLoader.loadImage(LatteCache.getHeadPortrait(), mIvAvatar);
                        }
                        mTvName.setText(LatteCache.getNickName());
                        mTvTitleName.setText(LatteCache.getNickName());
                        // The referral row becomes visible only after a successful profile load.
                        mTvReferralCode.setText("推荐码:" + LatteCache.getInviteCode());
                        mllReferralCode.setVisibility(View.VISIBLE);
                    }
                }).build().post();
    }

    private void getUnReadNum() {
        // This endpoint takes the member id as a raw JSON body, unlike the form params used by the
        // other requests here.
        JSONObject params = new JSONObject();
        params.put("refMemberId", LatteCache.getUserId());
        RestClient.builder()
                .url("/blade-operate/api/notice/getUnReadNum")
                .raw(params.toJSONString())
                .success(response -> {
                    LogUtils.dTag("jxg", response);
                    BaseBean<String> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {
                        // An empty count hides both badges, just as zero does.
                        if (StringUtils.isEmpty(baseBean.data)) {
                            mTvUnreadNum.setVisibility(View.GONE);
                            mTvTitleUnreadNum.setVisibility(View.GONE);
                            return;
                        }
                        int number = Integer.parseInt(baseBean.data);
                        if (number == 0) {
                            mTvUnreadNum.setVisibility(View.GONE);
                            mTvTitleUnreadNum.setVisibility(View.GONE);
                        }else {
                            mTvUnreadNum.setVisibility(View.VISIBLE);
                            mTvTitleUnreadNum.setVisibility(View.VISIBLE);
                            // Counts over 9 are capped for display. Example: "12" shows "9+", "3"
                            // shows "3", "0" hides both badges.
                            if (number>9){
                                mTvUnreadNum.setText("9+");
                                mTvTitleUnreadNum.setText("9+");
                            }else {
                                mTvUnreadNum.setText(baseBean.data);
                                mTvTitleUnreadNum.setText(baseBean.data);
                            }
                        }
                    }
                })
                .error((code, msg, response) -> {
                    mTvUnreadNum.setVisibility(View.GONE);
                    mTvTitleUnreadNum.setVisibility(View.GONE);
                })
                .failure(()->{
                    mTvUnreadNum.setVisibility(View.GONE);
                    mTvTitleUnreadNum.setVisibility(View.GONE);
                }).build().post();
    }

    private void loadTTAd() {
        TTAdNative mTTAdNative = TTAdManagerHolder.get().createAdNative(getCurrentActivity());
        TTAdManagerHolder.get().requestPermissionIfNecessary(getCurrentActivity());

        int screenWidthInPx = ScreenUtils.getScreenWidth();
        float screenWidthInDp = SizeUtils.px2dp(screenWidthInPx);
        int adWidth = (int) (screenWidthInDp - 30) / 2;

        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("946002907") //广告位id
                .setExpressViewAcceptedSize(adWidth, 237) //期望模板广告view的size,单位dp
                .setAdCount(2)
                .build();

        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                int offset = 4;
                int preIndex = 0;
                int i = 0;
                while (i < ads.size()) {
                    TTNativeExpressAd ad = ads.get(i);
                    MultipleItemEntity item = MultipleItemEntity.builder()
                            .setField(MultipleFields.ITEM_TYPE, 26)
                            .setField(MultipleFields.SPAN_SIZE, 1)
                            .setField(MultipleFields.ITEM_BEAN, ad)
                            .build();
                    preIndex = i + offset;
                    if (preIndex < mRecommendGoodsAdapter.getData().size()) {
                        mRecommendGoodsAdapter.addData(preIndex, item);
                        offset += 2;
                    }

                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                            //广告被点击回调
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                            //广告展示回调
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {
                            //模板广告渲染失败回调
                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            //模板广告渲染成功回调
                        }
                    });

                    ad.render();
                    i++;
                }

            }
        });
    }

    /**
     * Supplies one inflated row per logistics trace to the marquee, using the data list held by
     * the base class.
     */
    class MarqueeViewAdapter extends XMarqueeViewAdapter<LogisticsTraceBean> {

        public MarqueeViewAdapter(List<LogisticsTraceBean> datas) {
            super(datas);
        }

        @Override
        public View onCreateView(XMarqueeView parent) {
            // Falls back to the application context when the fragment is detached, so inflation
            // still has a context.
            Context context = getContext();
            if (context == null) {
                context = Latte.getApplicationContext();
            }
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            View view = layoutInflater.inflate(R.layout.fragment_my_wuliu, null);
            return view;
        }

        @Override
        public void onBindView(View parent, View itemView, int position) {
            ImageView ivLogisticsIcon = itemView.findViewById(R.id.iv_logistics_icon);
            TextView tvLogisticsStatus = itemView.findViewById(R.id.tv_logistics_status);
            TextView tvLogisticsDetail = itemView.findViewById(R.id.tv_logistics_detail);

            // The product picture is shown at 42 dp, with a placeholder shown while it loads or if
            // it fails.
            LatteImageLoader.loadImage(mDatas.get(position).skuPic, ivLogisticsIcon,
                    new RequestOptions()
                            .placeholder(R.mipmap.me_wuliuxinxi_icon)
                            .override(ConvertUtils.dp2px(42)));

            // Reads acceptStation from the nested trace object of this row.
            tvLogisticsDetail.setText(mDatas.get(position).logisticsTraceDtVO.acceptStation);
            // The click reads the row's list at tap time with the position bound here, passing the
            // order id, express code and express name to the logistics page with WULIUTYPE 1.
            itemView.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putString("ORDER_ID", mDatas.get(position).subOrderId);
                bundle.putString("LOGISTIC_CODE", mDatas.get(position).expressCode);
                bundle.putString("SHIPPER_CODE", mDatas.get(position).expressName);
                bundle.putInt("WULIUTYPE", 1);
                openActivity(MyOrderLookLogisticsWebActivity.class, bundle);
            });
        }
    }

}
