/*
 * Shows one after-sale order item (image, name, price, quantity) from the OrderSellBean in the
 * arguments. The member can rate the service and write text, or see an existing evaluation
 * read-only. When isReturnEvaluate is 1, the submit button is hidden, the inputs are locked and
 * getContent loads the saved text and score. Otherwise the rating listener keeps stars current and
 * submit posts the evaluation as JSON. A saved evaluation posts RefreshAfterSaleItemTwoEvent and
 * pops this fragment.
 */
package com.fentenor.ec.main.my.aftersale;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.Gson;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.core.util.view.RatingView;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.aftersale.bean.EvaluationBeanContent;
import com.fentenor.ec.main.my.aftersale.bean.OrderSellBean;
import com.fentenor.ec.main.my.aftersale.event.RefreshAfterSaleItemTwoEvent;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.ruffian.library.widget.RTextView;

public class StartSatisfactionEvaluationFtagment extends LatteFragment {
    private OrderSellBean orderSellBean;
    /**
     * The score submit sends. It changes only through the rating listener, so an untouched rating
     * sends 5.
     */
    private int stars = 5; //默认五颗星

    public static StartSatisfactionEvaluationFtagment newInstance(OrderSellBean orderSellBean) {
        StartSatisfactionEvaluationFtagment ftagment = new StartSatisfactionEvaluationFtagment();
        Bundle args = new Bundle();
        // The bean travels as Serializable under the key read back in onCreate, so the two key
        // strings must match.
        args.putSerializable("ORDERSELLBEAN", orderSellBean);
        ftagment.setArguments(args);
        return ftagment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (null != args) {
            orderSellBean = (OrderSellBean) args.getSerializable(
                    "ORDERSELLBEAN");
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.ftagment_start_satisfaction_evaluation;
    }

    private TitleBar mTopBar;
    private EditText mEtContent;
    private RatingView mEvaluationOne;

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        mTopBar = $(R.id.topBar);
        // Top padding equal to the status bar height keeps the title bar below it.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                hiddenKeyboard();
                getSupportDelegate().pop();
            }
        });
        // Without a bean, no item views, input or submit listener are set, so submit cannot be
        // reached and mEtContent stays null.
        if (null != orderSellBean) {
            AppCompatImageView ivIcon = $(R.id.iv_icon);
            LatteImageLoader.loadImage(
                    orderSellBean.skuPic,
                    ConvertUtils.dp2px(80f),
                    ivIcon
            );

            AppCompatTextView tvTitle = $(R.id.tv_title);
            tvTitle.setText(
                    orderSellBean.goodsName
            );
            TextView tvPrice = $(R.id.tv_price);
            tvPrice.setText(
                    "¥" + orderSellBean.skuPrice
            );
            TextView btnNumber = $(R.id.btn_number);
            btnNumber.setText(
                    "X" + orderSellBean.tv_number
            );
            mEvaluationOne = $(R.id.evaluation_one);
            mEtContent = $(R.id.et_content);
            RTextView tvSubmit = $(R.id.tv_submit);
            tvSubmit.setOnClickListener(v -> submit());
            mEvaluationOne.setOnRatingChangeListener(ratingCount -> stars = ratingCount);

            // Already evaluated: the form is locked and filled from the server instead of taking
            // new input.
            if (orderSellBean.isReturnEvaluate == 1) {
                tvSubmit.setVisibility(View.GONE);
                mEtContent.setEnabled(false);
                // A single space fills the field until getContent replaces it with the stored
                // text.
                mEtContent.setText(" ");
                mEvaluationOne.setClickable(false);
                getContent();
            }

        }

    }


    /**
     * Loads the saved evaluation by returns number and sub-order id, and is skipped when the
     * fragment has no context. On success it writes the stored content and score into the locked
     * views.
     */
    private void getContent() {
        Context context = getContext();
        if (null != context) {
            RestClient.builder()
                    .url("/blade-order/api/orderreturns/detail")
                    .params("returnsNo", orderSellBean.returnsNo)
                    .params("refSubOrderId", orderSellBean.refOrderId)
                    .loader(context)
                    .success(response -> {
                        BaseBean<EvaluationBeanContent> bean = JSON.parseObject(
                                response,
                                new TypeReference<BaseBean<EvaluationBeanContent>>() {
                                }
                        );
                        if (null != bean && bean.isSuccess() && bean.data != null && bean.data != null) {

                            // An empty stored text would leave the hint showing, so the hint is
                            // cleared first.
                            if (StringUtils.isEmpty(bean.data.content)) {
                                mEtContent.setHint("");
                            }
                            mEtContent.setText(bean.data.content);
                            mEvaluationOne.setStar(bean.data.returnsScore);
                        }
                    }).error((response, code, msg) -> {
                LatteToast.showCenterShort(msg);
                LogUtils.d(code + "---" + msg);
            }).failure(() -> {
                LatteToast.showCenterShort("请求失败");
                LogUtils.d("请求失败");
            }).build().get();
        }
    }

    /**
     * Emptiness is checked on the trimmed text, which is also what is sent. A reply that is not a
     * success shows a message.
     */
    private void submit() {
        // The null check comes before mEtContent is read, which is only bound when a bean exists.
        if (orderSellBean == null) return;
        if (StringUtils.isEmpty(mEtContent.getText().toString().trim())) {
            LatteToast.showCenterShort("请填写申请售后具体原因");
            return;
        }
        hiddenKeyboard();
        // Filled from the bean, the cached member id and nickname, the current stars and the input
        // text.
        EvaluationBean evaluationBean = new EvaluationBean();
        evaluationBean.refReturnNo = orderSellBean.returnsNo;
        evaluationBean.refMemberId = LatteCache.getUserId();
        evaluationBean.refMemberName = LatteCache.getNickName();
        evaluationBean.returnsScore = stars;
        evaluationBean.content = mEtContent.getText().toString().trim();
        evaluationBean.refGoodsId = orderSellBean.refGoodsId;
        evaluationBean.refGoodsName = orderSellBean.goodsName;
        evaluationBean.refSubOrderId = orderSellBean.refOrderId;
        Context context = getContext();
        if (null != context) {
            // Sent as a raw JSON body rather than as form params, unlike getContent.
            String json = new Gson().toJson(evaluationBean);
            RestClient.builder()
                    .url("/blade-order/api/orderreturns/save")
                    .raw(json)
                    .loader(context)
                    .success(response -> {
                        BaseBean<String> bean = JSON.parseObject(
                                response,
                                new TypeReference<BaseBean<String>>() {
                                }
                        );
                        if (null != bean && bean.isSuccess()) {
                            LatteToast.showCenterShort("评价成功");
                            // Posted before pop so AfterSaleItemTwoFragment reloads its list.
                            EventBusUtil.post(new RefreshAfterSaleItemTwoEvent());
                            pop();
                        } else {
                            LatteToast.showCenterShort("评价失败");
                        }
                    }).error((response, code, msg) -> {
                LatteToast.showCenterShort(msg);
                LogUtils.d(code + "---" + msg);
            }).failure(() -> {
                LatteToast.showCenterShort("请求失败");
                LogUtils.d("请求失败");
            }).build().post();
        }
    }

    /**
     * Gson writes these public field names as the JSON keys, so renaming any of them changes the
     * request body.
     */
    class EvaluationBean {
        public String refReturnNo;
        public String refMemberId;
        public String refMemberName;
        public int returnsScore;
        public String content;
        public String refGoodsId;
        public String refGoodsName;
        public String refSubOrderId;
    }

    /**
     * Acts only while the fragment is added, since it needs the current activity, and only when
     * the soft keyboard is showing.
     */
    private void hiddenKeyboard() {
        //隐藏键盘
        if (isAdded()) {
            if (KeyboardUtils.isSoftInputVisible(getCurrentActivity())) {
                KeyboardUtils.hideSoftInput(getCurrentActivity());
            }
        }
    }
}
