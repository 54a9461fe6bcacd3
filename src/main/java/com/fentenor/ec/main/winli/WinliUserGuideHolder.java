/*
 * Binds one user guide banner page: it loads the Integer item as an image and, only on the page at
 * position 2, makes a tap post a WinliUserGuideCloseEvent.
 */
package com.fentenor.ec.main.winli;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;
import com.zhpan.bannerview.BaseViewHolder;

public class WinliUserGuideHolder extends BaseViewHolder<Integer> {
    public WinliUserGuideHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(Integer data, int position, int pageSize) {
        SimpleDraweeView view = findView(R.id.imageView);
        LatteImageLoader.loadImage(data, view);
        if (position == 2) {
            view.setOnClickListener(v -> EventBusUtil.post(new WinliUserGuideCloseEvent()));
        } else {
            // Holders are reused, so the other pages clear the listener to stop the close handler
            // from carrying over.
            view.setOnClickListener(null);
        }
    }
}
