/*
 * Binds red envelope message rows and lets the user open an unclaimed one. convert fills in shop
 * name, validity text and content, then styles the row by status. A click on a status 1 row asks
 * the server for that envelope's details and, on a success reply, shows NewRedEnvelopePopup on the
 * adapter's context, passing the host fragment along.
 */
package com.fentenor.ec.main.my.message;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.message.bean.MsgRedEnvelopeBean;
import com.fentenor.ec.main.my.message.bean.NewRedEnvelopeBean;
import com.lxj.xpopup.XPopup;
import com.ruffian.library.widget.RTextView;

import java.util.List;

public class MsgRedEnvelopeAdapter extends BaseQuickAdapter<MsgRedEnvelopeBean, BaseViewHolder> {

    /**
     * Passed on to NewRedEnvelopePopup; the adapter does not call it itself.
     */
    private LatteFragment mFragment;

    public MsgRedEnvelopeAdapter(List<MsgRedEnvelopeBean> data, LatteFragment fragment) {
        super(R.layout.fragment_msg_red_envelope_item, data);
        mFragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgRedEnvelopeBean item) {
        helper.setText(R.id.tv_title, item.shopName);
        // tv_date shows this prefixed validity text and also takes its background colour from the
        // status switch below.
        helper.setText(R.id.tv_date, "有效时间：" + item.effectiveTime);
        helper.setText(R.id.tv_describe, item.content);

        final RelativeLayout rlItem = helper.getView(R.id.rl_item);
        final RTextView tvDate = helper.getView(R.id.tv_date);
        final ImageView ivImage = helper.getView(R.id.iv_image);
        final ImageView ivStatus = helper.getView(R.id.iv_status);

        // Status 1 (claimable), 2 (claimed) and 3 (expired) each set the row background, envelope
        // icon, date background and corner stamp, and the stamp is hidden only for status 1. Any
        // other status changes none of these views.
        switch (item.status) {
            case 1: //可领取
                rlItem.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_F6AE43));
                ivImage.setImageResource(R.mipmap.msg_icon_hongbao_normal);
                tvDate.getHelper().setBackgroundColorNormal(ContextCompat.getColor(mContext, R.color.color_E08703));
                ivStatus.setVisibility(View.GONE);
                break;
            case 2: //已领取
                rlItem.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_F5D19D));
                ivImage.setImageResource(R.mipmap.msg_icon_hongbao_lingqu);
                tvDate.getHelper().setBackgroundColorNormal(ContextCompat.getColor(mContext, R.color.color_E4A852));
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setImageResource(R.mipmap.msg_icon_status_lingqu);
                break;
            case 3: //已过期
                rlItem.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_E6E6E6));
                ivImage.setImageResource(R.mipmap.msg_icon_hongbao_guoqi);
                tvDate.getHelper().setBackgroundColorNormal(ContextCompat.getColor(mContext, R.color.color_BCBCBC));
                ivStatus.setVisibility(View.VISIBLE);
                ivStatus.setImageResource(R.mipmap.msg_icon_status_guoqi);
                break;
        }

        // A click handler is set on every bind but acts only when the status is 1. Because status
        // is read at click time, a row later marked as claimed stops responding.
        helper.itemView.setOnClickListener(v -> {
            if (item.status == 1) {
                getRedEnvelopeInfo(item.refRedEnvelopeId);
            }
        });
    }

    /**
     * Posts the member id and envelope id as raw JSON, with a loader shown on the adapter's
     * context during the call.
     */
    private void getRedEnvelopeInfo(String refRedEnvelopeId) {
        //请求后台,获取红包信息
        final JSONObject jsonObject = new JSONObject();
        jsonObject.put("refMemberId", LatteCache.getUserId());
        jsonObject.put("refRedEnvelopeId", refRedEnvelopeId);

        RestClient.builder()
                .url("/blade-pay/api/redEnvelope/frontend/info")
                .raw(jsonObject.toJSONString())
                .loader(mContext)
                .success(response -> {
                    // Logs the raw reply at debug level under the tag jxg.
                    LogUtils.dTag("jxg",response);
                    BaseBean<NewRedEnvelopeBean> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<NewRedEnvelopeBean>>() {});
                    if (baseBean != null && baseBean.isSuccess()) {
                        // The int 1 is passed to the popup as given. A null or failed reply shows
                        // nothing.
                        NewRedEnvelopePopup redEnvelopePopup = new NewRedEnvelopePopup(mContext, baseBean.data,1, mFragment);
                        new XPopup.Builder(mContext)
                                .asCustom(redEnvelopePopup)
                                .show();
                    }
                })
                .error((code, status, msg) -> {
                })
                .failure(() -> {
                })
                .build()
                .post();
    }
}
