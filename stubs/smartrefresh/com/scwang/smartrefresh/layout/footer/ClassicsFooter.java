/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.footer.ClassicsFooter):
 * the classic footer row, a spinner and a text that follows the load-more state; after
 * setNoMoreData(true) it shows REFRESH_FOOTER_NOTHING.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.internal.ClassicsAbstract;
import com.scwang.smartrefresh.layout.constant.RefreshState;

/**
 * Shows a spinner and one text line that follows the load-more state, and keeps the no-more-data
 * text once setNoMoreData(true) is called. Unlike the library's footer it has no arrow, and
 * onFinish returns nothing, so the stored finish duration never sets a closing delay the way the
 * library's returned delay does.
 */
public class ClassicsFooter extends ClassicsAbstract implements RefreshFooter {

    public static String REFRESH_FOOTER_PULLING = "上拉加载更多";
    public static String REFRESH_FOOTER_RELEASE = "释放立即加载";
    public static String REFRESH_FOOTER_LOADING = "正在加载...";
    public static String REFRESH_FOOTER_FINISH = "加载完成";
    public static String REFRESH_FOOTER_FAILED = "加载失败";
    public static String REFRESH_FOOTER_NOTHING = "没有更多数据了";

    protected boolean mNoMoreData = false;
    protected int mFinishDuration = 400;

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs, REFRESH_FOOTER_PULLING);
    }

    /** Size of the spinner, in dp. */
    public ClassicsFooter setDrawableSize(float dp) {
        LayoutParams lp = (LayoutParams) mProgressView.getLayoutParams();
        lp.width = lp.height = dp(dp);
        mProgressView.setLayoutParams(lp);
        return this;
    }

    /** How long the finished text stays before the footer closes, in ms. */
    public ClassicsFooter setFinishDuration(int delay) {
        mFinishDuration = delay;
        return this;
    }

    public int getFinishDuration() {
        return mFinishDuration;
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        if (mNoMoreData != noMoreData) {
            mNoMoreData = noMoreData;
            mProgressView.setVisibility(GONE);
            mTitleText.setText(noMoreData ? REFRESH_FOOTER_NOTHING : REFRESH_FOOTER_PULLING);
        }
        return true;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        if (mNoMoreData) {
            mTitleText.setText(REFRESH_FOOTER_NOTHING);
            mProgressView.setVisibility(GONE);
            return;
        }
        switch (newState) {
            case None:
            case PullUpToLoad:
                mTitleText.setText(REFRESH_FOOTER_PULLING);
                mProgressView.setVisibility(GONE);
                break;
            case ReleaseToLoad:
                mTitleText.setText(REFRESH_FOOTER_RELEASE);
                break;
            case Loading:
                mTitleText.setText(REFRESH_FOOTER_LOADING);
                mProgressView.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        mProgressView.setVisibility(GONE);
        if (!mNoMoreData) {
            mTitleText.setText(success ? REFRESH_FOOTER_FINISH : REFRESH_FOOTER_FAILED);
        }
    }
}
