/*
 * Shows an order's number and amount and lets the user pay it. The payment can be made from the
 * wallet balance, through Alipay or WeChat Pay, or from the balance with one of those two covering
 * the rest. Binding the views builds the two external options and requests the wallet account; its
 * response sets the default selection and attaches the list. The pay button validates the choice.
 * For Alipay or WeChat Pay, it posts the payment parameters to the backend and hands the returned
 * order data to the matching SDK wrapper. For balance-only payment, it checks that a payment
 * password exists, asks for it, and posts it encrypted. Every successful path ends in payResult,
 * which picks the next screen. The selection state is shared across these steps through mPayType,
 * the wallet option's selected flag and mMyWalletBean.
 */
package com.fentenor.ec.pay;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.fentenor.app.live.bean.LivePushRoomInfo;
import com.fentenor.app.live.bean.TXYErrorApi;
import com.fentenor.app.live.util.LiveSubscriber;
import com.fentenor.app.live.util.OpenLiveObservable;
import com.fentenor.app.live.util.RxUtils;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.RxHttp;
import com.fentenor.core.ui.loader.DialogLoader;
import com.fentenor.core.ui.view.PayPassDialog;
import com.fentenor.core.ui.view.PayPassView;
import com.fentenor.core.util.DialogUtils;
import com.fentenor.core.util.GeneralPopUtil;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.core.util.timer.RSAGCUtils;
import com.fentenor.core.util.umeng.UMengUtils;
import com.fentenor.ec.R;
import com.fentenor.ec.main.lottery.fragment.LotteryPaySuccessFragment;
import com.fentenor.ec.main.my.order.MyOrderActivity;
import com.fentenor.ec.main.my.order.bean.MyWalletBean;
import com.fentenor.ec.main.my.wallet.ForgetPswVerifyPhoneFragment;
import com.fentenor.ec.main.my.wallet.bean.ISPayBean;
import com.fentenor.ec.main.shopkeeper.event.RefreshServiceUserEvent;
import com.fentenor.ec.main.winli.WinliPaySuccessEvent;
import com.fentenor.ec.pay.bean.ConfirmOrderResultBean;
import com.fentenor.ec.pay.bean.ConfirmPayTypeBean;
import com.fentenor.ec.pay.bean.PayParams;
import com.fentenor.ec.pay.bean.WxPayBean;
import com.fentenor.ec.pay.wxpay.JPay;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.ruffian.library.widget.RTextView;
import com.rxjava.rxlife.RxLife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ConfirmPaymentFragment extends LatteFragment {
    /**
     * Argument keys read in onCreate. The newInstance overload that takes a result bean sets only
     * ORDER_INFO, so the other three arguments fall back to their defaults.
     */
    public static final String ORDER_INFO = "orderInfo";
    public static final String FROM_TYPE = "fromType";
    public static final String IS_HAS_PARENT_ACT = "isHasParentAct";
    /**
     * The key's string differs from the field it fills. Under this key callers pass an int, which
     * the forgotten-password link forwards.
     */
    public static final String TAG = "mark";
    private PayPassDialog passDialog;
    /**
     * Required. initData dereferences it right away, so the arguments must carry a
     * ConfirmOrderResultBean under ORDER_INFO.
     */
    private ConfirmOrderResultBean mResultBean;
    private ConfirmPayTypeAdapter mAdapter;
    /**
     * Holds only the external payment options, Alipay at index 0 and WeChat Pay at index 1. The
     * wallet option is a separate row, not an adapter item.
     */
    private List<ConfirmPayTypeBean> mList;
    /**
     * The name of the selected external PayType, or empty when only the wallet is chosen. toPay
     * overwrites it only when a list item is selected; otherwise only the wallet row's click
     * handler clears it.
     */
    private String mPayType = "";
    private boolean mIsHasParentAct;// 是否有上级activity
    private TitleBar mTopBar;
    private TextView mTvOrderNumber;
    private TextView mTvPrice;
    private RTextView mBtnPay;
    private RecyclerView mRecyclerView;
    // 支付宝参数
    private String mPayInfo;
    private View mViewWalletPay;
    /**
     * Selection state for the wallet row. changeSelectStatus must be called after every change to
     * it, because the row's check icon is not driven by the adapter.
     */
    private ConfirmPayTypeBean mWalletPayTypeBean;
    private TextView mTvDesc;
    /**
     * Null until the wallet request succeeds. The wallet option can only become selected after
     * that, so code that reads it while the wallet is selected sees a non-null value.
     */
    private MyWalletBean mMyWalletBean;
    private AppCompatImageView mIvSelect;

    // 微信支付参数
    private WxPayBean mWxPayBean;
    /**
     * Stays -1 when the TAG argument is absent, and the forgot-password flow then falls back to 2.
     */
    private int tag;
    private int mFromType;

    /**
     * Wraps only the order result. The parent-activity flag defaults to false, tag to -1 and the
     * source type to 0.
     */
    public static ConfirmPaymentFragment newInstance(ConfirmOrderResultBean result) {
        Bundle args = new Bundle();
        args.putSerializable(ORDER_INFO, result);
        ConfirmPaymentFragment fragment = new ConfirmPaymentFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Uses the caller's bundle as the arguments unchanged, so every key listed above may be
     * supplied.
     */
    public static ConfirmPaymentFragment newInstance(Bundle bundle) {
        ConfirmPaymentFragment fragment = new ConfirmPaymentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments every field keeps its default, including a null mResultBean, which
        // initData would then dereference.
        Bundle args = getArguments();
        if (args != null) {
            mResultBean = (ConfirmOrderResultBean) args.getSerializable(ORDER_INFO);
            mIsHasParentAct = args.getBoolean(IS_HAS_PARENT_ACT);
            tag = args.getInt(TAG, -1);
            mFromType = args.getInt(FROM_TYPE, 0);
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_confirm_payment;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mTopBar = $(R.id.topBar);
        mTvOrderNumber = $(R.id.tv_order_number);
        mTvPrice = $(R.id.tv_price);
        mBtnPay = $(R.id.btn_pay);
        mRecyclerView = $(R.id.recyclerView);
        mViewWalletPay = findViewById(R.id.view_wallet_pay);
        mTvDesc = (TextView) findViewById(R.id.tv_desc);
        mIvSelect = (AppCompatImageView) findViewById(R.id.iv_select);
        initData();
    }

    private void initData() {
        mTopBar.setTitle("确认付款");
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                close();
            }
        });
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mBtnPay.setOnClickListener(view -> toPay());
        mTvOrderNumber.setText(mResultBean.orderId);
        // payAmount is shown through PriceUtils.formatPrice. The same raw value is later used for
        // balance comparisons and the amount sent to the server.
        mTvPrice.setText(PriceUtils.formatPrice(mResultBean.payAmount));
        initPayType();

        getCurrentActivity().getSupportFragmentManager()
                .beginTransaction().addToBackStack("ConfirmPaymentFragment");
    }

    /**
     * Without a parent activity, opens the order list before finishing the host, so leaving does
     * not drop the user out of the app's flow.
     */
    private void close() {
        if (mIsHasParentAct) {
            getCurrentActivity().finish();
        } else {
            openActivity(MyOrderActivity.class);
            getCurrentActivity().finish();
        }
    }

    @Override
    public boolean onBackPressedSupport() {
        close();
        // Returning true consumes the back press, so the default fragment pop never runs and close
        // decides where the user goes.
        return true;
    }

    /**
     * The wallet option starts unselected with a zero-balance caption. getPenny's callback later
     * fills the real balance and default selection asynchronously.
     */
    private void initPayType() {
        mWalletPayTypeBean = new ConfirmPayTypeBean.Builder()
                .setItemType(2)
                .setImgId(R.mipmap.zhidu_icon_qianbao)
                .setTitle("钱包余额")
                .setDesc("可用余额" + "0元")
                .setIsSelected(false)
                .setPayType(PayType.YEPAY)
                .build();
        // Called before mAdapter exists. This works because the response callbacks attach mAdapter
        // later, after this method has finished on the main thread.
        getPenny();

        mList = new ArrayList<>();

        // AliPay
        ConfirmPayTypeBean aliPayEntity = new ConfirmPayTypeBean.Builder()
                .setItemType(2)
                .setImgId(R.mipmap.zhifu_icon_zhifubao)
                .setTitle("支付宝支付")
                .setDesc("支付宝安全支付")
                .setIsSelected(false)
                .setPayType(PayType.ALIPAY)
                .build();

        // WXPay
        ConfirmPayTypeBean wxPayEntity = new ConfirmPayTypeBean.Builder()
                .setItemType(2)
                .setImgId(R.mipmap.zhifu_icon_weixin)
                .setTitle("微信支付")
                .setDesc("微信安全支付")
                .setIsSelected(false)
                .setPayType(PayType.WXPAY)
                .build();

        mList.add(aliPayEntity);
        mList.add(wxPayEntity);

        mAdapter = new ConfirmPayTypeAdapter(mList);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(manager);
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // When the balance must be used and covers the whole order, clicks on external options
            // are ignored and the wallet stays the only method.
            if (mMyWalletBean != null && mMyWalletBean.isMandatoryUsageBalance() && mMyWalletBean.amount >= mResultBean.payAmount) {
                return;
            }
            // Single-choice selection: the clicked item is selected and every other item is
            // cleared.
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                if (i == position) {
                    mAdapter.getData().get(i).setSelected(true);
                } else {
                    mAdapter.getData().get(i).setSelected(false);
                }
            }
            mAdapter.notifyDataSetChanged();
            // An external option replaces the wallet when the balance is 0 or covers the full
            // amount. A partial balance stays selected for mixed payment. For example, with an
            // amount of 100 and a balance of 30, both remain selected.
            if (mMyWalletBean != null && (mMyWalletBean.amount == 0 || mMyWalletBean.amount >= mResultBean.payAmount)) {
                mWalletPayTypeBean.setSelected(false);
                changeSelectStatus();
            }
        });
    }

    private void toPay() {
        // Takes the first selected external option. With none selected, mPayType keeps whatever
        // value it held before.
        for (ConfirmPayTypeBean bean : mList) {
            if (bean.isSelected()) {
                mPayType = bean.getPayType().name();
                break;
            }
        }
        if (mWalletPayTypeBean.isSelected()) {
            if (mMyWalletBean != null) {
                // A selected wallet with a zero balance cannot pay anything, so the user must pick
                // another method.
                if (mMyWalletBean.amount == 0) {
                    LatteToast.showWarn(getContext(), "可用余额为0元，请选择其他支付方式");
                    return;
                } else if (mMyWalletBean.amount < mResultBean.payAmount) {
                    if (StringUtils.isEmpty(mPayType)) {
                        LatteToast.showWarn(getContext(), "钱包余额不足，您可以选择其他支付方式补足订单金额");
                        return;
                    }
                }
            }

        }
        // With neither the wallet nor an external option chosen there is nothing to pay with. Once
        // past this point, at least one of them is set.
        if (!mWalletPayTypeBean.isSelected() && StringUtils.isEmpty(mPayType)) {
            LatteToast.showWarn(getContext(), "请先选择支付方式");
            return;
        }
        getPayInfo();
    }

    /**
     * Builds the shared payment parameters, then branches on mPayType: Alipay or WeChat Pay
     * request signed order data from the backend, while wallet-only payment goes through the
     * password check instead.
     */
    private void getPayInfo() {
        PayParams params = new PayParams();
        // A fresh random key is created on every call, so each tap on the pay button sends a
        // distinct idempotency key.
        params.idempotentKey = getMyUUID();
        params.body = "集需购乐采平台订单";
        params.orderId = mResultBean.orderId;
        params.payInfoType = mResultBean.payInfoType;
        params.payOrderType = 0;
        params.refMemberId = LatteCache.getUserId();
        params.receivingAccount = "account@shop.example";
        params.subject = "集需购乐采平台订单";
        // Mixed payment sends only the remainder. For example, an amount of 100 with a balance of
        // 30 gives totalAmount "70" through PriceUtils.sub. Otherwise the full amount is sent.
        if (mWalletPayTypeBean.isSelected() && !StringUtils.isEmpty(mPayType)) {
            params.isMixPay = 1;
            params.totalAmount = "" + PriceUtils.sub(mResultBean.payAmount, mMyWalletBean.amount);
        } else {
            params.isMixPay = 0;
            params.totalAmount = "" + mResultBean.payAmount;
        }
        String str = JSON.toJSONString(params);
        LogUtils.d(str);
        if (mPayType.equals(PayType.ALIPAY.name())) {
            RestClient.builder()
                    .url("/blade-pay/pay/alipay/appPay")
                    .raw(str)
                    .loader(getContext())
                    .success(response -> {
                        BaseBean<String> bean = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                        });
                        if (bean == null) {
                            return;
                        }
                        if (bean.isSuccess()) {
                            // data is the order string the Alipay SDK expects. The WeChat branch
                            // reuses mPayInfo for the raw JSON of its parameters.
                            mPayInfo = bean.data;
                            if (StringUtils.isEmpty(mPayInfo)) {
                                if (isAdded()) {
                                    LatteToast.showError(getContext(), "请求失败，请重试");
                                }
                                return;
                            }
                            aliPay();
                        } else {
                            if (isAdded()) {
                                LatteToast.showError(getContext(), bean.msg);
                            }
                        }
                    })
                    .error((response, code, msg) -> {
                        if (isAdded()) {
                            LatteToast.showError(getContext(), msg);
                        }
                    })
                    .build()
                    .post();
        } else if (mPayType.equals(PayType.WXPAY.name())) {
            RestClient.builder()
                    .url("/blade-pay/pay/wxpay/appPay")
                    .raw(str)
                    .loader(getContext())
                    .success(response -> {
                        BaseBean<String> bean = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                        });
                        if (bean == null) {
                            return;
                        }
                        if (bean.isSuccess()) {
                            mPayInfo = bean.data;
                            if (StringUtils.isEmpty(mPayInfo)) {
                                if (isAdded()) {
                                    LatteToast.showError(getContext(), "请求失败，请重试");
                                }
                                return;
                            }
                            // The WeChat response data is itself JSON, which is parsed into the
                            // fields the SDK call needs: appid, partnerid, prepayid, noncestr,
                            // timestamp and sign.
                            mWxPayBean = JSON.parseObject(mPayInfo, WxPayBean.class);
                            if (mWxPayBean == null) {
                                return;
                            }
                            goWxPay();
                        } else {
                            if (isAdded()) {
                                LatteToast.showError(getContext(), bean.msg);
                            }
                        }
                    })
                    .error((response, code, msg) -> {
                        if (isAdded()) {
                            LatteToast.showError(getContext(), msg);
                        }
                    })
                    .build()
                    .post();
        } else if (mWalletPayTypeBean.isSelected() && StringUtils.isEmpty(mPayType)) {
            checkIsPayPassWord();
        }
        // The analytics event is sent as soon as the request is dispatched, before any outcome is
        // known, so it records the chosen method rather than a completed payment.
        umEvent(params);
    }

    /**
     * Asks the server whether the member has set a payment password. Only a successful response
     * moves on to isCheck; failures show the server message.
     */
    private void checkIsPayPassWord() {
        RestClient.builder()
                .url("/blade-member/memberinfo/isSetUp")
                .params("memberId", LatteCache.getUserId())
                .loader(getContext())
                .success(result -> {
                    BaseBean<ISPayBean> bean = JSON.parseObject(result, new TypeReference<BaseBean<ISPayBean>>() {
                    });
                    if (bean != null && bean.isSuccess()) {
                        ISPayBean data = bean.data;
                        isCheck(data);
                    }
                })
                .error((result, code, msg) -> {
                    if (isAdded()) {
                        LatteToast.showCenterShort(msg);
                    }
                })
                .build()
                .post();
    }

    private void isCheck(ISPayBean data) {
        if (data == null) {
            return;
        }
        // With a password set, the dialog opens only if the balance covers the whole order. This
        // check repeats the one in toPay, since wallet-only payment needs the full amount.
        if (data.paymentPassword == 1) {
            if (mMyWalletBean != null && mMyWalletBean.amount >= mResultBean.payAmount) {
                payDialong();
            } else {
                LatteToast.showCenterShort("当前余额不足以支付");
            }
        } else if (data.paymentPassword == 0) {
            getSupportDelegate().start(TradePasswordSetFragment.newInstance(data));
        }
    }

    /**
     * Configures a bottom-anchored password pad that does not close on outside touches. Entering
     * the last digit triggers smallMoneyPay.
     */
    private void payDialong() {
        if (isAdded()) {
            passDialog = new PayPassDialog(getCurrentActivity(), R.style.dialog_pay_theme);
            passDialog.setAlertDialog(false)
                    .setWindowSize(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 0.4f)
                    .setOutColse(false).setGravity(R.style.dialogOpenAnimation, Gravity.BOTTOM);

            PayPassView payView = passDialog.getPayViewPass();

            payView.setForgetText("忘记密码？");
            payView.setForgetColor(getResources().getColor(R.color.black));
            payView.setForgetSize(16f);

            payView.setPayClickListener(new PayPassView.OnPayClickListener() {
                @Override
                public void onPassFinish(String passContent) {
                    smallMoneyPay(passContent);
                }

                @Override
                public void onPayClose() {
                    passDialog.dismiss();
                }

                @Override
                public void onPayForget() {
                    passDialog.dismiss();
                    // A tag of -1 means the caller passed none, and 2 is forwarded in its place.
                    if (tag == -1) {
                        getSupportDelegate().start(ForgetPswVerifyPhoneFragment.newInstance(2));
                    } else {
                        getSupportDelegate().start(ForgetPswVerifyPhoneFragment.newInstance(tag));
                    }
                }
            });
        }
    }

    /**
     * Posts a wallet payment for the full order amount, authenticated by the entered password.
     */
    private void smallMoneyPay(String passContent) {
        // The sign is the current time in whole seconds. For example, 12,345,678 ms gives "12345".
        // It is sent in plain form as well, so the server can rebuild the hash.
        String sign = String.valueOf(System.currentTimeMillis() / 1000);
        // Double MD5: first of password + "_" + user id, then of that hex digest + "_" + sign. The
        // result is RSA-encrypted with RSAGCUtils.publickey before sending.
        String md5 = EncryptUtils.encryptMD5ToString(
                EncryptUtils.encryptMD5ToString(passContent + "_" + LatteCache.getUserId()) + "_" + sign);
        String encryptRsa = RSAGCUtils.encrypt(md5, RSAGCUtils.publickey);
        PayJsonBean mPayJsonBean = new PayJsonBean();
        mPayJsonBean.idempotentKey = getMyUUID();
        mPayJsonBean.orderId = mResultBean.orderId;
        mPayJsonBean.password = encryptRsa;
        mPayJsonBean.payInfoType = mResultBean.payInfoType;
        mPayJsonBean.payOrderType = 0;
        mPayJsonBean.refMemberId = LatteCache.getUserId();
        mPayJsonBean.sign = sign;
        mPayJsonBean.subject = "集需购乐采平台订单";
        // Wallet-only payment always charges the full payAmount, unlike the remainder sent in
        // mixed mode.
        mPayJsonBean.totalAmount = String.valueOf(mResultBean.payAmount);
        mPayJsonBean.payOrderNo = "";
        mPayJsonBean.receivingAccount = "";

        String json = new Gson().toJson(mPayJsonBean);
        RestClient.builder()
                .url("/blade-pay/api/payaccount/doPay")
                .raw(json)
                .loader(getContext())
                .success(response -> {
                    BaseBean<String> bean = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                    });
                    // On success the dialog is dismissed before navigation. The refresh event lets
                    // listeners reload account data.
                    if (bean != null && bean.isSuccess()) {
                        EventBusUtil.post(new RefreshServiceUserEvent());
                        passDialog.dismiss();
                        payResult();
                    } else if (bean != null && !StringUtils.isEmpty(bean.msg)) {
                        if (isAdded()) {
                            LatteToast.showError(getCurrentActivity(), bean.msg);
                        }
                        // Clears the entered digits so the user can retry in the same dialog
                        // without reopening it.
                        passDialog.getPayViewPass().cleanAllTv();
                    }
                })
                .error((response, code, msg) -> {
                    if (isAdded()) {
                        LatteToast.showError(getCurrentActivity(), msg);
                    }
                    passDialog.getPayViewPass().cleanAllTv();
                })
                .build().post();
    }

    /**
     * A new value on every call, used as the idempotency key for both payment requests.
     */
    private String getMyUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 调起微信支付
     */
    private void goWxPay() {
        // The SDK outcome arrives through the listener. Success leads into payResult, while
        // failure and cancellation only show a toast, and only if the fragment is still attached.
        JPay.getIntance(getCurrentActivity()).toWxPay(
                mWxPayBean.getAppid(),
                mWxPayBean.getPartnerid(),
                mWxPayBean.getPrepayid(),
                mWxPayBean.getNoncestr(),
                mWxPayBean.getTimestamp(),
                mWxPayBean.getSign(),
                new JPay.WxPayListener() {
                    @Override
                    public void onPaySuccess() {
                        payResult();
                    }

                    @Override
                    public void onPayError(int error_code, String message) {
                        if (isAdded()) {
                            Toast.makeText(getContext(), "支付失败>" + error_code + " " + message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onPayCancel() {
                        if (isAdded()) {
                            Toast.makeText(getContext(), "取消了支付", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * 调起支付宝支付
     */
    private void aliPay() {
        // mPayInfo was filled by the Alipay branch of getPayInfo just before this call, so it
        // holds the server-signed order string.
        LogUtils.d("支付订单信息：" + mPayInfo);
        com.fentenor.ec.pay.alipay.JPay.getIntance(getCurrentActivity()).toAliPay(mPayInfo, new com.fentenor.ec.pay.alipay.JPay.AliPayListener() {
            @Override
            public void onPaySuccess() {
                payResult();
            }

            @Override
            public void onPayError(int error_code, String message) {
                if (isAdded()) {
                    Toast.makeText(getContext(), "支付失败>" + error_code + " " + message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPayCancel() {
                if (isAdded()) {
                    Toast.makeText(getContext(), "取消了支付", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 支付结果
     */
    private void payResult() {
        // The branches are checked in order, so the source type wins over payInfoType, and
        // payInfoType wins over scoreSum.
        if (mFromType == 8) {
            EventBusUtil.post(new WinliPaySuccessEvent(null));
            LatteToast.showSuccessful(getContext(), "支付成功");
            getCurrentActivity().finish();
        } else if (mResultBean != null && mResultBean.payInfoType == 4) {
            getCurrentActivity().setResult(Activity.RESULT_OK);
            getCurrentActivity().finish();
        } else if (mResultBean != null && mResultBean.payInfoType == 3) {
            LatteToast.showCenterShort("购买直播套餐成功");
            getCurrentActivity().finish();
        } else if (mResultBean != null && mResultBean.scoreSum > 0) {
            Bundle bundle = new Bundle();
            bundle.putInt("scoreSum", mResultBean.scoreSum);
            start(LotteryPaySuccessFragment.newInstance(bundle));
        } else {
            start(new PaySuccessFragment());
        }
        // Sent on every branch after navigation is triggered, for both wallet and external
        // payments.
        UMengUtils.onEvent(getContext(), "order_pay_success");
    }

    private void openLive() {
        OpenLiveObservable.LiveLogin()
                .compose(RxUtils.bindUntilFragmentEvent(lifecycle()))
                .doFinally(DialogLoader::stopLoading)
                .subscribe(new LiveSubscriber<LivePushRoomInfo>() {
                    @Override
                    public void onNext(LivePushRoomInfo repLiveInfo) {
                        ARouter.getInstance().build("/live/create_list").withSerializable("CREATE_ROOM_INFO_KEY", repLiveInfo).navigation(getCurrentActivity(), new NavCallback() {
                            @Override
                            public void onArrival(Postcard postcard) {
                                getCurrentActivity().finish();
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable t) {
                        if (t instanceof TXYErrorApi) {
                            TXYErrorApi error = (TXYErrorApi) t;
                            if (error.code == 10005) {
                                showDialog("您还未购买任何直播间套餐,暂无开播权限", "去开通", () -> {
                                    ARouter.getInstance().build("/app/web")
                                            .withString("path", "/app/vipWeb")
                                            .navigation();
                                });
                            } else if (error.code == 10006) {
                                showDialog("您的直播间套餐已过期,请续费", "去续费", () -> {
                                    ARouter.getInstance().build("/app/web")
                                            .withString("path", "/app/vipWeb")
                                            .navigation();
                                });
                            }
                        } else {
                            DialogUtils.getInstance().showCommonDialog(getChildFragmentManager(), getCurrentActivity(), "前往创建直播间失败", t.getLocalizedMessage(), "重试", () -> openLive());
                        }
                    }
                });
    }

    private void showDialog(String content, String nextText, GeneralPopUtil.OnConfirmListener onConfirmListener) {
        DialogUtils.getInstance().showCommonDialog(getChildFragmentManager(), getCurrentActivity(), "温馨提示", content, nextText, onConfirmListener);
    }

    /**
     * 获取钱包账户信息
     */
    private void getPenny() {
        // Both outcomes attach mAdapter, so the external options appear only after this request
        // finishes, whether it succeeds or fails. On failure, the wallet row is not made visible.
        RxHttp.postForm("/blade-pay/feign/payaccount/getAccountInfo")
                .add("memberId", LatteCache.getUserId())
                .asResponse(MyWalletBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(data -> {
                    mMyWalletBean = data;
                    showPayContent();
                }, (OnError) error -> {
                    error.show(getContext());
                    mRecyclerView.setAdapter(mAdapter);
                });
    }

    /**
     * 获取钱包信息成功显示钱包内容
     */
    private void showPayContent() {
        // Runs only with a non-null mMyWalletBean. It reveals the wallet row and attaches the list
        // before the default selection is applied.
        mViewWalletPay.setVisibility(View.VISIBLE);
        mRecyclerView.setAdapter(mAdapter);
        // Any positive balance preselects the wallet, even one smaller than the order amount.
        mWalletPayTypeBean.setSelected(mMyWalletBean.amount > 0);
        mWalletPayTypeBean.setDesc("可用余额" + PriceUtils.formatPrice(mMyWalletBean.amount) + "元");
        mTvDesc.setText(mWalletPayTypeBean.getDesc());
        changeSelectStatus();
        // Without a usable balance, the first item (Alipay) becomes the default, so a method is
        // always preselected.
        if (!mWalletPayTypeBean.isSelected()) {
            mAdapter.getData().get(0).setSelected(true);
            mAdapter.notifyDataSetChanged();
        } else {
            // When the balance must be used, the wallet row is disabled while selected, so the
            // user cannot deselect it.
            if (mMyWalletBean.isMandatoryUsageBalance()) {
                mViewWalletPay.setEnabled(false);
            }
        }
        // Toggles the wallet option. Deselecting it leaves any external choice in place.
        mViewWalletPay.setOnClickListener(v -> {
            mWalletPayTypeBean.setSelected(!mWalletPayTypeBean.isSelected());
            changeSelectStatus();
            if (mWalletPayTypeBean.isSelected()) {
                // A full-covering or zero balance clears the external options and mPayType, which
                // makes the payment wallet-only. A partial balance keeps the external choice for
                // mixed payment.
                if (mMyWalletBean.amount == 0 || mMyWalletBean.amount >= mResultBean.payAmount) {
                    for (ConfirmPayTypeBean bean : mAdapter.getData()) {
                        bean.setSelected(false);
                    }
                    mAdapter.notifyDataSetChanged();
                    mPayType = "";
                }
            }
        });
    }

    /**
     * Keeps the wallet row's check icon in sync with mWalletPayTypeBean, since that row sits
     * outside the adapter.
     */
    private void changeSelectStatus() {
        if (mWalletPayTypeBean.isSelected()) {
            mIvSelect.setImageResource(R.mipmap.icon_zhuanchufangshi_xuanzhong);
        } else {
            mIvSelect.setImageResource(R.mipmap.icon_zhuanchufangshi);
        }
    }

    /**
     * An empty mPayType means wallet-only payment and gets the balance label.
     */
    private void umEvent(PayParams params) {
        String payType;
        if (mPayType.equals(PayType.ALIPAY.name())) {
            payType = "支付宝支付";
        } else if (mPayType.equals(PayType.WXPAY.name())) {
            payType = "微信支付";
        } else {
            payType = "余额支付";
        }
        Map<String, String> map = new HashMap<>();
        // Mixed payments get the balance label in front of the external method's label, for
        // example balance + Alipay.
        if (params.isMixPay == 1) {
            map.put("payType", "余额+" + payType);
        } else {
            map.put("payType", payType);
        }
        UMengUtils.onEvent(getContext(), "order_pay_way", map);
    }

    /**
     * Gson serializes these public fields under their own names as the request body of the wallet
     * payment. payOrderNo and receivingAccount are always sent as empty strings.
     */
    class PayJsonBean {
        public String idempotentKey;
        public int payInfoType;
        public String orderId;
        public int payOrderType;
        public String refMemberId;
        public String password;
        public String sign;
        public String totalAmount;
        public String payOrderNo;
        public String receivingAccount;
        public String subject;
    }
}
