/*
 * Binds each gift bean to a confirm-order list row. The bean's prize image URL is loaded into the
 * row's SimpleDraweeView, and its prize name fills the title text.
 */
package com.fentenor.ec.main.my.gift;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.gift.bean.MyGiftBeanNewBean;

import java.util.List;

public class MyGiftConfirmOrderAdapter extends BaseQuickAdapter<MyGiftBeanNewBean, BaseViewHolder> {

    public MyGiftConfirmOrderAdapter(List<MyGiftBeanNewBean> data) {
        super(R.layout.fragment_my_gift_confirm_order_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MyGiftBeanNewBean item) {
        SimpleDraweeView mThumb = helper.getView(R.id.iv_image);

        // Loads the image through the shared loader into a view that is reused during scrolling,
        // so each bind replaces whatever the row showed before.
        LatteImageLoader.loadImage(item.prizeImgUrl, mThumb);

        helper.setText(R.id.tv_goods_title, item.prizeName);
    }

}
