/*
 * Shows one guide image, using the bound Integer as a background resource, and watches touches on
 * it. On the third page (position 2), a leftward drag of at least 15 pixels calls
 * lastMoveEvent(false) on the listener, at most once per gesture.
 */
package com.fentenor.app.splash;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.fentenor.app.R;
import com.zhpan.bannerview.BaseViewHolder;

public class GuideBannerHolder extends BaseViewHolder<Integer> {
    /**
     * Callback for the last-page swipe; GuideController implements it to close the guide.
     */
    interface MoveEventListener{
        void lastMoveEvent(boolean isLast);
    }
    private MoveEventListener mListener;
    public void setMoveEventListener(MoveEventListener listener) {
        this.mListener = listener;
    }
    public GuideBannerHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(Integer data, int position, int pageSize) {
        ImageView view = findView(R.id.iv_image);
        view.setBackgroundResource(data);
        view.setOnTouchListener(new View.OnTouchListener() {
            // Per-view gesture state; fired resets on each ACTION_DOWN, so one drag fires at most
            // once.
            float startX, endX;
            boolean fired;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        fired = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        endX = event.getX();
                        if (position == 2) {
                            //如果是第三张
                            if ((startX - endX) >= 15 && !fired) {
                                fired = true;
                                if (mListener != null) {
                                    mListener.lastMoveEvent(false);
                                }
                            }
                        }
                        break;
                }
                // Returning true consumes every touch event on the image.
                return true;
            }
        });
    }
}
