/*
 * Drives a shopkeeper dashboard screen: it fetches shop-owner details and sales statistics, fills
 * the header views, and builds a tabbed pager of material-category pages. Each time the fragment
 * becomes visible, on pull-to-refresh and on a RefreshServiceUserEvent, getTheShopOwner sends two
 * independent requests whose callbacks write into the header. Income and frozen totals are kept as
 * preformatted strings. setHeadAmount shows them only while the eye checkbox is checked, and the
 * default "****" hides them until data arrive. Buttons open web pages or activities. mClickItem
 * records which action should run once the storage-permission callback arrives.
 */
package com.fentenor.ec.main.shopkeeper.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.fragments.bottom.BottomItemFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.ui.loader.DialogLoader;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.core.util.umeng.UMengUtils;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.activity.AllMaterialActivity;
import com.fentenor.ec.main.shopkeeper.activity.RealnameActivity;
import com.fentenor.ec.main.shopkeeper.activity.ServiceWalletActivity;
import com.fentenor.ec.main.shopkeeper.activity.ShareShopActivity;
import com.fentenor.ec.main.shopkeeper.bean.MaterialHeadBean;
import com.fentenor.ec.main.shopkeeper.bean.RealNameBean;
import com.fentenor.ec.main.shopkeeper.bean.ShopStatisticalBean;
import com.fentenor.ec.main.shopkeeper.bean.TheShopOwnerBean;
import com.fentenor.ec.main.shopkeeper.event.RefreshMaterialItemEvent;
import com.fentenor.ec.main.shopkeeper.event.RefreshServiceUserEvent;
import com.fentenor.ec.main.shopkeeper.fragment.pop.RealnamePop;
import com.fentenor.ec.main.shopkeeper.util.EnterTheSessionUtil;
import com.fentenor.ec.utils.HiddenAnimUtils;
import com.fentenor.ec.web.CommonWebActivity;
import com.ruffian.library.widget.RCheckBox;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Category tabs are built once per view binding in initTabAndPager, while the header data is
 * fetched again on every visibility change.
 */
public class ServiceUserFragment extends BottomItemFragment {

    private ImageView mBtnBack;
    private SmartRefreshLayout mRefreshLayout;
    private TextView mTvFullnameSliding;
    private RCheckBox imgEyes;
    private TextView tvFreezeMoney, tvTodayEarnings, tvTodayOrder, tvCumulative, mMTvAmount, mTvFrozenamount, mTvCumulative;
    private AppCompatTextView mTvLiveGoodsSum;
    private TextView mTvLiveGoodsTodayEarn;
    private SimpleDraweeView mIconHeadSliding;
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    private LinearLayout mLinearOrder;
    private LinearLayout mRlinearData;
    private LinearLayout mCallService;
    private LinearLayout mStoreManagement;
    private TextView tvCumulativeMake, tvRegisteredUser, tvPlaceTheOrder, tvRegisteredShop, tvOrdinaryUser;
    // 存储权限通过后要执行的操作：1 全部素材，2 联系客服
    private int mClickItem;
    private AppCompatTextView mTvLiveSaleSum;
    private TextView mTvLiveSaleTodayEarn;
    private LinearLayout mLineDetailedData;
    private ImageView mVisibleData;
    /**
     * Mirrors which arrow icon is showing; isDirection flips it on each click so the icon stays in
     * step with the panel toggle, as long as both start out matched.
     */
    private boolean arrow = true;

    /**
     * Filled together with array in setHeadItem, index for index, so fragment i belongs under tab
     * title i.
     */
    private List<LatteFragment> mListFragments;
    /**
     * Stays null until the category request succeeds; changeTabStyle iterates it, so tab styling
     * only runs after setHeadItem has set it.
     */
    private ArrayList<String> array;

    /**
     * 总收入
     **/
    private String incomeAmount = "****";
    /**
     * 冻结
     **/
    private String frozenAmount = "****";

