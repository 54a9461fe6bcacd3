/*
 * Shows a centered popup for one red envelope with the shop avatar, a label built around the shop
 * name, the remark, and a button that claims it. Claiming posts a JSON body with a per-popup
 * idempotency key, the user id and the envelope id. On success this popup closes, a
 * ReceiveRedEnvelopePopup opens with the returned value and the unclaimed count, and an event
 * tells the envelope list to drop that envelope. The fragment passed in is only forwarded to that
 * follow-up popup.
 */
package com.fentenor.ec.main.my.message;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.LogUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.message.bean.NewRedEnvelopeBean;
import com.fentenor.ec.main.my.message.event.UpdateMsgRedEnvelopeItemEvent;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.CenterPopupView;

import java.util.UUID;

/**
 * @desc: 新红包弹窗
 */
public class NewRedEnvelopePopup extends CenterPopupView {

    /**
     * Number of unclaimed envelopes, forwarded so the follow-up popup can decide whether to show
     * its link to the full list.
     */
    private int mUnclaimedNum;

    private NewRedEnvelopeBean mBean;

    /**
     * Generated when the popup is constructed, so a new popup for the same envelope sends a
     * different key.
     */
    private final String mIdempotentKey = UUID.randomUUID().toString();

    private SimpleDraweeView mIvAvatar;
    private TextView mTvAboutShopName;
    private ImageView mIvReceive;
    private TextView mTvLookMore;
    private ImageView mIvExit;
    private TextView mTvRemark;


    public NewRedEnvelopePopup(@NonNull Context context) {
        super(context);
    }

    private LatteFragment mFragment;

    public NewRedEnvelopePopup(@NonNull Context context, NewRedEnvelopeBean newRedEnvelopeBean, int unclaimedNum, LatteFragment latteFragment) {
        super(context);
        this.mBean = newRedEnvelopeBean;
        mUnclaimedNum = unclaimedNum;
        mFragment = latteFragment;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_new_red_envelope;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        mIvAvatar = findViewById(R.id.iv_avatar);
        mTvAboutShopName = findViewById(R.id.tv_about_shop_name);
        mIvReceive = findViewById(R.id.iv_receive);
        mTvLookMore = findViewById(R.id.tv_look_more);
        mIvExit = findViewById(R.id.iv_exit);
        mTvRemark = findViewById(R.id.tv_remark);


        // onCreate reads mBean, so the popup has to be built with the four-argument constructor
        // that sets it.
        LatteImageLoader.loadImage(mBean.headPortrait, mIvAvatar);
        mTvAboutShopName.setText("\u5173\u4e8e" + mBean.shopName + "\u7684\u7ea2\u5305");
        mTvRemark.setText(mBean.remark);

        mIvReceive.setOnClickListener(view -> {
            receive();
        });

        mIvExit.setOnClickListener(view -> {
            dismiss();
        });
    }


    private void receive() {
        JSONObject jsonObject = new JSONObject();
        // One key is kept for this popup, so repeated taps on receive carry the same key.
        jsonObject.put("idempotentKey", mIdempotentKey);
        jsonObject.put("refMemberId", LatteCache.getUserId());
        jsonObject.put("refRedEnvelopeId", mBean.refRedEnvelopeId);
        // A server error shows its message in an error toast, a network failure does nothing, and
        // an unsuccessful response leaves the popup open.
        RestClient.builder()
                .url("/blade-pay/api/redEnvelope/frontend/externalReceive")
                .raw(jsonObject.toJSONString())
                .success(response -> {
                    LogUtils.dTag("jxg", response);
                    // The response's data string is handed to the next popup as the amount text it
                    // displays.
                    BaseBean<String> data = JSON.parseObject(response, new TypeReference<BaseBean<String>>() {
                    });
                    if (data != null) {
                        if (data.isSuccess()) {
                            ReceiveRedEnvelopePopup receiveRedEnvelopePopup = new ReceiveRedEnvelopePopup(getContext(), data.data, mUnclaimedNum, mFragment);
                            // This popup is dismissed before the follow-up popup is built and
                            // shown from the same context.
                            dismiss();
                            new XPopup.Builder(getContext()).asCustom(receiveRedEnvelopePopup).show();

                            //通知红包列表页去除
                            EventBusUtil.post(new UpdateMsgRedEnvelopeItemEvent(mBean.refRedEnvelopeId));

                        }
                    }
                })
                .error((url, code, msg) -> LatteToast.showError(getContext(), msg))
                .failure(() -> {
                })
                .build()
                .post();
    }
}
