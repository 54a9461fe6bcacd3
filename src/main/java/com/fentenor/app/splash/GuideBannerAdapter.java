/*
 * Banner adapter for the guide pages. Each page's data is a drawable resource id that
 * GuideBannerHolder binds. Each new holder receives the MoveEventListener given at construction,
 * so the last-page swipe reaches the listener; GuideController passes itself.
 */
package com.fentenor.app.splash;

import android.view.View;

import com.fentenor.app.R;
import com.zhpan.bannerview.BaseBannerAdapter;

public class GuideBannerAdapter extends BaseBannerAdapter<Integer, GuideBannerHolder> {
    private GuideBannerHolder.MoveEventListener mListener;

    public GuideBannerAdapter(GuideBannerHolder.MoveEventListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onBind(GuideBannerHolder holder, Integer data, int position, int pageSize) {
        holder.bindData(data, position, pageSize);
    }

    @Override
    public GuideBannerHolder createViewHolder(View itemView, int viewType) {
        GuideBannerHolder GuideBannerHolder = new GuideBannerHolder(itemView);
        // A null listener leaves holders without one, and their swipe check then calls nothing.
        if (mListener != null)
            GuideBannerHolder.setMoveEventListener(mListener);
        return GuideBannerHolder;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.holder_splash_guide_banner;
    }
}
