/*
 * Shows red-envelope claim records: each row binds the member's nickname, the claimed quantity
 * followed by the points unit, the creation time and a circular avatar loaded through
 * LatteImageLoader. One RequestOptions instance, set up once in the constructor, is shared by
 * every row.
 */
package com.fentenor.ec.main.shopkeeper.adapter;

import android.widget.ImageView;

import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.bean.EnvelopeRecordBean;

import java.util.List;

/**
 * 我的红包领取记录
 */
public class EnvelopeRecordAdapter extends BaseQuickAdapter<EnvelopeRecordBean.MemberListBean, BaseViewHolder> {
    /**
     * Shared image options, built once so each bind reuses the same placeholder, error image and
     * circle crop.
     */
    private RequestOptions mOptions = new RequestOptions();

    public EnvelopeRecordAdapter(int layoutResId, List<EnvelopeRecordBean.MemberListBean> data) {
        super(layoutResId, data);

        // The default avatar is shown both while loading and when loading fails, and the image is
        // cropped to a circle.
        mOptions.skipMemoryCache(false);
        mOptions.placeholder(R.mipmap.avatar);
        mOptions.circleCrop();
        mOptions.error(R.mipmap.avatar);
    }
    @Override
    protected void convert(BaseViewHolder helper, EnvelopeRecordBean.MemberListBean item) {

        helper.setText(R.id.tv_name, item.nickName);
        helper.setText(R.id.tv_amount_size, item.receiveQuantity + "积分");


        ImageView mAvatar = helper.getView(R.id.img_head);
        LatteImageLoader.loadImage(item.headPortrait,mAvatar,mOptions);

        helper.setText(R.id.tv_date, item.createTime);
    }
}