    /**
     * Registration spans onCreate to onDestroy, so refresh events are received while the fragment
     * exists, even when it is not visible.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtil.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    /**
     * 刷新页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshServiceUserEvent(RefreshServiceUserEvent refreshServiceUserEvent) {
        refresh();
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_service_user;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        // initView must run first: initListener attaches click handlers to views that initView and
        // initTitleView look up, and would hit null fields otherwise.
        initView();

        initListener();

        // Sends the category-tree request; tabs appear only if it succeeds.
        initTabAndPager();
    }

    @Override
    public void onSupportVisible() {
        // Reissues both header requests every time the fragment becomes visible, so returning from
        // a child screen shows fresh totals.
        getTheShopOwner();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Stops any playing video when the page is hidden; most navigation handlers below do the
        // same before leaving.
        Jzvd.releaseAllVideos();

    }

    private void initListener() {
        mBtnBack.setOnClickListener(v -> getCurrentActivity().finish());
        mStoreManagement.setOnClickListener(v -> startH5Mystore());
        mCallService.setOnClickListener(v -> startEnterTheSession());
        mRlinearData.setOnClickListener(v -> marketingData());
        mLinearOrder.setOnClickListener(v -> startOrder());
        // Pull-to-refresh reloads this page and posts RefreshMaterialItemEvent so the material
        // pages can reload too. Only the shop-owner request calls finishRefresh; the statistics
        // request never does.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            refresh();
            EventBusUtil.post(new RefreshMaterialItemEvent());
        });
        mVisibleData.setOnClickListener(view -> isDirection());
    }

    /**
     * Swaps the arrow image, flips arrow, then lets HiddenAnimUtils toggle the detail panel; the
     * 252 is passed through unchanged.
     */
    private void isDirection() {
        if (arrow) {
            mVisibleData.setImageResource(R.mipmap.icon_pulldown_);
            arrow = false;
        } else {
            mVisibleData.setImageResource(R.mipmap.icon_pulldown);
            arrow = true;
        }
        HiddenAnimUtils.getInstance().hiddenAnimUtils(getCurrentActivity(), mLineDetailedData, mVisibleData,
                252).toggle();
    }

    /**
     * Videos are released before reloading so playback does not continue behind refreshed content.
     */
    private void refresh() {
        Jzvd.releaseAllVideos();
        getTheShopOwner();
    }

    /**
     * Opens the store page in CommonWebActivity, which reads its address from the "URL" extra,
     * then logs an analytics event.
     */
    private void startH5Mystore() {
        Jzvd.releaseAllVideos();
        Bundle bundle = new Bundle();
        bundle.putString("URL", H5Url.BELONGETO_STORE);
        openActivity(CommonWebActivity.class, bundle);
        UMengUtils.onEvent(getContext(), "shop_qr_code");
    }

    //销售订单
    private void startOrder() {
        Jzvd.releaseAllVideos();
        Bundle bundle = new Bundle();
        bundle.putString("URL", H5Url.SALEDETAIL);
        openActivity(CommonWebActivity.class, bundle);
        UMengUtils.onEvent(getContext(), "shop_sales_order");
    }

    /**
     * Same pattern as startOrder, but with the data-statistics page and its own analytics event
     * name.
     */
    private void marketingData() {
        Jzvd.releaseAllVideos();
        Bundle bundle = new Bundle();
        bundle.putString("URL", H5Url.DATA_STATISTICS);
        openActivity(CommonWebActivity.class, bundle);
        UMengUtils.onEvent(getContext(), "shop_marketing_data");
    }

    private void initView() {

        View tv_share_store_sliding = findViewById(R.id.tv_share_store_sliding);
        FrameLayout title = findViewById(R.id.topBar);
        // The top bar takes the status-bar height as top padding.
        title.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);//给状态栏一个高度
        mRefreshLayout = findViewById(R.id.refreshLayout);
        mBtnBack = findViewById(R.id.btn_back);
        // Alpha 0 only makes the back button invisible; it still receives clicks and finishes the
        // activity.
        mBtnBack.setAlpha(0);
        mTvFullnameSliding = findViewById(R.id.tv_fullname_sliding);
        mIconHeadSliding = findViewById(R.id.icon_head_sliding);
        mTabLayout = findViewById(R.id.tabLayout);
        mViewPager = findViewById(R.id.viewPager);
        tv_share_store_sliding.setOnClickListener(v -> shareShop());
        // Only pull-down refresh is used; there is no paging at the bottom.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableOverScrollBounce(true);//惯性滑动
        mRefreshLayout.setEnableOverScrollDrag(true); // 越界下拉

