/*
 * Shows a confirm-order screen for one gift prize and turns it into an order. newInstance stores
 * the prize and an entry type, which onCreate reads back while it registers for bus events.
 * onBindView wires the views, lists the prize and loads the member's addresses, and onLazyInitView
 * fetches the gift bag that sets the freight and the button label. The pay button posts
 * confirmOrder, built from the gift bag and the chosen address. A zero payAmount goes on to coin
 * pay; any other amount hands off to ConfirmPaymentFragment.
 */
package com.fentenor.ec.main.my.gift;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.net.RestClientBuilder;
import com.fentenor.core.rxhttp.RxHttp;
import com.fentenor.core.rxhttp.RxHttpJsonParam;
import com.fentenor.core.rxhttp.entity.ErrorInfo;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.address.AddressActivity;
import com.fentenor.ec.main.my.address.bean.AddressItemBean;
import com.fentenor.ec.main.my.event.MyGiftItemFragmentEvent;
import com.fentenor.ec.main.my.gift.bean.GiftBagBean;
import com.fentenor.ec.main.my.gift.bean.MyGiftBeanNewBean;
import com.fentenor.ec.main.my.gift.bean.PayOrderJsonBean;
import com.fentenor.ec.main.my.order.MyOrderActivity;
import com.fentenor.ec.pay.ConfirmPaymentFragment;
import com.fentenor.ec.pay.PaySuccessFragment;
import com.fentenor.ec.pay.bean.ConfirmOrderCoinPayParams;
import com.fentenor.ec.pay.bean.ConfirmOrderResultBean;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.ruffian.library.widget.RTextView;
import com.rxjava.rxlife.RxLife;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 确认订单
 */
public class MyGiftConfirmOrderFragment extends LatteFragment {

    private TextView mTvPhone;
    private TextView mTvDetailAddress;
    private RTextView mTvDefault;
    private TitleBar mTopBar;
    private TextView mTvName;
    private LinearLayout mLlAddAddress;
    private LinearLayout mLlAddress;
    private RecyclerView mRecyclerView;
    private MyGiftConfirmOrderAdapter mAdapter;
    /**
     * Chosen address: set by initAddress to the default or first entry, or replaced by
     * onSelectAddress; while null, submit refuses with a warning.
     */
    private AddressItemBean mAddressItemBean;
    private MyGiftBeanNewBean mMyGiftBean;
    /**
     * Sent as activityType both to the info request and in the confirmOrder body.
     */
    private int mEntryType;
    private TextView mTvFreight;
    private RTextView mTvPayNow;
    /**
     * Stays null until the info request returns a bean; submit silently does nothing while it is
     * null.
     */
    private GiftBagBean mGiftBagBean;

