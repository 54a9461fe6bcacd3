/*
 * Grid adapter for BrandBean rows. It inflates item_brand for each entry and fills in the name
 * text and the logo image.
 */
package com.fentenor.ec.main.index.brand;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.index.bean.BrandBean;

import java.util.List;

/**
 * 热门品牌适配器
 */
public class BrandAdapter extends BaseQuickAdapter<BrandBean, BaseViewHolder> {

    public BrandAdapter(List<BrandBean> beans) {
        super(R.layout.item_brand,beans);
    }

    @Override
    protected void convert(BaseViewHolder viewHolder, BrandBean item) {
        // The name goes to tv_name and the logo to iv_image; both view ids must exist in
        // item_brand.
        viewHolder.setText(R.id.tv_name,item.brandName);
        SimpleDraweeView sdv = viewHolder.getView(R.id.iv_image);
        // Requests go through LatteImageLoader, the same loader BrandFragment pauses while the
        // grid scrolls and resumes when it is idle.
        LatteImageLoader.loadImage(item.logo,sdv);
    }
}
