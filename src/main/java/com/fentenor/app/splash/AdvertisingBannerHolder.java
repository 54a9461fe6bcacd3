/*
 * Holds one launch-ad page. On bind, it loads the ADBean's advertisingImg into the page's
 * SimpleDraweeView through LatteImageLoader and ignores position and page size.
 */
package com.fentenor.app.splash;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.app.R;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.main.sort.bean.ADBean;
import com.zhpan.bannerview.BaseViewHolder;

public class AdvertisingBannerHolder extends BaseViewHolder<ADBean> {
    public AdvertisingBannerHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(ADBean data, int position, int pageSize) {
        SimpleDraweeView view = findView(R.id.imageView);
        LatteImageLoader.loadImage(data.advertisingImg,view);
    }
}
