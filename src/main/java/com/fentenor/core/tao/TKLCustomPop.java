/*
 * Popup that presents one goods item identified by a decoded string. The constructor splits the
 * string into a goods id and an optional activity id and SKU code, then fetches the goods detail
 * and fills picture, price and name from the first SKU. While shown it stays registered on the
 * event bus, answers AdvertisingIsVisibleEvent with its visibility and closes on TKLCdismissEvent.
 * The details button closes the popup and posts a TaoKLEvent with the ids, and dismissal clears
 * the LatteCache copy state.
 */
package com.fentenor.core.tao;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.R;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.event.AdvertisingIsVisibleEvent;
import com.fentenor.core.event.TKLCdismissEvent;
import com.fentenor.core.event.TKLCustomEvent;
import com.fentenor.core.event.TaoKLEvent;
import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.RxHttp;
import com.fentenor.core.rxhttp.entity.ErrorInfo;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.ruffian.library.widget.RTextView;
import com.rxjava.rxlife.RxLife;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import razerdp.basepopup.BasePopupWindow;

/**
 * 口令商品弹窗
 */
public class TKLCustomPop extends BasePopupWindow {
    private TextView mTvGoods;
    private SimpleDraweeView mImg;
    private TextView mMarketPrice;
    private RTextView mDetails;
    private String mDecodeStr;
    private String goodsId = null;
    private String mActivityId = null;
    private String mSkuCode = null;

    public TKLCustomPop(Context context, String decodeStr) {
        super(context);
        mDecodeStr = decodeStr;
        setClipChildren(false);
        // Must follow the mDecodeStr assignment, because initView parses it and starts the
        // request.
        initView();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_copy_pw);
    }

    private void initView() {
        findViewById(R.id.img_shutdown).setOnClickListener(v -> dismiss());
        mDetails = findViewById(R.id.tv_details);
        mDetails.setOnClickListener(v -> goH5());
        mImg = findViewById(R.id.img_goods);
        mMarketPrice = findViewById(R.id.tv_marketPrice);
        mTvGoods = findViewById(R.id.tv_goods);

        // 去掉前3位后按"_"拆分：商品id[_活动id_skuCode]
        String[] ids = mDecodeStr.substring(3).split("_");
        // Example: after the three-character prefix, "123_45_S9" gives goodsId "123", activity
        // "45" and SKU "S9". "123" or "123_45" keeps only "123" and leaves the others null.
        if(ids.length == 3){
            goodsId = ids[0];
            mActivityId = ids[1];
            mSkuCode = ids[2];
        } else {
            goodsId = ids[0];
        }

        // The request starts during construction, before the popup is shown.
        getData();
    }

    @Override
    protected Animation onCreateShowAnimation() {
        Animation scaleAnimation = getDefaultScaleAnimation(true);
        // The 1.5 overshoot makes the popup scale slightly past full size before settling.
        scaleAnimation.setDuration(450);
        scaleAnimation.setInterpolator(new OvershootInterpolator(1.5f));
        return scaleAnimation;

    }


    @Override
    protected Animation onCreateDismissAnimation() {
        Animation scaleAnimation = getDefaultScaleAnimation(false);
        scaleAnimation.setInterpolator(new OvershootInterpolator(-5.5f));
        scaleAnimation.setDuration(450);
        return scaleAnimation;
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
        // Unregistering here balances the register in onShowing, so events are handled only while
        // the popup is shown.
        LatteCache.setCopystate(false);
        EventBusUtil.unregister(TKLCustomPop.this);
    }

    /**
     * Replies with a TKLCustomEvent telling whether this popup is still showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdvertisingIsVisibleEvent(AdvertisingIsVisibleEvent event) {
        //是否还显示
        if (isShowing()) {
            EventBusUtil.post(new TKLCustomEvent(true));
        } else {
            EventBusUtil.post(new TKLCustomEvent(false));

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTKLCdismissEvent(TKLCdismissEvent event) {
        //消失
        dismiss();
    }

    @Override
    public void dismiss() {
        // Clears the copy state on any explicit dismiss, in addition to onDismiss.
        super.dismiss();
        LatteCache.setCopystate(false);
    }

    @Override
    public void onShowing() {
        super.onShowing();
        EventBusUtil.register(TKLCustomPop.this);
        EventBusUtil.post(new TKLCustomEvent(true));
    }

    private void getData() {
        // id is always sent, while activityId and skuCode are added only when non-empty, with the
        // third argument acting as the condition. RxLife delivers results on the main thread and
        // ends the subscription with the content view.
        RxHttp.get("/blade-goods/goodsinfo/frontend/all/detail")
                .add("id", goodsId)
                .add("activityId", mActivityId, !StringUtils.isEmpty(mActivityId))
                .add("skuCode", mSkuCode, !StringUtils.isEmpty(mSkuCode))
                .asResponse(MyOrderBean.class)
                .as(RxLife.asOnMain(getContentView(), true))
                .subscribe(bean -> {
                    if (bean != null) {
                        // Only a non-empty SKU list fills the views, and the details button is
                        // enabled only here.
                        if (null != bean.listGoodsSkuDetailVO && bean.listGoodsSkuDetailVO.size() > 0) {
                            Activity activity = getContext();
                            try {
                                // The image loads only when getContext() returns an activity.
                                if (activity != null) {

                                    LatteImageLoader.loadImage(bean.listGoodsSkuDetailVO.get(0).skuPic, mImg);
                                }
                                if (bean.listGoodsSkuDetailVO.get(0).activitySku != null) {
                                    // The activity price is shown only when above zero: activity
                                    // 39.9 shows "¥39.9", while activity 0 with market 60.4 shows
                                    // "¥60.4".
                                    if (bean.listGoodsSkuDetailVO.get(0).activitySku.activityPrice <= 0) {
                                        mMarketPrice.setText("¥" + bean.listGoodsSkuDetailVO.get(0).marketPrice);
                                    } else {
                                        mMarketPrice.setText("¥" + bean.listGoodsSkuDetailVO.get(0).activitySku.activityPrice);
                                    }
                                } else {
                                    mMarketPrice.setText("¥" + bean.listGoodsSkuDetailVO.get(0).marketPrice);
                                }
                                mTvGoods.setText(bean.goodsShortName);
                                mDetails.setEnabled(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, (OnError) this::showLoadError);
    }

    /**
     * Receives request errors through the OnError reference and shows them as an error toast.
     */
    public void showLoadError(ErrorInfo errorInfo) throws Exception {
        errorInfo.show(getContext());
    }

    /**
     * Closes the popup, then posts the ids only when a goods id was parsed; "123" becomes
     * TaoKLEvent(123, activity, SKU).
     */
    private void goH5() {
        dismiss();
        LatteCache.setCopystate(false);

        if (StringUtils.isEmpty(goodsId)) return;

        EventBusUtil.post(new TaoKLEvent(Long.parseLong(goodsId), mActivityId, mSkuCode));
    }
}
