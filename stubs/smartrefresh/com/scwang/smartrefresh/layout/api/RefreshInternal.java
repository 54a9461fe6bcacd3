/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshInternal):
 * what a header or footer view must do for its layout: give its view, follow the state, take colours.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshInternal {
    @NonNull
    View getView();

    void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);

    /** success is false when finishRefresh(false)/finishLoadMore(false) ended it. */
    void onFinish(@NonNull RefreshLayout refreshLayout, boolean success);

    /** colors[0] background, colors[1] foreground (text). */
    void setPrimaryColors(int... colors);
}
