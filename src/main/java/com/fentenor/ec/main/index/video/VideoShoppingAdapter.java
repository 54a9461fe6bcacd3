/*
 * Binds each video bean to a cell of the two-column staggered grid. For each cell it sets a height
 * that alternates by position, loads the cover and avatar images, and fills the title, like, view
 * and account text. It also restarts the cell's frame animation. Tapping a cell pushes a detail
 * fragment onto the hosting fragment's stack, passing the bean and its position; the detail screen
 * later posts that position back to refresh this cell.
 */
package com.fentenor.ec.main.index.video;

import android.graphics.drawable.AnimationDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.R;

import java.util.List;

public class VideoShoppingAdapter extends BaseQuickAdapter<VideoShoppingBean, BaseViewHolder> {

    /**
     * Fragment whose start() pushes the detail screen when a cell is tapped.
     */
    private LatteFragment mFragment;

    public VideoShoppingAdapter(List<VideoShoppingBean> data, LatteFragment fragment) {
        super(R.layout.fragment_video_shopping_item, data);
        mFragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoShoppingBean item) {
        ViewGroup.LayoutParams layoutParams = helper.itemView.getLayoutParams();
        // Odd layout positions get 260 dp and even ones 220 dp, so positions 0, 1, 2 get 220, 260,
        // 220 and the two columns end up uneven.
        if (helper.getLayoutPosition() % 2 == 1) {
            layoutParams.height = ConvertUtils.dp2px(260f);
        } else {
            layoutParams.height = ConvertUtils.dp2px(220f);
        }
        helper.itemView.setLayoutParams(layoutParams);
        // The position is read when the click happens, not when the cell is bound. Passing false
        // tells the detail fragment it has no activity of its own, so its close button pops
        // instead of finishing.
        helper.itemView.setOnClickListener(v -> mFragment.start(VideoShoppingDetailFragment.newInstance(item, helper.getLayoutPosition(), false)));
        SimpleDraweeView ivImage = helper.getView(R.id.iv_image);
        ImageView ivTd = helper.getView(R.id.iv_td);
        SimpleDraweeView ivAvatar = helper.getView(R.id.iv_avatar);
        TextView tvLikeNum = helper.getView(R.id.tv_like_num);
        ImageView ivLike = helper.getView(R.id.iv_like);
        TextView tvViewsNum = helper.getView(R.id.tv_views_num);
        TextView tvName = helper.getView(R.id.tv_name);
        // The cast throws unless the background is an AnimationDrawable. Stopping a running
        // animation first makes start() replay it from frame 0 on a recycled cell.
        AnimationDrawable animationDrawable = (AnimationDrawable) ivTd.getBackground();
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        animationDrawable.start();
        LatteImageLoader.loadImage(item.mediaImg, ivImage);
        helper.setText(R.id.tv_title, item.title);
        // Adding an empty string turns the int count into text, because setText with a bare int
        // would be read as a string resource id.
        helper.setText(R.id.tv_like_num, "" + item.likesCount);
        LatteImageLoader.loadImage(item.headPortrait, ivAvatar);
        tvViewsNum.setText("" + item.viewCount);
        tvName.setText(item.account);
    }
}