    public static MyGiftConfirmOrderFragment newInstance(MyGiftBeanNewBean myGiftBeanNewBean, int entryType) {
        Bundle args = new Bundle();
        // These keys must match the ones onCreate reads back.
        args.putSerializable("MyGiftBeanNewBean", myGiftBeanNewBean);
        args.putInt("entryType", entryType);
        MyGiftConfirmOrderFragment fragment = new MyGiftConfirmOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, matching the unregister in onDestroy, so
        // onSelectAddress can receive events while another screen is in front.
        EventBusUtil.register(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mMyGiftBean = (MyGiftBeanNewBean) arguments.getSerializable("MyGiftBeanNewBean");
            // Falls back to 0 when the key is absent.
            mEntryType = arguments.getInt("entryType",0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_my_gift_confirm_order;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        mTopBar = findViewById(R.id.topBar);
        mTvDefault = findViewById(R.id.tv_default);
        mTvName = findViewById(R.id.tv_name);
        mTvPhone = findViewById(R.id.tv_phone);
        mTvDetailAddress = findViewById(R.id.tv_detail_address);
        mLlAddress = findViewById(R.id.ll_address);
        mLlAddAddress = findViewById(R.id.ll_add_address);
        mRecyclerView = findViewById(R.id.recyclerView);
        mTvFreight = findViewById(R.id.tv_freight);
        mTvPayNow = findViewById(R.id.tv_pay_now);

        // Pads the title bar by the status bar height so its content sits below the status bar.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                super.onLeftClick(v);
                pop();
            }
        });
        // Both address rows open the same screen; a picked address comes back through
        // onSelectAddress.
        mLlAddress.setOnClickListener(view -> {
            openActivity(AddressActivity.class);
        });
        mLlAddAddress.setOnClickListener(view -> {
            openActivity(AddressActivity.class);
        });
        mTvPayNow.setOnClickListener(view -> {
            submit();
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mAdapter = new MyGiftConfirmOrderAdapter(new ArrayList<>());
        mRecyclerView.setAdapter(mAdapter);

        // Must run after the adapter is created above, since initGoods adds straight into
        // mAdapter.
        initGoods();


        initAddress();
    }

    /**
     * MAIN thread mode is needed because showAddress changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectAddress(AddressItemBean info) {
        mAddressItemBean = info;
        showAddress();
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Dereferences mMyGiftBean.id, so the fragment must be created with a non-null prize bean.
        getOrderInformation();
    }

    private void getOrderInformation() {
        RxHttp.postJson("/blade-operate/api/activityPrizeRecord/info")
                .add("activityType", mEntryType)
                .add("id", mMyGiftBean.id)
                .asResponse(GiftBagBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(giftBagBean -> {
                    if (giftBagBean != null) {
                        mGiftBagBean = giftBagBean;
                        mTvFreight.setText(PriceUtils.formatPriceWithSign(mGiftBagBean.logisticsFee));
                        // A fee above zero labels the button "pay now"; a fee of 0 labels it
                        // "claim now".
                        if (mGiftBagBean.logisticsFee > 0) {
                            mTvPayNow.setText("立即支付");
                        } else {
                            mTvPayNow.setText("立即领取");
                        }
                    }
                }, (Throwable throwable) -> {
                    // On error mGiftBagBean keeps its old value, so on a first load submit stays a
                    // no-op.
                    ErrorInfo info = new ErrorInfo(throwable);
                    info.show(getContext());
                });
    }


    private void initGoods() {
        if (mMyGiftBean != null) {
            // The list only ever holds this one prize bean.
            mAdapter.addData(mMyGiftBean);
        }
    }

    private void initAddress() {
        RestClient.builder()
                .url("/blade-member/memberreceiveraddress/frontend/list")
                .params("memberId", LatteCache.getUserId())
                .success(response -> {
                    BaseBean<List<AddressItemBean>> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<List<AddressItemBean>>>() {
                    });
                    // A failed or non-success response leaves both address rows as they are.
                    if (baseBean != null && baseBean.isSuccess()) {
                        List<AddressItemBean> itemBeanList = baseBean.data;
                        // No saved addresses: only the add-address row is shown.
                        if (itemBeanList == null || itemBeanList.size() == 0) {
                            mLlAddAddress.setVisibility(View.VISIBLE);
                            mLlAddress.setVisibility(View.GONE);
                        } else {
                            // The first entry with isDefault == 1 wins and replaces any address
                            // already held. Example: [A(0), B(1)] picks B, while [A(0), C(0)]
                            // keeps any earlier choice or else falls back to A.
                            for (AddressItemBean addressItemBean : itemBeanList) {
                                if (addressItemBean.isDefault == 1) {
                                    mAddressItemBean = addressItemBean;
                                    break;
                                }
                            }
                            if (mAddressItemBean == null) {
                                mAddressItemBean = itemBeanList.get(0);
                            }
                            showAddress();
                        }
                    }
                }).build().post();
    }

    private void showAddress() {
        if (mAddressItemBean != null) {
            // Showing one row and hiding the other keeps submit's visibility check in step with
            // mAddressItemBean.
            mLlAddAddress.setVisibility(View.GONE);
            mLlAddress.setVisibility(View.VISIBLE);
            mTvName.setText(mAddressItemBean.consignee);
            mTvPhone.setText(mAddressItemBean.phone);
            // The default badge shows only when isDefault is exactly 1.
            if (mAddressItemBean.isDefault == 1) {
                mTvDefault.setVisibility(View.VISIBLE);
            } else {
                mTvDefault.setVisibility(View.GONE);
            }
            mTvDetailAddress.setText(mAddressItemBean.provinceName + " " + mAddressItemBean.cityName + " " + mAddressItemBean.regionName + " " + mAddressItemBean.address);
        } else {
            mLlAddAddress.setVisibility(View.VISIBLE);
            mLlAddress.setVisibility(View.GONE);
        }
    }

    /**
     * 拼装付款请求
     *
     * @param activityType 活动类型
     */
    private String getJson(int activityType) {
        // Needs mGiftBagBean and mAddressItemBean non-null and at least one entry in
        // mGiftBagBean.goods; only the first goods entry is sent.
        PayOrderJsonBean payOrderJsonBean = new PayOrderJsonBean();
        payOrderJsonBean.activityType = activityType;
        payOrderJsonBean.activityId = mGiftBagBean.activityId;

        payOrderJsonBean.token = LatteCache.getAccessToken();
        payOrderJsonBean.addressId = mAddressItemBean.id;
        payOrderJsonBean.memberId = mGiftBagBean.memberId;
        payOrderJsonBean.orderSourceType = 1;
        payOrderJsonBean.recordId = mGiftBagBean.recordId;
        // The shipping region is taken from the address's province region id.
        payOrderJsonBean.shippingRegion = mAddressItemBean.refRegionIdProvince;

        payOrderJsonBean.goods = new ArrayList<>();

        PayOrderJsonBean.GoodsBean goodsBean = new PayOrderJsonBean.GoodsBean();
        goodsBean.goodsAttr = mGiftBagBean.goods.get(0).goodsAttr;
        goodsBean.num = mGiftBagBean.goods.get(0).num;
        goodsBean.price = mGiftBagBean.goods.get(0).price;
        goodsBean.skuCode = mGiftBagBean.goods.get(0).skuCode;
        goodsBean.unit = mGiftBagBean.goods.get(0).unit;

        payOrderJsonBean.goods.add(goodsBean);

        // Gson leaves out null fields by default, so unset values are absent from the body rather
        // than sent as null.
        Gson gson = new Gson();
        String raw = gson.toJson(payOrderJsonBean);
        return raw;
    }

    private void submit() {
        // A visible add-address row counts as having no address, even if a bean is held.
        if (mLlAddAddress.getVisibility() == View.VISIBLE || mAddressItemBean == null) {
            LatteToast.showWarn(getCurrentActivity(), "请先选择收货地址");
        } else {
            if (mGiftBagBean == null) {
                return;
            }
            // Disabled to stop double submits. It is re-enabled on error, on failure, after a
            // non-success response, and on handing off to ConfirmPaymentFragment. It stays
            // disabled on the coin-pay path.
            mTvPayNow.setEnabled(false);
            // The bus event is posted before the request goes out, whatever its result turns out
            // to be.
            MyGiftItemFragmentEvent fragmentEvent = new MyGiftItemFragmentEvent();
            EventBusUtil.post(fragmentEvent);
            RestClientBuilder restClientBuilder = RestClient.builder();
            restClientBuilder.url("/blade-order/api/activity/confirmOrder");
            restClientBuilder
                    .raw(getJson(mEntryType))
                    .loader(getContext())
                    .success(response -> {
                        BaseBean<ConfirmOrderResultBean> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<ConfirmOrderResultBean>>() {
                        });
                        if (baseBean != null && baseBean.isSuccess()) {
                            // payInfoType is forced to 1 on the result before it is passed on.
                            baseBean.data.payInfoType = 1;
                            // A payAmount of exactly 0 goes to coin pay; any nonzero amount opens
                            // ConfirmPaymentFragment with the result.
                            if (baseBean.data.payAmount == 0) {
                                coinPay(baseBean.data);
                            } else {
                                getSupportDelegate().start(ConfirmPaymentFragment.newInstance(baseBean.data));
                                mTvPayNow.setEnabled(true);
                            }
                        } else if (isAdded()) {
                            mTvPayNow.setEnabled(true);
                            LatteToast.showError(getContext(), getString(R.string.toast_failure));
                        }
                    })
                    .error((response, code, msg) -> {
                        // Here the button is re-enabled even when the fragment is detached; only
                        // the toast is guarded.
                        mTvPayNow.setEnabled(true);
                        if (isAdded()) {
                            LatteToast.showError(getCurrentActivity(), msg);
                        }
                    })
                    .failure(() -> {
                        if (isAdded()) {
                            mTvPayNow.setEnabled(true);
                            LatteToast.showError(getContext(),getString(R.string.toast_failure));
                        }
                    })
                    .build()
                    .post();
        }
    }

