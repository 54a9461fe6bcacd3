/*
 * Binds each prize record row: image, prize name and a claim-time label, plus a look button shown
 * for prizeType 1 and hidden for 2. Tapping the image opens the goods detail activity for goods
 * prizes. Tapping look opens CommonWebActivity through the owning fragment, passing the order ID
 * and the ORDER_DETAIL URL.
 */
package com.fentenor.ec.main.my.gift;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.util.DatetimeUtil;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.detail.WebGoodsDetailActivity;
import com.fentenor.ec.main.my.gift.bean.MyGiftBeanNewBean;
import com.fentenor.ec.web.CommonWebActivity;
import com.ruffian.library.widget.RTextView;

import java.util.List;

public class MyGiftRecordItemAdapter extends BaseQuickAdapter<MyGiftBeanNewBean, BaseViewHolder> {
    private LatteFragment mFragment;

    public MyGiftRecordItemAdapter(List<MyGiftBeanNewBean> data, LatteFragment fragment) {
        super(R.layout.fragment_my_gift_record_item_item, data);
        mFragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyGiftBeanNewBean item) {
        SimpleDraweeView imageView = helper.getView(R.id.iv_image);
        LatteImageLoader.loadImage(item.prizeImgUrl, imageView);
        helper.setText(R.id.tv_goods_title, item.prizeName);
        // DatetimeUtil.getYTD formats updateTime; the label prefix reads "claim time".
        helper.setText(R.id.tv_get_time, "领取时间：" + DatetimeUtil.getYTD(item.updateTime));
        RTextView lookView = helper.getView(R.id.tv_look);

        // Other prizeType values leave the visibility untouched, so a recycled row keeps the state
        // from its previous item.
        if (item.prizeType == 1) {
            // 商品
            lookView.setVisibility(View.VISIBLE);
        } else if (item.prizeType == 2) {
            lookView.setVisibility(View.GONE);
        }

        imageView.setOnClickListener(v -> {
            startH5(item);
        });

        lookView.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("ORDER_ID", item.orderId);
            bundle.putString("URL", H5Url.ORDER_DETAIL);
            mFragment.openActivity(CommonWebActivity.class, bundle);
        });
    }

    /**
     * Opens the goods page only for prizeType 1 with a non-empty refGoodsId; Long.parseLong throws
     * NumberFormatException if the id is not a decimal number.
     */
    private void startH5(MyGiftBeanNewBean bean) {
        if (bean.prizeType == 1 && !StringUtils.isEmpty(bean.refGoodsId)) {
            Intent intent = new Intent(mFragment.getCurrentActivity(), WebGoodsDetailActivity.class);

            intent.putExtra("GOODS_ID", Long.parseLong(bean.refGoodsId));
            mFragment.startActivity(intent);
        }
    }
}