        View layoutHead = findViewById(R.id.ll_content);
        // Must run before imgEyes is used two lines below, because initTitleView is what assigns
        // it.
        initTitleView(layoutHead);

        int screenWidth = ScreenUtils.getScreenWidth();
        int deviceWidth = SizeUtils.px2dp(screenWidth);

        imgEyes.setOnClickListener(view -> eyesIsOpenClose());
        // Renders the initial header state once; with the default "****" strings the mask shows
        // whether or not the box is checked.
        eyesIsOpenClose();
        setHeadAmount();
    }

    private void eyesIsOpenClose() {

        setHeadAmount();
    }

    /**
     * Reads isChecked at call time, so it is called again whenever the box is clicked or either
     * stored string changes.
     */
    private void setHeadAmount() {

        tvFreezeMoney.setText(imgEyes.isChecked() ? frozenAmount : "****");
        tvTodayEarnings.setText(imgEyes.isChecked() ? incomeAmount : "****");
    }

    /**
     * All lookups are made inside the header layout passed in, not the whole fragment root.
     */
    private void initTitleView(View layoutHead) {

        mLinearOrder = (LinearLayout) layoutHead.findViewById(R.id.linear_order);
        mRlinearData = (LinearLayout) layoutHead.findViewById(R.id.rlinear_data);
        mCallService = (LinearLayout) layoutHead.findViewById(R.id.linear_call_service);
        mStoreManagement = (LinearLayout) layoutHead.findViewById(R.id.linear_store_management);
        mVisibleData = (ImageView) layoutHead.findViewById(R.id.img_visible_data);
        mLineDetailedData = (LinearLayout) layoutHead.findViewById(R.id.line_detailed_data);

        imgEyes = layoutHead.findViewById(R.id.img_eyes);
        tvFreezeMoney = layoutHead.findViewById(R.id.tv_freeze_money);
        tvTodayEarnings = layoutHead.findViewById(R.id.tv_today_earnings);
        tvTodayOrder = layoutHead.findViewById(R.id.tv_today_order);
        tvCumulative = layoutHead.findViewById(R.id.tv_cumulative);
        tvCumulativeMake = layoutHead.findViewById(R.id.tv_cumulative_make);
        tvRegisteredUser = layoutHead.findViewById(R.id.tv_registered_user);    //注册用户
        tvRegisteredShop = layoutHead.findViewById(R.id.tv_registered_shop);    //注册店铺
        tvOrdinaryUser = layoutHead.findViewById(R.id.tv_ordinary_user);    //普通用户
        tvPlaceTheOrder = layoutHead.findViewById(R.id.tv_place_the_order);     //下单用户

        mMTvAmount = layoutHead.findViewById(R.id.tv_can_amount);
        mTvFrozenamount = layoutHead.findViewById(R.id.tv_frozenAmount);
        mTvCumulative = layoutHead.findViewById(R.id.tv_allcumulative);


        mTvLiveGoodsSum = layoutHead.findViewById(R.id.tv_live_goods_sum);
        mTvLiveSaleSum = layoutHead.findViewById(R.id.tv_live_sale_sum);
        mTvLiveGoodsTodayEarn = layoutHead.findViewById(R.id.tv_live_goods_today_earn);
        mTvLiveSaleTodayEarn = layoutHead.findViewById(R.id.tv_live_sale_today_earn);

        // The withdrawal button does not open the wallet directly; it first asks the server for
        // real-name status.
        layoutHead.findViewById(R.id.tv_withdrawal_butt).setOnClickListener(v -> {
            isCheckRealname();
            UMengUtils.onEvent(getContext(), "shop_withdraw");
        });

        getCurrentActivity().getSupportFragmentManager().beginTransaction().addToBackStack("ServiceUserFragment");

    }


    /**
     * Sets mClickItem to 1 before the permission check so onStoragePermissionSuccess knows to open
     * the material list.
     */
    private void startAllMaterial() {
        mClickItem = 1;
        Jzvd.releaseAllVideos();
        storagePermissionWithCheck();
    }

    /**
     * Opens ShareShopActivity with PAGE_TYPE 2 and logs a share event.
     */
    private void shareShop() {
        Jzvd.releaseAllVideos();
        Bundle bundle = new Bundle();
        bundle.putInt("PAGE_TYPE", 2);
        openActivity(ShareShopActivity.class, bundle);
        UMengUtils.onEvent(getContext(), "shop_share");
    }

    //查询用户是否实名认证
    private void isCheckRealname() {
        Jzvd.releaseAllVideos();
        // POSTs with a loading dialog bound to the activity; a network failure is silently
        // ignored.
        RestClient.builder()
                .url("/blade-member/api/memberinfodt/isRealName")
                .loader(getCurrentActivity())
                .params("refMemberId", LatteCache.getUserId())
                .success(response -> {
                    BaseBean<RealNameBean> baseBean = JSON.parseObject(response,
                            new TypeReference<BaseBean<RealNameBean>>() {
                            });
                    //实名认证对象
                    if (baseBean != null && baseBean.isSuccess() && baseBean.data != null) {
                        RealNameBean realNameBean = baseBean.data;
                        // Guards against the response arriving after the fragment has been
                        // detached, when opening screens or popups would fail.
                        if (isAdded()) {
                            // Status 1 opens the wallet, 2 shows RealnamePop with the bean, 3
                            // shows an under-review warning, 4 passes the bean serialized to
                            // RealnameActivity; any other value does nothing.
                            switch (realNameBean.status) {
                                case 1:
                                    openActivity(ServiceWalletActivity.class);
                                    break;
                                case 2:
                                    new RealnamePop(getContext(), this, realNameBean).showPopupWindow();
                                    break;
                                case 3:     //正在审核中
                                    LatteToast.showWarn(getCurrentActivity(), "实名认证正在审核中");
                                    break;
                                case 4:
                                    Bundle bundle = new Bundle();
                                    bundle.putSerializable("RealNameBean", realNameBean);
                                    openActivity(RealnameActivity.class, bundle);
                                    break;
                            }
                        }
                    }
                })
                .error((code, errorCode, msg) -> {
                    if (isAdded()) {
                        LatteToast.showWarn(getCurrentActivity(), msg);
                    }
                })
                .failure(() -> {
                })
                .build()
                .post();
    }

    private void getTheShopOwner() {

        // The two requests run independently, owner info by POST and statistics by GET, so either
        // may finish first; each writes a separate set of views.
        RestClient.builder()
                .url("/blade-member/api/memberinfo/getShopkeeperInfo")
                .params("memberId", LatteCache.getUserId())
                .success(response -> {
                    //店主基本数据
                    BaseBean<TheShopOwnerBean> theshopownerbean = JSON.parseObject(response, new TypeReference<BaseBean<TheShopOwnerBean>>() {
                    });
                    // Ends the refresh spinner as soon as any response arrives, even if the body
                    // is unsuccessful.
                    mRefreshLayout.finishRefresh();

                    if (theshopownerbean != null && theshopownerbean.isSuccess()) {
                        if (theshopownerbean.data != null) {
                            setData(theshopownerbean.data);
                            // An empty shop name leaves the previous name in place instead of
                            // clearing it.
                            if (!StringUtils.isEmpty(theshopownerbean.data.shopName)) {
                                mTvFullnameSliding.setText(theshopownerbean.data.shopName.trim());
                            }
                            if (isAdded()) {
                                LatteImageLoader.loadImage(theshopownerbean.data.headPortrait, mIconHeadSliding);
                            }
                        }
                    }
                }).error((code, errorCode, msg) -> {

            // On error or failure the header falls back to the default avatar, an empty name,
            // "0.00" totals and 0.00 balances.
            if (isAdded()) {
                mRefreshLayout.finishRefresh();
                setDefaultHead();
                setIncomeData(0, 0);
            }

        })
                .failure(() -> {

                    if (isAdded()) {
                        mRefreshLayout.finishRefresh();
                        setDefaultHead();
                        setIncomeData(0, 0);
                    }
                })
                .build()
                .post();


        //数据统计
        RestClient.builder()
                .url("/blade-order/api/order/earnings/getShopkeeperData")
                .params("refMemberId", LatteCache.getUserId())
                .success(response -> {
                    BaseBean<ShopStatisticalBean> statiscticsbean = JSON.parseObject(response, new TypeReference<BaseBean<ShopStatisticalBean>>() {
                    });
                    if (statiscticsbean != null && statiscticsbean.isSuccess() && statiscticsbean.data != null) {
                        // setCumulative receives totalIncome, the same value that
                        // setStatisticalData shows in tvCumulativeMake.
                        setStatisticalData(statiscticsbean.data);
                        setCumulative(statiscticsbean.data.totalIncome);
                    }
                }).error((code, errorCode, msg) -> {
            // Statistics errors only reset the statistics views and cumulative line; the refresh
            // spinner is left to the owner request.
            setCumulative(0);
            setDefaultStatistical();
        })
                .failure(() -> {
                    setCumulative(0);
                    setDefaultStatistical();
                })
                .build()
                .get();
    }

    /**
     * 统计数据
     */
    private void setStatisticalData(ShopStatisticalBean statiscticsbean) {

        tvTodayOrder.setText(String.valueOf(statiscticsbean.orderNum));
        tvCumulative.setText(String.valueOf(statiscticsbean.allOrderNum));
        tvCumulativeMake.setText(String.valueOf(statiscticsbean.totalIncome));
        tvRegisteredUser.setText(getDataStr(statiscticsbean.memberNum));    //注册用户总数
        tvPlaceTheOrder.setText(getDataStr(statiscticsbean.orderMemberNum));    //下单用户总数
        tvRegisteredShop.setText(getDataStr(statiscticsbean.childLevelShopNum));    //我推广的注册店铺
        tvOrdinaryUser.setText(getDataStr(statiscticsbean.grandSonLevelShopNum));    //我推广的直属用户

        //直播
        mTvLiveGoodsSum.setText(PriceUtils.formatPrice(statiscticsbean.liveAddfrozenIncome));
        mTvLiveGoodsTodayEarn.setText(PriceUtils.formatPrice(statiscticsbean.liveAddfrozenDailyIncome));
        mTvLiveSaleSum.setText(PriceUtils.formatPrice(statiscticsbean.liveMealIncome));
        mTvLiveSaleTodayEarn.setText(PriceUtils.formatPrice(statiscticsbean.liveMealDailyIncome));

    }

    /**
     * Null or empty text becomes "0", so "" shows "0" and "12" shows "12".
     */
    private String getDataStr(String memberNum) {
        return StringUtils.isEmpty(memberNum) ? "0" : memberNum;
    }

    /**
     * The live-stream fields get a plain "0" here rather than a PriceUtils-formatted value.
     */
    private void setDefaultStatistical() {

        tvTodayOrder.setText("0");
        tvCumulative.setText("0");
        tvCumulativeMake.setText("0");
        tvRegisteredUser.setText("0");    //注册用户总数
        tvPlaceTheOrder.setText("0");    //下单用户总数
        tvRegisteredShop.setText("0");    //我推广的注册店铺
        tvOrdinaryUser.setText("0");    //我推广的直属用户
        mTvLiveGoodsSum.setText("0");
        mTvLiveGoodsTodayEarn.setText("0");
        mTvLiveSaleSum.setText("0");
        mTvLiveSaleTodayEarn.setText("0");

    }

    /**
     * Formats both balances to two decimals, for example 12.5 becomes "12.50" and 0 becomes
     * "0.00".
     */
    private void setIncomeData(double amount, double frozenAmount) {
        mMTvAmount.setText(String.format("%.2f", amount));
        mTvFrozenamount.setText(String.format("%.2f", frozenAmount));
    }

    /**
     * The prefix 您已累积提现 is 6 characters, so the spans cover [0,6), then the number, then the rest.
     * For 12.5 the text "12.5" has length 4, giving spans [0,6), [6,10) and [10,11). An int
     * argument such as 0 is widened to double and shows as "0.0". All three spans use the same
     * color.
     */
    private void setCumulative(double totalIncome) {
        String cumulative = "您已累积提现" + totalIncome + "元";
        SpannableStringBuilder builder = new SpannableStringBuilder(cumulative);

        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor("#ffc9b9a0"));
        builder.setSpan(yellowSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffc9b9a0")), 6, String.valueOf(totalIncome).length() + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ffc9b9a0")), String.valueOf(totalIncome).length() + 6, cumulative.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvCumulative.setText(builder);
    }

    /**
     * Resets the header to placeholders. The amounts become "0.00", but they stay masked while the
     * eye box is unchecked.
     */
    private void setDefaultHead() {
        if (isAdded()) {
            LatteImageLoader.loadImage(R.mipmap.avatar, mIconHeadSliding);
        }
        mTvFullnameSliding.setText("");
        incomeAmount = "0.00";
        frozenAmount = "0.00";
        setHeadAmount();
    }

    /**
     * The balance views get the raw amount and frozenAmount, while the header strings are
     * shortened. At 100000 or more the value is divided by 10000, truncated and suffixed with 万,
     * so 123456.78 becomes "12万"; below that it keeps two decimals, so 99999.5 becomes "99999.50".
     */
    private void setData(TheShopOwnerBean theShopOwnerBean) {
        setIncomeData(theShopOwnerBean.amount, theShopOwnerBean.frozenAmount);
        // If formatting throws, the exception is printed, strings already assigned keep their new
        // values, and setHeadAmount still runs.
        try {
            if (StringUtils.isEmpty(String.valueOf(theShopOwnerBean.incomeAmount))) {
                this.incomeAmount = "0.00";
            } else {
                if (theShopOwnerBean.incomeAmount >= 100000) {
                    this.incomeAmount = (int) (theShopOwnerBean.incomeAmount / 10000) + "万";
                } else {
                    this.incomeAmount = String.format("%.2f", theShopOwnerBean.incomeAmount);
                }
            }

            if (StringUtils.isEmpty(String.valueOf(theShopOwnerBean.frozenAmount))) {
                this.frozenAmount = "0.00";
            } else {

                if (theShopOwnerBean.frozenAmount >= 100000) {
                    this.frozenAmount = (int) (theShopOwnerBean.frozenAmount / 10000) + "万";
                } else {
                    this.frozenAmount = String.format("%.2f", theShopOwnerBean.frozenAmount);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        setHeadAmount();
    }


    /**
     * 进入会话
     */
    private void startEnterTheSession() {
        // mClickItem is set before the login check; when the user is not logged in, toLogin is
        // called and no permission check or analytics event follows.
        mClickItem = 2;
        Jzvd.releaseAllVideos();
        if (!LatteCache.isLogin()) {
            toLogin();
            return;
        }
        storagePermissionWithCheck();
        UMengUtils.onEvent(getContext(), "shop_contact_service");
    }

    @Override
    protected void onStoragePermissionSuccess() {
        super.onStoragePermissionSuccess();
        // Runs whichever action was recorded before the permission request: 1 shows a loading
        // dialog and opens AllMaterialActivity, 2 starts a service session with arguments 1 and
        // "". The default value 0 matches no case, so nothing runs.
        switch (mClickItem) {
            case 1:
                DialogLoader.showLoading(getContext());
                openActivity(AllMaterialActivity.class);
                break;
            case 2:
                new EnterTheSessionUtil().startEnterTheSession(getCurrentActivity(), 1, "");
                break;
        }
    }

    /**
     * Requests the category tree with no error handling, so a failed request simply leaves the
     * pager empty.
     */
    private void initTabAndPager() {
        //头部分类
        RestClient.builder()
                .url("/blade-operate/api/operatematerialcentercategory/tree")
                .success(response -> {
                    LogUtils.json("jxg", response);
                    BaseBean<List<MaterialHeadBean>> allBeans = JSON.parseObject(response,
                            new TypeReference<BaseBean<List<MaterialHeadBean>>>() {
                            });
                    if (allBeans != null && allBeans.isSuccess() && allBeans.data != null) {
                        // A synthetic recommended category is made here; both branches put it at
                        // index 0, since adding to an empty list equals inserting at 0.
                        MaterialHeadBean newTwo = new MaterialHeadBean();
                        newTwo.name = "今日推荐";
                        newTwo.IsRecommend = 1;
                        if (allBeans.data.size() > 0) {
                            allBeans.data.add(0, newTwo);
                            setHeadItem(allBeans.data);
                        } else {
                            allBeans.data.add(newTwo);
                            setHeadItem(allBeans.data);
                        }
                    }
                })
                .build()
                .get();
    }

    private void setHeadItem(List<MaterialHeadBean> data) {
        // The response may arrive after detachment, when getChildFragmentManager can no longer be
        // used.
        if (!isAdded()) {
            return;
        }
        mListFragments = new ArrayList<>();
        array = new ArrayList<>();

        for (int i = 0; i < data.size(); i++) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("ChildrenBean", data.get(i));
            array.add(data.get(i).name);
            // Index 0 is always the synthetic recommended category and gets HotMaterialFragment;
            // later categories get HotMaterialFragment when children is null, otherwise
            // MaterialItemFragment. Example: server returns A with null children and B with
            // children, so the tabs are 今日推荐, A, B and the pages are Hot, Hot, MaterialItem.
            if (i == 0) {
                mListFragments.add(HotMaterialFragment.newInstance(bundle));
            } else {
                if (data.get(i).children == null) {
                    mListFragments.add(HotMaterialFragment.newInstance(bundle));
                } else {
                    mListFragments.add(MaterialItemFragment.newInstance(bundle));
                }
            }
        }
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), mListFragments));
        //预加载缓存页面个数为全部标题数
        mViewPager.setOffscreenPageLimit(array.size());

        String[] strings = new String[array.size()];
        for (int i = 0; i < array.size(); i++) {
            strings[i] = array.get(i);
        }
        // SlidingTabLayout takes the titles as an array, so the list is copied first; the count
        // must match the adapter's page count.
        mTabLayout.setViewPager(mViewPager, strings);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                changeTabStyle(position);
            }

            @Override
            public void onTabReselect(int position) {
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stops video from the page being left before restyling the tabs.
                Jzvd.releaseAllVideos();
                changeTabStyle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Styles and selects the first tab without animation, so the recommended page starts
        // active.
        changeTabStyle(0);
        mViewPager.setCurrentItem(0, false);
    }

    /**
     * Serves the fragments built in setHeadItem by position instead of creating them on demand;
     * the page count is the list size.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        List<LatteFragment> list;

        public MyPagerAdapter(FragmentManager fm, List<LatteFragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    // 顶部标签切换样式
    private void changeTabStyle(int position) {
        for (int i = 0; i < array.size(); i++) {
            if (i == position) {
                mTabLayout.getTitleView(i).setTextSize(0, ConvertUtils.dp2px(16f));
                mTabLayout.getTitleView(i).getPaint().setFakeBoldText(true);
            } else {
                mTabLayout.getTitleView(i).setTextSize(0, ConvertUtils.dp2px(16f));
                mTabLayout.getTitleView(i).getPaint().setFakeBoldText(false);
            }
        }
    }
}