    /**
     * 礼品币支付
     */
    private void coinPay(ConfirmOrderResultBean data) {
        ConfirmOrderCoinPayParams params = new ConfirmOrderCoinPayParams();
        // A new random key per call, so each coinPay invocation is a distinct request to the
        // server.
        params.idempotentKey = UUID.randomUUID().toString();
        params.orderId = data.orderId;
        params.payInfoType = "1";
        params.payOrderType = "0";
        params.refMemberId = LatteCache.getUserId();
        params.subject = "集需购乐采平台订单";
        // coinPay is only called when payAmount == 0, so this is always the string form of zero.
        params.totalAmount = String.valueOf(data.payAmount);
        params.payOrderNo = "";
        params.receivingAccount = "";

        Gson paySubmitJson = new Gson();
        String json = paySubmitJson.toJson(params);
        RestClient.builder()
                .url("/blade-pay/api/payaccount/doCoinPay")
                .raw(json)
                .loader(getContext())
                .success(response -> {
                    BaseBean<String> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {
                        // Success replaces the flow with PaySuccessFragment.
                        start(new PaySuccessFragment());
                    } else {
                        // Goes back to the index first and then opens the order list, where the
                        // created order can be found.
                        backToIndex();
                        openActivity(MyOrderActivity.class);
                    }
                })
                .error((response, code, message) -> {
                    // confirmOrder has already returned an orderId, so on a non-success response,
                    // error or failure the user is sent to the order list.
                    backToIndex();
                    openActivity(MyOrderActivity.class);
                })
                .failure(() -> {
                    backToIndex();
                    openActivity(MyOrderActivity.class);
                })
                .build()
                .post();
    }

}
