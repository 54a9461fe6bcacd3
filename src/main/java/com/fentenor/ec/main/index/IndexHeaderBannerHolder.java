/*
 * Banner page holder that shows an ad's advertisingImg in the page's imageView. Position and page
 * size do not affect what is shown.
 */
package com.fentenor.ec.main.index;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.fentenor.ec.main.sort.bean.ADBean;
import com.zhpan.bannerview.BaseViewHolder;

public class IndexHeaderBannerHolder extends BaseViewHolder<ADBean> {

    public IndexHeaderBannerHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(ADBean data, int position, int pageSize) {
        // The view is looked up on each bind, and the holder caches nothing.
        SimpleDraweeView imageView = (SimpleDraweeView) findView(R.id.imageView);
        LatteImageLoader.loadImage(data.advertisingImg, imageView);
    }
}
