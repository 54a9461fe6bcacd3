/*
 * Binds one page of the lucky-draw header banner. Each page's data is an image URL string, and
 * bindData loads it into the SimpleDraweeView found under R.id.imageView in the page layout.
 */
package com.fentenor.ec.main.lottery;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.zhpan.bannerview.BaseViewHolder;

/**
 * 首页banner的加载器
 */
public class IndexLuckyDrawHeaderBannerHolder extends BaseViewHolder<String> {

    public IndexLuckyDrawHeaderBannerHolder(View itemView) {
        super(itemView);
    }


    @Override
    public void bindData(String bannerBean, int position, int pageSize) {
        SimpleDraweeView draweeView = (SimpleDraweeView) findView(R.id.imageView);
        LatteImageLoader.loadImage(bannerBean, draweeView);
    }

}
