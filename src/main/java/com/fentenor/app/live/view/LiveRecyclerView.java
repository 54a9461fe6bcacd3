/*
 * RecyclerView that fades out content only at its top edge; every constructor turns on a 100px
 * vertical fading edge.
 */
package com.fentenor.app.live.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class LiveRecyclerView extends RecyclerView {

    public LiveRecyclerView(Context context) {
        super(context);
        initView();
    }

    public LiveRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LiveRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setVerticalFadingEdgeEnabled(true);
        setFadingEdgeLength(100);
    }
    @Override
    protected float getTopFadingEdgeStrength() {
        return super.getTopFadingEdgeStrength();
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        // Reporting zero strength hides the bottom fade whatever the scroll position, while the
        // top keeps the default strength.
        return 0;
    }
}
