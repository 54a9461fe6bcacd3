/*
 * Holds one banner page and passes the page's string to LatteImageLoader for the SimpleDraweeView
 * with id imageView; position and page count go unused.
 */
package com.fentenor.ec.main.my.order.adapter;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.zhpan.bannerview.BaseViewHolder;

public class InvoiceBannerHolder extends BaseViewHolder<String> {
    public InvoiceBannerHolder(View itemView) {
        super(itemView);
    }
    @Override
    public void bindData(String data, int position, int pageSize) {
        LatteImageLoader.loadImage(data,(SimpleDraweeView) findView(R.id.imageView));

    }
}
