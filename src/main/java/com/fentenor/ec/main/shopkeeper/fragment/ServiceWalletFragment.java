/*
 * Runs the service provider's income page: it loads the account balance and whether a withdrawal
 * password is set, shows five formatted amounts and routes taps to withdrawal, password settings,
 * bank cards, a detail web page and history. Two cached responses are shared by the handlers,
 * mWalletBean from the account request and mISPayBean from the isSetUp request. Withdrawal and
 * password settings need mISPayBean, and when it is still null they send a new isSetUp query and
 * continue in its callback. A RefreshIsPayStateEvent re-queries the password state so the cache
 * follows changes made on other pages.
 */
package com.fentenor.ec.main.shopkeeper.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.wallet.PaySettingFragment;
import com.fentenor.ec.main.my.wallet.SetTXpasswordFragment;
import com.fentenor.ec.main.my.wallet.alipay.AlipayManageFragment;
import com.fentenor.ec.main.my.wallet.alipay.AlipayWithdrawFragment;
import com.fentenor.ec.main.my.wallet.bean.ISPayBean;
import com.fentenor.ec.main.my.wallet.event.RefreshIsPayStateEvent;
import com.fentenor.ec.main.shopkeeper.bean.WalletBean;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.fentenor.ec.web.CommonWebActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 服务商账户
 */
public class ServiceWalletFragment extends LatteFragment {

    private TextView mTv_is_about_to_arrive,//即将到账
            mTv_the_amount_available,//可提现金额
            mTv_amount_of_accumulated_income,//累计收入
            mTv_accumulated_income_of_shopkeepers,//店主累计
            mTv_accumulated_revenue_of_service_providers;//服务商分润累计
    /**
     * Null until the account request succeeds; withdrawal does nothing while it is null.
     */
    private WalletBean mWalletBean;
    /**
     * Null also means the state has not loaded yet, and the handlers use this to decide whether to
     * query first.
     */
    private ISPayBean mISPayBean = null;//是否设置了支付密码 1设置了

