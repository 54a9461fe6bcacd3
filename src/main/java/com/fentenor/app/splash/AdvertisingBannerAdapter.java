/*
 * Banner adapter for the launch ads. It inflates holder_advertising_banner for every view type,
 * wraps each page view in an AdvertisingBannerHolder, and passes each ADBean to that holder's
 * bindData to draw.
 */
package com.fentenor.app.splash;

import android.view.View;

import com.fentenor.app.R;
import com.fentenor.ec.main.sort.bean.ADBean;
import com.zhpan.bannerview.BaseBannerAdapter;

public class AdvertisingBannerAdapter extends BaseBannerAdapter<ADBean, AdvertisingBannerHolder> {

    @Override
    protected void onBind(AdvertisingBannerHolder holder, ADBean data, int position, int pageSize) {
        holder.bindData(data, position, pageSize);
    }

    @Override
    public AdvertisingBannerHolder createViewHolder(View itemView, int viewType) {
        return new AdvertisingBannerHolder(itemView);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.holder_advertising_banner;
    }
}
