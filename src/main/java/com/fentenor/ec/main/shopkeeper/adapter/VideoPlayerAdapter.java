/*
 * Each item string is one video URL. It is passed to the MyJzvdStd player and also loaded by Glide
 * as that player's thumbnail image. Each bind also gives the total-time label new wrap-content
 * layout params with a 16dp right margin.
 */
package com.fentenor.ec.main.shopkeeper.adapter;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.view.MyJzvdStd;

import java.util.List;

public class VideoPlayerAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public VideoPlayerAdapter(List<String> data) {
        super(R.layout.adapter_videoplayer, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

        MyJzvdStd jzvdStd = helper.getView(R.id.videoplayer);
        jzvdStd.setUp(item, "", 0);
        // The thumbnail is loaded from the same URL as the video, through Glide tied to the
        // player's context.
        Glide.with(jzvdStd.getContext()).load(item).into(jzvdStd.thumbImageView);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // dp2px scales 16dp by the screen density, for example to 32px at density 2.
        layoutParams.rightMargin = ConvertUtils.dp2px(16);
        jzvdStd.totalTimeTextView.setLayoutParams(layoutParams);
    }
}