    private RelativeLayout relative_fws;//用户类型为2时隐藏

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; an event arriving before the view exists only
        // reloads mISPayBean, which touches no views.
        EventBusUtil.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshIsPayStateEvent(RefreshIsPayStateEvent refreshIsPayStateEvent) {
        isPay();

    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_service_wallet;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {
        initView();
        initData();
        initListener();

    }

    /**
     * The balance is requested only when a user id is cached, by GET with the id in the path,
     * while the password state is queried in every case.
     */
    private void initData() {
        //获取余额
        if (!StringUtils.isEmpty(LatteCache.getUserId())) {
            RestClient.builder()
                    .url("/blade-pay/api/payaccount/detail/" + LatteCache.getUserId())
                    .success(s -> {
                        BaseBean<WalletBean> baseBean = JSON.parseObject(s, new TypeReference<BaseBean<WalletBean>>() {
                        });
                        if (baseBean != null && baseBean.isSuccess()) {
                            if (baseBean.data != null) {
                                mWalletBean = baseBean.data;
                                setData(mWalletBean);
                            }
                        }
                    }).error((data, code, msg) -> {
                // The toast needs an attached activity, so errors arriving after the fragment is
                // removed are dropped.
                if (isAdded()) {
                    LatteToast.showError(getCurrentActivity(), msg);
                }
            }).build().get();
        }

        isPay();
    }

    //是否设置密码
    private void isPay() {
        isPay(null);
    }

    /**
     * Replaces mISPayBean only on a successful response with data; onLoaded runs then, and only
     * while the fragment is attached, while on any failure it is dropped and the cache keeps its
     * old value.
     */
    private void isPay(Runnable onLoaded) {
        RestClient.builder()
                .url("/blade-member/memberinfo/isSetUp")
                .params("memberId", LatteCache.getUserId())
                .success(s -> {
                    BaseBean<ISPayBean> baseBean = JSON.parseObject(s, new TypeReference<BaseBean<ISPayBean>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {
                        if (baseBean.data != null) {
                            mISPayBean = baseBean.data;
                            if (onLoaded != null && isAdded()) {
                                onLoaded.run();
                            }
                        }
                    }
                }).build().post();
    }

    //跳转密码设置 status 1设置了支付密码
    private void startPayPassword() {
        // A cached state opens the settings page at once with it.
        if (mISPayBean != null) {
            PaySettingFragment paySettingFragment = PaySettingFragment.newInstance(mISPayBean);
            start(paySettingFragment);
        } else {
            // With no cached state a new query is sent. The settings page opens once the state
            // arrives.
            isPay(() -> start(PaySettingFragment.newInstance(mISPayBean)));
            if (mISPayBean != null) {
                PaySettingFragment paySettingFragment = PaySettingFragment.newInstance(mISPayBean);
                start(paySettingFragment);
            }
        }
    }

    //明细
    private void getDetail() {
        Bundle bundle = new Bundle();
        bundle.putString("URL", H5Url.INCOME_DETAIL);
        openActivity(CommonWebActivity.class, bundle);
    }

    //判断是否设置密码 ,提现
    private void isCheck() {
        // Same pattern as startPayPassword: a cached state goes straight to the check, otherwise
        // the check waits for a new isSetUp response.
        if (mISPayBean != null) {
            isCheckIsPassWord();
        } else {
            isPay(this::isCheckIsPassWord);
            isCheckIsPassWord();
        }
    }

    //根据mISPayBean 是否设置支付密码
    private void isCheckIsPassWord() {
        if (mISPayBean != null) {
            // A withdrawalPassword of 1 goes on to withdrawal and any other value opens the
            // password setup page with mode 1; a null state does nothing.
            if (mISPayBean.withdrawalPassword == 1) {
                nextFragment();
            } else {
                getSupportDelegate().start(SetTXpasswordFragment.newInstance(mISPayBean, 1));
            }
        }
    }

    private void nextFragment() {
        if (mWalletBean == null) return;
        // Passes the available amount from the cached account data to the withdrawal page.
        start(AlipayWithdrawFragment.newInstance(mWalletBean.amount));
    }

    /**
     * Each value is shown with two decimals, for example 12.5 becomes "12.50" and 3 becomes
     * "3.00"; String.format uses the default locale, so the decimal mark follows it.
     */
    private void setData(WalletBean walletBean) {
        if (walletBean == null) return;
        LogUtils.e("walletBean" + walletBean.toString());
        mTv_the_amount_available.setText(String.format("%.2f", walletBean.amount));//可提现金额
        mTv_is_about_to_arrive.setText(String.format("%.2f", walletBean.frozenAmount));//冻结
        mTv_amount_of_accumulated_income.setText(String.format("%.2f", walletBean.totalIncome));//累计收入
        mTv_accumulated_income_of_shopkeepers.setText(String.format("%.2f", walletBean.totalIncome));//店长
        mTv_accumulated_revenue_of_service_providers.setText(String.format("%.2f", walletBean.serviceIncome));//服务分润
    }

    private void initListener() {
        //问题
        $(R.id.tv_problem).setOnClickListener(view -> {
            start(new ProblemFragment());
        });
        //银行卡
        $(R.id.relative_bank_card).setOnClickListener(view -> {
            start(AlipayManageFragment.newInstance(false));
        });
        //密码设置
        $(R.id.relative_pay_set).setOnClickListener(view -> {
            startPayPassword();
        });
        //提现
        $(R.id.butt_withdrawal).setOnClickListener(view -> {
            isCheck();
        });
        //明细
        $(R.id.linear_dz).setOnClickListener(view -> {
            getDetail();
        });
    }

    private void initView() {

        TitleBar topBar = $(R.id.topBar);
        TextView titleView = topBar.getTitleView();
        titleView.setText("收入管理");
        titleView.setTextSize(18);
        topBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        topBar.setTitleColor(Color.parseColor("#FFFFFF"));

        topBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                // Back finishes the hosting activity rather than popping a fragment, so the whole
                // activity closes.
                getCurrentActivity().finish();
            }

            @Override
            public void onRightClick(View view) {
                // The right title-bar button opens MentionBankHistoryFragment on top of this page.
                start(new MentionBankHistoryFragment());
            }
        });

        mTv_is_about_to_arrive = $(R.id.tv_is_about_to_arrive);//即将到账
        mTv_the_amount_available = $(R.id.tv_the_amount_available);//可提现金额
        mTv_amount_of_accumulated_income = $(R.id.tv_amount_of_accumulated_income);//累计收入
        mTv_accumulated_income_of_shopkeepers = $(R.id.tv_accumulated_income_of_shopkeepers);//小店累计
        mTv_accumulated_revenue_of_service_providers = $(R.id.tv_accumulated_revenue_of_service_providers);//服务商分润累计

        relative_fws = $(R.id.relative_fws);

        // User type 2 hides the relative_fws row; every other type keeps the layout's visibility.
        if (LatteCache.getUserType() == 2) {
            relative_fws.setVisibility(View.GONE);
        }
    }
}
