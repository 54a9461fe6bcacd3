/*
 * Binds each prize bean to a row: image, name, a validity range, and either a claim or an expired
 * label depending on prizeStatus. Claim opens MyGiftConfirmOrderFragment through the parent
 * fragment, passing the row's bean and this adapter's entry type. Tapping the image opens a web
 * goods detail page only for physical prizes that have a goods id.
 */
package com.fentenor.ec.main.my.gift;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.util.DatetimeUtil;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.detail.WebGoodsDetailActivity;
import com.fentenor.ec.main.my.gift.bean.MyGiftBeanNewBean;
import com.ruffian.library.widget.RTextView;

import java.util.List;

/**
 * 加载签到有礼或者富贵转盘的adapter
 */
public class MyGiftItemAdapter extends BaseQuickAdapter<MyGiftBeanNewBean, BaseViewHolder> {
    private int mEntryType;
    /**
     * Host fragment, used for the activity, for startActivity and for its parent's delegate.
     */
    private LatteFragment mFragment;

    public MyGiftItemAdapter(List<MyGiftBeanNewBean> data, int entryType, LatteFragment fragment) {
        super(R.layout.fragment_my_gift_item_item, data);
        this.mEntryType = entryType;
        this.mFragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyGiftBeanNewBean item) {
        SimpleDraweeView iv_image = helper.getView(R.id.iv_image);
        LatteImageLoader.loadImage(item.prizeImgUrl,iv_image);
        helper.setText(R.id.tv_goods_title, item.prizeName);
        iv_image.setOnClickListener(view -> {
            startH5details(item);
        });
        // Shows "created - deadline", both formatted by DatetimeUtil.getYTD.
        helper.setText(R.id.tv_validity, DatetimeUtil.getYTD(item.createTime) + "-" + DatetimeUtil.getYTD(item.deadline));

        //领取和已过期
        RTextView tvGet = helper.getView(R.id.tv_get);
        RTextView tvOverdue = helper.getView(R.id.tv_overdue);

        // Only prizeStatus 1 shows the claim button; any other value shows the expired label.
        if (item.prizeStatus == 1) {//未使用
            tvGet.setVisibility(View.VISIBLE);
            tvOverdue.setVisibility(View.GONE);
        } else {
            tvGet.setVisibility(View.GONE);
            tvOverdue.setVisibility(View.VISIBLE);
        }

        //领取
        tvGet.setOnClickListener(view -> {
            Log.i("520it","mEntryType："+mEntryType);
            // The entry type passed here becomes the activityType that the confirm screen sends to
            // the server.
            mFragment.getParentFragments().getSupportDelegate().start(MyGiftConfirmOrderFragment.newInstance(item,mEntryType));
        });
    }

    /**
     * 去H5的商品详情页
     */
    private void startH5details(MyGiftBeanNewBean item) {
        // Any prizeType other than 1 does nothing on tap.
        if (item.prizeType == 1) {//实物

            if (!StringUtils.isEmpty(item.refGoodsId)) {
                Intent intent = new Intent(mFragment.getCurrentActivity(), WebGoodsDetailActivity.class);
                // refGoodsId must hold a decimal number; otherwise Long.parseLong throws
                // NumberFormatException.
                intent.putExtra("GOODS_ID", Long.parseLong(item.refGoodsId));
                mFragment.startActivity(intent);
            }
        }

    }

}
