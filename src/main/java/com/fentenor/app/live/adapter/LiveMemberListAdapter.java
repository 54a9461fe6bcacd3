/*
 * Shows a row of avatars where each item is an image address string that LatteImageLoader loads
 * into the row's SimpleDraweeView.
 */
package com.fentenor.app.live.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.app.live.R;
import com.fentenor.core.util.glide.LatteImageLoader;

public class LiveMemberListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public LiveMemberListAdapter() {
        super(R.layout.live_item_push_avatar);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        LatteImageLoader.loadImage(item, (SimpleDraweeView) helper.getView(R.id.iv_avatar));
    }
}
