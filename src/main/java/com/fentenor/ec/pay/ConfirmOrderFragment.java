/*
 * Drives the order confirmation screen for a list of goods passed in through the fragment
 * arguments. When the view is bound it shows a loading dialog and loads the member's addresses. It
 * then runs a chain of requests: logistics fee, then usable coupons, then order cost, and the cost
 * step fills in the price summary. EventBus events for a chosen address, coupon or identity
 * update, and item changes from the adapter, restart that chain at the matching step and update
 * the shared state. Submitting checks that state, posts the order, and then pays with coins when
 * nothing is left to pay, or opens the payment screen.
 */
package com.fentenor.ec.pay;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.Latte;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.RxHttp;
import com.fentenor.core.ui.loader.DialogLoader;
import com.fentenor.core.ui.recycler.MultipleFields;
import com.fentenor.core.ui.recycler.MultipleItemEntity;
import com.fentenor.core.util.DialogUtils;
import com.fentenor.core.util.PriceUtils;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.core.util.umeng.UMengUtils;
import com.fentenor.ec.R;
import com.fentenor.ec.main.HintToWithdrawPopup;
import com.fentenor.ec.main.my.address.AddressActivity;
import com.fentenor.ec.main.my.address.bean.AddressItemBean;
import com.fentenor.ec.main.my.bean.CouponBean;
import com.fentenor.ec.main.my.order.MyOrderActivity;
import com.fentenor.ec.pay.bean.ConfirmOrderCostBean;
import com.fentenor.ec.pay.bean.ConfirmOrderParams;
import com.fentenor.ec.pay.bean.ConfirmOrderResultBean;
import com.fentenor.ec.pay.bean.LogisticsFeeBean;
import com.fentenor.ec.pay.event.BackToLiveRoomEvent;
import com.fentenor.ec.pay.event.IdentityInfoUpdateEvent;
import com.fentenor.ec.pay.event.NotUsedCouponEvent;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.fentenor.ec.web.CommonWebActivity;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RTextView;
import com.rxjava.rxlife.RxLife;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConfirmOrderFragment extends LatteFragment implements ConfirmOrderAdapter.OnItemChangeListener {
    /**
     * Argument key under which newInstance stores the goods list and onCreate reads it back.
     */
    private static final String DATA_LIST = "DATA_LIST";

    /**
     * Goods being ordered, read field by field through MultipleFields keys. Most helpers loop over
     * it, so it must be non-null once the view is bound.
     */
    private List<MultipleItemEntity> mList;
    private TitleBar mTopBar;
    private TextView mTvName;
    private TextView mTvPhone;
    private TextView mTvAddress;
    private TextView mTvExpressPrice;
    private TextView mTvGoodsCount;
    private TextView mTvSubTotalPrice;
    private TextView mTvTotalPrice;
    private TextView mTvGoodsPrice;
    private LinearLayout mLlSelectAddress;
    private LinearLayout mLlAddress;
    private FrameLayout mFlAllAddress;
    private RTextView mBtnSubmit;
    private RecyclerView mRecyclerView;
    private ConfirmOrderAdapter mAdapter;
    /**
     * Currently chosen shipping address; null until the address list or an address event supplies
     * one. Many steps branch on this null check.
     */
    private AddressItemBean mAddressItemBean;
    private LinearLayout mLlSelectCoupon;
    private TextView mTvCouponContent;
    private TextView mTvCouponDiscount;
    private View mCouponDividerView;
    /**
     * Created the first time a non-empty coupon list arrives and reused afterwards; null means the
     * coupon row has nothing to open.
     */
    private ConfirmOrderSelectCouponPopup mSelectCouponPopup;
    /**
     * Coupon picked by the user; null means no coupon, and calculateOrderCost then sends couponId
     * "0".
     */
    private CouponBean mCouponBean;
    /**
     * Set to an empty bean in onCreate, so getUseableCoupon and getConfirmJsonStr can read its
     * fields even when no fee request has succeeded.
     */
    private LogisticsFeeBean mLogisticsFeeBean;

    private TextView mTvAddIdentity;
    private TextView mTvShowIdentityName;
    private TextView mTvShowIdentityCard;
    private LinearLayout mLlShowIdentity;
    private RLinearLayout mLlIdentityInfo;
    private LinearLayout mLlIdentityModule;
    private CheckBox mCkFortune;
    private TextView mTvFortuneProtocol;
    private LinearLayout mLlFortune;
    private TextView mTvLadderDiscount;
    private LinearLayout mLlLadderDiscount;
    /**
     * Last successful cost result. It is null until calculateOrderCost succeeds and is reset to
     * null when that call fails; submit refuses to send while it is null.
     */
    private ConfirmOrderCostBean mConfirmOrderCostBean;
    /**
     * Cleared when a fee request is subscribed and set only on its success, so submit blocks while
     * a fee request is still running or after one fails.
     */
    private boolean isGetLogisticsFeeSuccess;

    public ConfirmOrderFragment() {
    }

    /**
     * Casts the list to Serializable, so the runtime list type must implement it or a
     * ClassCastException is thrown here.
     */
    public static ConfirmOrderFragment newInstance(List<MultipleItemEntity> data) {
        ConfirmOrderFragment fragment = new ConfirmOrderFragment();
        Bundle args = new Bundle();
        args.putSerializable(DATA_LIST, (Serializable) data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the subscribers below receive
        // events for the whole life of the fragment, not only while its view exists.
        EventBusUtil.register(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mList = (List<MultipleItemEntity>) arguments.getSerializable(DATA_LIST);
            LogUtils.json(mList);
        }
        mLogisticsFeeBean = new LogisticsFeeBean();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_confirm_order;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        mTopBar = $(R.id.topBar);
        // Pads the title bar down by the status bar height so its content is not drawn under the
        // status bar.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0); //沉浸式
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                // Back on the title bar closes the whole host activity rather than popping this
                // fragment.
                getCurrentActivity().finish();
            }
        });

        mTvName = $(R.id.tv_name);
        mTvPhone = $(R.id.tv_phone);
        mTvAddress = $(R.id.tv_address);
        mLlAddress = $(R.id.ll_address);
        mLlSelectAddress = $(R.id.ll_select_address);
        mFlAllAddress = $(R.id.fl_all_address);
        mRecyclerView = $(R.id.recyclerView);

        mTvGoodsPrice = $(R.id.tv_goods_price);
        mTvExpressPrice = $(R.id.tv_express_price);
        mTvGoodsCount = $(R.id.tv_goods_count);
        mTvSubTotalPrice = $(R.id.tv_sub_total_price);
        mTvTotalPrice = $(R.id.tv_total_price);
        mBtnSubmit = $(R.id.btn_submit);

        mLlSelectCoupon = $(R.id.ll_select_coupon);
        mTvCouponContent = $(R.id.tv_coupon_content);
        mTvCouponDiscount = $(R.id.tv_coupon_discount);
        mTvAddIdentity = $(R.id.tv_add_identity);
        mTvShowIdentityName = $(R.id.tv_show_identity_name);
        mTvShowIdentityCard = $(R.id.tv_show_identity_card);
        mLlShowIdentity = $(R.id.ll_show_identity);
        mLlIdentityInfo = $(R.id.ll_identity_info);
        mLlIdentityModule = $(R.id.ll_identity_module);
        mCkFortune = findViewById(R.id.ck_fortune);
        mTvFortuneProtocol = findViewById(R.id.tv_fortune_protocol);
        mLlFortune = findViewById(R.id.ll_fortune);
        mTvLadderDiscount = findViewById(R.id.tv_ladder_discount);
        mLlLadderDiscount = findViewById(R.id.ll_ladder_discount);

        mLlAddress.setOnClickListener(view -> {
            goToAddress();
        });
        mLlSelectAddress.setOnClickListener(view -> {
            goToAddress();
        });

        mBtnSubmit.setOnClickListener(view -> {
            submit();
        });

        // The popup exists only after a non-empty coupon list has loaded; noCouponStatus also
        // turns off clickability of this row.
        mLlSelectCoupon.setOnClickListener(view -> {
            if (mSelectCouponPopup != null) {
                mSelectCouponPopup.showPopupWindow();
            }
        });

        // The identity form needs an address bean to fill, so the tap does nothing before an
        // address is known.
        mLlIdentityInfo.setOnClickListener(v -> {
            if (mAddressItemBean != null) {
                start(InputIdentityInfoFragment.newInstance(mAddressItemBean));
            }
        });

        mTvFortuneProtocol.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("URL", H5Url.FORTUNE_PROTOCOL);
            openActivity(CommonWebActivity.class, bundle);
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is turned off so the list scrolls together with the rest of the page.
        mRecyclerView.setNestedScrollingEnabled(false);

        // This dialog is stopped when calculateOrderCost succeeds, when the address list comes
        // back empty, or when the address, fee or cost request fails.
        DialogLoader.showLoading(getContext());
        // This runs before the goods and address steps, so screens for virtual goods hide the
        // address and coupon rows before any request starts.
        initFortuneStatus();
        initGoods();
        initAddress();
    }

    private void goToAddress() {
        openActivity(AddressActivity.class);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectAddress(AddressItemBean event) {
        DialogLoader.showLoading(getContext());
        mAddressItemBean = event;
        showAddress();
        calculateLogisticsFee();
    }

    /**
     * 修改身份证信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIdentityInfoUpdateEvent(IdentityInfoUpdateEvent event) {
        // Copies the new ID data into the current address bean, so the idCard check in submit and
        // the idCard field in the order JSON see it.
        if (mAddressItemBean != null) {
            mAddressItemBean.idCard = event.info.idCard;
            mAddressItemBean.idPositive = event.info.idPositive;
            mAddressItemBean.idNegative = event.info.idNegative;
        }

        mTvShowIdentityName.setText(event.info.consignee);
        mTvShowIdentityCard.setText(event.info.idCard);
        mLlShowIdentity.setVisibility(View.VISIBLE);
        mTvAddIdentity.setVisibility(View.GONE);
    }

    /**
     * Returns true as soon as any item has GOODS_TYPE 2, which the inline comment marks as
     * cross-border. This decides whether showAddress shows the identity module.
     */
    private boolean isHaveCrossBorderGoods() {
        boolean flag = false;
        for (int i = 0; i < mList.size(); i++) {
            MultipleItemEntity entity = mList.get(i);
            if ((int) entity.getField(MultipleFields.GOODS_TYPE) == 2) { //跨境商品
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * True if at least one item is flagged VIRTUAL; such orders hide the address and coupon rows
     * and need a remark and protocol consent in submit.
     */
    private boolean isFortuneGoods() {
        boolean flag = false;
        for (MultipleItemEntity entity : mList) {
            boolean isVirtual = entity.getField(MultipleFields.VIRTUAL);
            if (isVirtual) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    //虚拟商品的备注都不能为空
    private boolean isHaveFortuneRemark() {
        boolean flag = true;
        for (MultipleItemEntity entity : mList) {
            String remark = entity.getField(MultipleFields.REMARK);
            if (StringUtils.isEmpty(remark)) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    /**
     * Only hides or shows rows; for ordinary goods the layout defaults are left as they are.
     */
    private void initFortuneStatus() {
        if (isFortuneGoods()) {
            mFlAllAddress.setVisibility(View.GONE);
            mLlSelectCoupon.setVisibility(View.GONE);
            mLlFortune.setVisibility(View.VISIBLE);
        }
    }

    private void initGoods() {
        // The fragment is passed in and registered as the change listener, so item changes come
        // back through onItemChange.
        mAdapter = new ConfirmOrderAdapter(this, mList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChangeListener(this);
    }

    /**
     * Loads the member's saved addresses. It prefers the one with isDefault 1, falls back to the
     * first entry, and then starts the fee step.
     */
    private void initAddress() {
        RxHttp.postForm("/blade-member/memberreceiveraddress/frontend/list")
                .add("memberId", LatteCache.getUserId())
                .asResponseList(AddressItemBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(list -> {
                    // With no address saved, the chain stops here. The select-address row is
                    // shown, and the fee and coupon steps wait for an address event.
                    if (list == null || list.size() == 0) {
                        mLlSelectAddress.setVisibility(View.VISIBLE);
                        DialogLoader.stopLoading();
                        return;
                    }
                    for (AddressItemBean addressItemBean : list) {
                        if (addressItemBean.isDefault == 1) {
                            mAddressItemBean = addressItemBean;
                            break;
                        }
                    }
                    if (mAddressItemBean == null) {
                        mAddressItemBean = list.get(0);
                    }
                    if (mAddressItemBean != null) {
                        showAddress();
                    } else {
                        mLlSelectAddress.setVisibility(View.VISIBLE);
                    }
                    calculateLogisticsFee();
                }, (OnError) error -> {
                    // Fee, coupon and cost are not requested after this failure, so the price
                    // summary stays empty until an address is picked.
                    mAddressItemBean = null;
                    DialogLoader.stopLoading();
                    error.show(getContext());
                });
    }

    /**
     * Fills the address card from mAddressItemBean, which must be non-null, and shows or hides the
     * identity module for the current goods.
     */
    private void showAddress() {
        mLlSelectAddress.setVisibility(View.GONE);
        mTvName.setText(mAddressItemBean.consignee);
        mTvPhone.setText(mAddressItemBean.phone);
        if (mAddressItemBean.isDefault == 1) {
            // The text is two spaces, the label, then five spaces: nine characters. The background
            // span covers 0 to 6 (the label padded by two spaces on each side). The text colour
            // covers only 2 to 4, the label itself. The last three spaces separate the badge from
            // the appended address.
            SpannableStringBuilder spanStr = new SpannableStringBuilder("  " + "默认" + "     ");
            spanStr.setSpan(new BackgroundColorSpan(0xfff2d1d1), 0, "  默认  ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanStr.setSpan(new ForegroundColorSpan(0xffbe1818), "  ".length(), "  默认".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvAddress.setText(spanStr);
            mTvAddress.append(mAddressItemBean.provinceName + mAddressItemBean.cityName + mAddressItemBean.regionName + mAddressItemBean.address);
        } else {
            mTvAddress.setText(mAddressItemBean.provinceName + mAddressItemBean.cityName + mAddressItemBean.regionName + mAddressItemBean.address);
        }

        // 判断是否有和国外商品一起，若有的话则显示身份信息模块
        if (isHaveCrossBorderGoods()) {
            mLlIdentityModule.setVisibility(View.VISIBLE);

            if (!StringUtils.isEmpty(mAddressItemBean.idCard)) {
                mTvShowIdentityName.setText(mAddressItemBean.consignee);
                mTvShowIdentityCard.setText(mAddressItemBean.idCard);
                mLlShowIdentity.setVisibility(View.VISIBLE);
                mTvAddIdentity.setVisibility(View.GONE);

            } else {
                mLlShowIdentity.setVisibility(View.GONE);
                mTvAddIdentity.setVisibility(View.VISIBLE);
            }
        } else {
            mLlIdentityModule.setVisibility(View.GONE);
        }
    }

    /**
     * Adds up COUNT over all items; used only for the item count text after a cost result.
     */
    private int getGoodsNum() {
        int count = 0;
        for (MultipleItemEntity entity : mList) {
            count += (int) entity.getField(MultipleFields.COUNT);
        }
        return count;
    }

    /**
     * Sum of price times count per item, done with PriceUtils. For example, 12.5 × 2 plus 3.0 × 1
     * gives 28.0. The result is sent as salesMoney in the coupon query.
     */
    private double getGoodsTotalPrice() {
        double totalPrice = 0;
        for (MultipleItemEntity entity : mList) {
            double price = PriceUtils.mul((double) entity.getField(MultipleFields.PRICE), (int) entity.getField(MultipleFields.COUNT));
            totalPrice = PriceUtils.sum(totalPrice, price);
        }
        return totalPrice;
    }

    /**
     * Without an address it skips the fee request and goes straight to coupons. In that case
     * mLogisticsFeeBean keeps its previous or empty values and isGetLogisticsFeeSuccess is not
     * changed.
     */
    private void calculateLogisticsFee() {
        if (mAddressItemBean == null) {
            getUseableCoupon();
            return;
        }
        RxHttp.postForm("/blade-order/orderinfo/calculateOrderLogisticsFee")
                .add("goodsJson", getJsonStr())
                .asResponse(LogisticsFeeBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    isGetLogisticsFeeSuccess = false;
                })
                .as(RxLife.asOnMain(this))
                .subscribe(logisticsFeeBean -> {
                    isGetLogisticsFeeSuccess = true;
                    mLogisticsFeeBean = logisticsFeeBean;
                    getUseableCoupon();
                }, (OnError) error -> {
                    isGetLogisticsFeeSuccess = false;
                    // Fee failure ends the chain here: coupons and cost are not refreshed, so
                    // mConfirmOrderCostBean keeps its previous value.
                    DialogLoader.stopLoading();
                    error.show(getContext());
                });
    }

    /**
     * Builds the fee request body: the address's province region id plus one entry per item from
     * getItemObject. It needs mAddressItemBean to be non-null.
     */
    private String getJsonStr() {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("shippingRegion", mAddressItemBean.refRegionIdProvince);
        JSONArray jsonArray = new JSONArray();
        for (MultipleItemEntity entity : mList) {
            JSONObject itemObject = getItemObject(entity);
            jsonArray.add(itemObject);
        }
        jsonObject.put("goods", jsonArray);
        return jsonObject.toJSONString();
    }

    private JSONObject getItemObject(MultipleItemEntity entity) {
        JSONObject itemObject = new JSONObject();
        itemObject.put("goodsId", entity.getField(MultipleFields.GOODS_ID));
        itemObject.put("skuCode", entity.getField(MultipleFields.SKU_CODE));
        itemObject.put("num", entity.getField(MultipleFields.COUNT));
        itemObject.put("grossWeight", entity.getField(MultipleFields.GROSS_WEIGHT));
        itemObject.put("freightTempIds", entity.getField(MultipleFields.FREIGHT_TMPL_ID));
        String activityId = entity.getField(MultipleFields.ACTIVITY_ID);
        // Unlike getGoodsJsonArray, the activityId key is left out entirely when empty instead of
        // being sent as an empty string.
        if (!StringUtils.isEmpty(activityId)) {
            itemObject.put("activityId", activityId);
        }
        return itemObject;
    }

    /**
     * Checks run in a fixed order, each stopping at its first failure: virtual-goods remark and
     * consent, then address and fee (only when the address area is visible), then the cost result,
     * then the ID number for cross-border goods.
     */
    private void submit() {
        //虚拟商品需填写备注并同意测算协议
        if (isFortuneGoods()) {
            if (!isHaveFortuneRemark()) {
                DialogUtils.getInstance().showCommonHint(getContext(), "商品备注尚未填写\n请您补充备注信息后再提交");
                return;
            }
            if (!mCkFortune.isChecked()) {
                DialogUtils.getInstance().showCommonHint(getContext(), "请您先阅读\n并同意《集需购测算协议》");
                return;
            }
        }
        if (mFlAllAddress.getVisibility() == View.VISIBLE) {
            if (mAddressItemBean == null) {
                LatteToast.showWarn(getCurrentActivity(), "请先选择收货地址");
                return;
            }
            if (!isGetLogisticsFeeSuccess) {
                LatteToast.showWarn(getCurrentActivity(), "获取运费失败，请退出页面后重试");
                return;
            }
        }
        if (mConfirmOrderCostBean == null) {
            LatteToast.showWarn(getCurrentActivity(), "计算价格失败，请退出页面后重试");
            return;
        }
        // The identity module is made visible only by showAddress, so an address bean exists
        // whenever this check reads idCard.
        if (mLlIdentityModule.getVisibility() == View.VISIBLE && StringUtils.isEmpty(mAddressItemBean.idCard)) {
            DialogUtils.getInstance().showCommonDialog(getFragmentManager(), getContext(), "温馨提示",
                    "购买跨境进口商品需要填写收件人身份证号码，仅用于海关清关",
                    "再想想", "去添加", () -> {
                        start(InputIdentityInfoFragment.newInstance(mAddressItemBean));
                    });
            return;
        }

        RxHttp.postForm(getConfirmUrl())
                .add("orderInfoJson", getConfirmJsonStr())
                .asResponse(ConfirmOrderResultBean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    // The submit button is disabled for the whole request and enabled again in
                    // doFinally, so a second tap cannot send the same order twice.
                    mBtnSubmit.setEnabled(false);
                    DialogLoader.showLoading(getContext());
                })
                .doFinally(() -> {
                    DialogLoader.stopLoading();
                    mBtnSubmit.setEnabled(true);
                })
                .as(RxLife.asOnMain(this))
                .subscribe(result -> {
                    // payInfoType is set to 1 here, before the result is passed on; coinPay sends
                    // this value.
                    result.payInfoType = 1;
                    // A zero pay amount skips the payment screen and settles the order with
                    // coinPay straight away.
                    if (result.payAmount == 0) {
                        coinPay(result);
                    } else {
                        getSupportDelegate().start(ConfirmPaymentFragment.newInstance(result));
                    }
                }, (OnError) error -> {
                    // Only error code 999 gets a special popup. It cannot be closed with back or
                    // by touching outside. Other errors are shown as a message.
                    if (error.errorCode == 999) {
                        new HintToWithdrawPopup(getContext(), this).setBackPressEnable(false).setOutSideDismiss(false).showPopupWindow();
                    } else {
                        error.show(getContext());
                    }
                });

        // Logged once the request has been started, whatever its outcome; returns from the checks
        // above skip it.
        UMengUtils.onEvent(getContext(), "order_submit");
    }

    /**
     * 判断是不是抽奖
     */
    private boolean isFromLottery() {
        if (mList.size() == 1) {
            int isLucky = (int) mList.get(0).getField(MultipleFields.IS_LUCKY);
            int prizeScore = (int) mList.get(0).getField(MultipleFields.PRIZE_SCORE);
            if (isLucky == 1 && prizeScore > 0) {
                return true;
            }
        }
        return false;
    }

    private String getConfirmUrl() {
        //抽奖商品走单独的下单接口
        if (isFromLottery()) {
            return "/blade-order/api/shoppingConfirm";
        }
        return "/blade-order/orderinfo/confirm";
    }

    /**
     * Assembles the confirm body from the current address, fee and cost results;
     * mConfirmOrderCostBean must be non-null, which submit ensures.
     */
    private String getConfirmJsonStr() {
        ConfirmOrderParams params = new ConfirmOrderParams();
        params.memberId = LatteCache.getUserId();
        if (isFortuneGoods()) {
            //购买虚拟商品没有地址
            params.addressId = "";
            params.shippingRegion = "";
        } else {
            params.addressId = String.valueOf(mAddressItemBean.id);
            params.shippingRegion = String.valueOf(mAddressItemBean.refRegionIdProvince);
        }
        params.logisticsFee = mLogisticsFeeBean.logisticsFee;
        params.totalPrice = mConfirmOrderCostBean.amount;
        // coinNum, discount and isHaveShopDiscount are always sent as 0 from this screen.
        params.coinNum = 0;
        params.discount = 0;
        params.isHaveShopDiscount = 0;
        List<ConfirmOrderParams.GoodsInfo> goods = new ArrayList<>();
        long shopCartId = 0;
        int dataType = 0;
        for (int i = 0, size = mList.size(); i < size; i++) {
            MultipleItemEntity entity = mList.get(i);
            // shopCartId and dataType are taken only from the first item and apply to the whole
            // order.
            if (i == 0) {
                shopCartId = entity.getField(MultipleFields.SHOP_CART_ID);
                dataType = entity.getField(MultipleFields.DATA_TYPE);
            }
            ConfirmOrderParams.GoodsInfo goodsInfo = new ConfirmOrderParams.GoodsInfo();
            goodsInfo.skuCode = entity.getField(MultipleFields.SKU_CODE);
            goodsInfo.goodsAttr = entity.getField(MultipleFields.GOODS_ATTR);
            goodsInfo.num = entity.getField(MultipleFields.COUNT);
            goodsInfo.unit = entity.getField(MultipleFields.UNIT);
            goodsInfo.price = entity.getField(MultipleFields.PRICE);
            goodsInfo.activityId = entity.getField(MultipleFields.ACTIVITY_ID);
            goodsInfo.remark = entity.getField(MultipleFields.REMARK);
            goods.add(goodsInfo);
        }
        params.goods = goods;

        JSONObject jsonObject = (JSONObject) JSON.toJSON(params);

        // dataType为0且购物车id有效时，带上购物车id
        if (dataType == 0 && shopCartId != -1) {
            jsonObject.put("shopCartId", shopCartId);
        }

        if (mCouponBean != null) {
            // 带上优惠券参数
            JSONObject couponObject = new JSONObject();
            couponObject.put("id", mCouponBean.id);
            // The coupon amount comes from the server's cost result, not from the chosen
            // CouponBean.
            couponObject.put("amount", mConfirmOrderCostBean.coupon);
            couponObject.put("type", mCouponBean.couponType);
            couponObject.put("deductionType", mCouponBean.deductionType);
            jsonObject.put("coupon", couponObject);
        }
        // 有身份信息模块，提交订单的时候就会添加身份证号码
        if (mLlIdentityModule.getVisibility() == View.VISIBLE) {
            jsonObject.put("idCard", mAddressItemBean.idCard);
        }

        LogUtils.eTag("getConfirmJsonStr", "提交订单参数：" + jsonObject.toJSONString());
        return jsonObject.toJSONString();
    }

    @Override
    public void onItemChange() {
        calculateLogisticsFee();
    }

    /**
     * Lottery orders never query coupons. Other orders fetch the usable list, reset the coupon
     * row, and then always go on to calculateOrderCost, even after a failure.
     */
    private void getUseableCoupon() {

        //来自抽奖
        if (isFromLottery()) {
            noCouponStatus();
            calculateOrderCost();
            return;
        }

        RxHttp.postJson("/blade-order/orderinfo/queryUseableCoupon")
                .add("refMemberId", LatteCache.getUserId())
                .add("salesMoney", getGoodsTotalPrice())
                .add("logisticsFee", mLogisticsFeeBean.total)
                .add("deductionType", getDeductionType())
                .add("orderCouponGoodList", getCouponGoodsList())
                .asResponseList(CouponBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(list -> {
                    if (list != null && list.size() != 0) {
                        if (mSelectCouponPopup == null) {
                            mSelectCouponPopup = new ConfirmOrderSelectCouponPopup(getContext());
                            // The popup height is capped at 60 percent of the screen; for example,
                            // a 2000-pixel-tall screen gives 1200.
                            int maxHeight = (int) (ScreenUtils.getScreenHeight() * 0.60f);
                            mSelectCouponPopup.setMaxHeight(maxHeight);
                        }
                        mSelectCouponPopup.updateData(list);
                        // A fresh list clears any earlier pick, so the cost below is computed
                        // without a coupon until the user chooses one again.
                        resetCouponStatus();
                    } else {
                        //无可用优惠券
                        noCouponStatus();
                    }
                    calculateOrderCost();
                }, (OnError) error -> {
                    error.show(getContext());
                    noCouponStatus();
                    calculateOrderCost();
                });
    }

    /**
     * Disables the coupon row and drops any chosen coupon, so the next cost request sends couponId
     * "0".
     */
    private void noCouponStatus() {
        mTvCouponContent.setText("无可用优惠券");
        mTvCouponContent.setTextColor(ContextCompat.getColor(getContext(), R.color.color_999999));
        mLlSelectCoupon.setClickable(false);
        mCouponBean = null;
    }

    /**
     * Requires mSelectCouponPopup to exist, since it reads the coupon count from it. It also
     * clears the chosen coupon.
     */
    private void resetCouponStatus() {
        mTvCouponContent.setText(mSelectCouponPopup.getCouponNum() + "张优惠券可用");
        mTvCouponContent.setTextColor(ContextCompat.getColor(getContext(), R.color.color_BE1818));
        mLlSelectCoupon.setClickable(true);
        mCouponBean = null;
    }

    /**
     * Returns "0,1" when the fee result has a positive total and "0" otherwise, including when no
     * fee has loaded.
     */
    private String getDeductionType() {
        String type;
        if (mLogisticsFeeBean != null && mLogisticsFeeBean.total > 0) {
            type = "0,1";
        } else {
            type = "0";
        }
        return type;
    }

    private JSONArray getCouponGoodsList() {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < mList.size(); i++) {
            String activityId = mList.get(i).getField(MultipleFields.ACTIVITY_ID);
            long goodsId = mList.get(i).getField(MultipleFields.GOODS_ID);
            long categoryId = mList.get(i).getField(MultipleFields.CATEGORY_ID);
            double goodsPrice = mList.get(i).getField(MultipleFields.PRICE);
            int skuNum = mList.get(i).getField(MultipleFields.COUNT);
            JSONObject jsonObject = new JSONObject();
            // An empty or missing activityId is sent as an empty string, so every entry has the
            // same keys.
            if (StringUtils.isEmpty(activityId)) {
                activityId = "";
            }
            jsonObject.put("activityId", activityId);
            jsonObject.put("goodsId", goodsId);
            jsonObject.put("categoryId", categoryId);
            jsonObject.put("marketPrice", goodsPrice);
            jsonObject.put("skuNum", skuNum);
            jsonArray.add(jsonObject);
        }
        return jsonArray;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectCoupon(CouponBean event) {
        mCouponBean = event;
        mTvCouponContent.setText(mCouponBean.couponTitle);
        mTvCouponContent.setTextColor(ContextCompat.getColor(Latte.getApplicationContext(), R.color.color_BE1818));
        calculateOrderCost();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotUsedCouponEvent(NotUsedCouponEvent event) {
        resetCouponStatus();
        calculateOrderCost();
    }

    /**
     * Pays a zero-amount order from the coin account. Each call makes a new random idempotentKey,
     * so a repeated call counts as a separate request.
     */
    private void coinPay(ConfirmOrderResultBean bean) {
        RxHttp.postJson("/blade-pay/api/payaccount/doCoinPay")
                .add("idempotentKey", UUID.randomUUID().toString())
                .add("orderId", bean.orderId)
                .add("payInfoType", bean.payInfoType)
                .add("payOrderType", 0)
                .add("refMemberId", LatteCache.getUserId())
                .add("subject", "集需购乐采平台订单")
                .add("totalAmount", bean.payAmount)
                .add("payOrderNo", "")
                .add("receivingAccount", "")
                .asResponse(String.class)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    DialogLoader.showLoading(getContext());
                })
                .doFinally(() -> {
                    DialogLoader.stopLoading();
                })
                .as(RxLife.asOnMain(this))
                .subscribe(s -> {
                    start(new PaySuccessFragment());
                }, (OnError) error -> {
                    // On failure the user is sent back to the index and the order list is opened;
                    // this screen is not kept open.
                    backToIndex();
                    openActivity(MyOrderActivity.class);
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackToLiveRoomEvent(BackToLiveRoomEvent event) {
        getCurrentActivity().finish();
    }

    /**
     * Final step of the chain. It sends couponId "0" and shippingRegion 0 when no coupon or
     * address is set, fills the price summary, and stops the loading dialog on success or failure.
     */
    private void calculateOrderCost() {
        String couponId = "0";
        if (mCouponBean != null) {
            couponId = mCouponBean.id;
        }
        long shippingRegion = 0;
        if (mAddressItemBean != null) {
            shippingRegion = mAddressItemBean.refRegionIdProvince;
        }

        RxHttp.postJson("/blade-order/api/orderInfo/frontend/calculateOrderCost")
                .add("memberId", LatteCache.getUserId())
                .add("couponId", couponId)
                .add("couponAmount", 0)
                .add("shippingRegion", shippingRegion)
                .add("goods", getGoodsJsonArray())
                .asResponse(ConfirmOrderCostBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(bean -> {
                    mConfirmOrderCostBean = bean;
                    //显示阶梯折扣
                    if (bean.privilegeDiscountAmount > 0) {
                        mLlLadderDiscount.setVisibility(View.VISIBLE);
                        mTvLadderDiscount.setText("-" + PriceUtils.formatPriceWithSign(bean.privilegeDiscountAmount));
                    } else {
                        mLlLadderDiscount.setVisibility(View.GONE);
                    }
                    mTvGoodsPrice.setText(PriceUtils.formatPriceWithSign(bean.sumSkuAmount));
                    mTvCouponDiscount.setText("-" + PriceUtils.formatPriceWithSign(bean.coupon));
                    mTvExpressPrice.setText(PriceUtils.formatPriceWithSign(bean.logisticsFee));
                    // Subtotal and total are both amount minus coupon. For example, amount 100.00
                    // with coupon 10.00 shows 90.00, with the currency sign only in the subtotal.
                    mTvSubTotalPrice.setText(PriceUtils.formatPriceWithSign(PriceUtils.sub(bean.amount, bean.coupon)));
                    mTvTotalPrice.setText(PriceUtils.formatPrice(PriceUtils.sub(bean.amount, bean.coupon)));
                    mTvGoodsCount.setText("共" + getGoodsNum() + "件商品");
                    DialogLoader.stopLoading();
                }, (OnError) error -> {
                    mConfirmOrderCostBean = null;
                    DialogLoader.stopLoading();
                    error.show(getContext());
                });
    }

    /**
     * Cost request goods list with one entry per item; an empty activityId is sent as an empty
     * string, matching getCouponGoodsList.
     */
    private JSONArray getGoodsJsonArray() {
        JSONArray jsonArray = new JSONArray();
        for (MultipleItemEntity entity : mList) {
            JSONObject itemObject = new JSONObject();
            itemObject.put("skuCode", entity.getField(MultipleFields.SKU_CODE));
            itemObject.put("num", entity.getField(MultipleFields.COUNT));
            String activityId = entity.getField(MultipleFields.ACTIVITY_ID);
            if (StringUtils.isEmpty(activityId)) {
                activityId = "";
            }
            itemObject.put("activityId", activityId);
            jsonArray.add(itemObject);
        }
        return jsonArray;
    }
}
