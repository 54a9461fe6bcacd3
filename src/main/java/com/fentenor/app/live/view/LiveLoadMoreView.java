/*
 * Footer for a paged list that shows one of four states from the live_load_more layout: a tappable
 * prompt to load more, loading, failed with a message, and no more data, or hides them all. Each
 * switch method sets the visibility of all four views, so the result does not depend on the
 * previous state. A tap on the prompt view reaches the caller only through the
 * LiveLoadMoreViewListener given to setListener.
 */
package com.fentenor.app.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fentenor.app.live.R;
import com.fentenor.app.live.listener.LiveLoadMore;

public class LiveLoadMoreView extends FrameLayout {

    private View mLoadMoreEnterView;
    private View mLoadMoreLoadingView;
    private View mLoadMoreLoadFailView;
    private View mLoadMoreLoadEndView;
    private TextView mTvPrompt;
    private LiveLoadMore.LiveLoadMoreViewListener listener;

    public LiveLoadMoreView(Context context) {
        super(context);
        initView(context);
    }

    public LiveLoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiveLoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    void initView(Context context) {
        // Passing this as the root attaches the layout to this FrameLayout and returns it, so the
        // lookups below search the inflated children.
        View inflate = LayoutInflater.from(context).inflate(R.layout.live_load_more, this);
        mLoadMoreEnterView = inflate.findViewById(R.id.load_more_enter_view);
        mLoadMoreLoadingView = inflate.findViewById(R.id.load_more_loading_view);
        mTvPrompt = inflate.findViewById(R.id.tv_prompt);
        mLoadMoreLoadFailView = inflate.findViewById(R.id.load_more_load_fail_view);
        mLoadMoreLoadEndView = inflate.findViewById(R.id.load_more_load_end_view);

        // Only the prompt view gets a click handler here. A tap before setListener, or after it is
        // given null, does nothing.
        mLoadMoreEnterView.setOnClickListener(v -> {
            if(listener != null){
                listener.loadMore();
            }
        });

    }

    /**
     * GONE rather than INVISIBLE, so the footer takes up no space.
     */
    public void switchNone() {
        mLoadMoreEnterView.setVisibility(GONE);
        mLoadMoreLoadingView.setVisibility(GONE);
        mLoadMoreLoadFailView.setVisibility(GONE);
        mLoadMoreLoadEndView.setVisibility(GONE);
    }

    public void switchEnterMore() {
        mLoadMoreEnterView.setVisibility(VISIBLE);
        mLoadMoreLoadingView.setVisibility(GONE);
        mLoadMoreLoadFailView.setVisibility(GONE);
        mLoadMoreLoadEndView.setVisibility(GONE);
    }

    public void switchLoading() {
        mLoadMoreEnterView.setVisibility(GONE);
        mLoadMoreLoadingView.setVisibility(VISIBLE);
        mLoadMoreLoadFailView.setVisibility(GONE);
        mLoadMoreLoadEndView.setVisibility(GONE);
    }

    /**
     * Only this state writes mTvPrompt. The other switch methods leave the last error text in
     * place.
     */
    public void switchError(String error) {
        mLoadMoreEnterView.setVisibility(GONE);
        mLoadMoreLoadingView.setVisibility(GONE);
        mLoadMoreLoadFailView.setVisibility(VISIBLE);
        mLoadMoreLoadEndView.setVisibility(GONE);
        mTvPrompt.setText(error);
    }

    public void switchLoadEnd() {
        mLoadMoreEnterView.setVisibility(GONE);
        mLoadMoreLoadingView.setVisibility(GONE);
        mLoadMoreLoadFailView.setVisibility(GONE);
        mLoadMoreLoadEndView.setVisibility(VISIBLE);
    }

    /**
     * Replaces any earlier listener, so only one receives loadMore calls.
     */
    public void setListener(LiveLoadMore.LiveLoadMoreViewListener listener){
        this.listener = listener;
    }
}
