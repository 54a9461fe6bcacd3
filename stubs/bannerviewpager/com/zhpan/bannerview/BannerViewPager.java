// Stand-in for BannerViewPager (com.zhpan.bannerview): a ViewPager2 banner with optional loop, auto play,
// page clicks and an indicator view laid over it.
package com.zhpan.bannerview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.MarginPageTransformer;
import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.indicator.base.BaseIndicatorView;

import java.util.List;

public class BannerViewPager<T, VH extends BaseViewHolder<T>> extends FrameLayout {

    public interface OnPageClickListener {
        void onPageClick(int position);
    }

    private final ViewPager2 mViewPager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BaseBannerAdapter<T, VH> mAdapter;
    private BaseIndicatorView mIndicatorView;
    private OnPageClickListener mPageClickListener;
    private boolean mAutoPlay;
    private boolean mCanLoop = true;
    private boolean mLooping;
    private int mInterval = 3000;
    private int mIndicatorVisibility = View.VISIBLE;
    private int mIndicatorGravity = 0;
    private final int[] mIndicatorMargin = new int[4];

    private final Runnable mLoopRunnable = new Runnable() {
        @Override
        public void run() {
            int count = mAdapter == null ? 0 : mAdapter.getItemCount();
            if (count > 1) {
                int next = mViewPager.getCurrentItem() + 1;
                // With looping on, this stub jumps from the last page straight back to page 0
                // without animation, and a swipe cannot go past either end; the library's
                // BannerViewPager instead gives ViewPager2 a far larger page count and maps each
                // position back into the list, so the loop keeps scrolling forward smoothly.
                if (next >= count) next = mCanLoop ? 0 : -1;
                if (next >= 0) mViewPager.setCurrentItem(next, next != 0);
            }
            if (mLooping) mHandler.postDelayed(this, mInterval);
        }
    };

    public BannerViewPager(Context context) {
        this(context, null);
    }

    public BannerViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager2(context);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                if (mIndicatorView != null) mIndicatorView.onPageSelected(position);
            }
        });
    }

    public BannerViewPager<T, VH> setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        if (!autoPlay) stopLoop();
        return this;
    }

    public BannerViewPager<T, VH> setCanLoop(boolean canLoop) {
        mCanLoop = canLoop;
        return this;
    }

    public BannerViewPager<T, VH> setInterval(int interval) {
        mInterval = interval;
        return this;
    }

    /** The page change animation length is ViewPager2's own. */
    public BannerViewPager<T, VH> setScrollDuration(int scrollDuration) {
        return this;
    }

    public BannerViewPager<T, VH> setRevealWidth(int revealWidth) {
        RecyclerView recyclerView = (RecyclerView) mViewPager.getChildAt(0);
        recyclerView.setPadding(revealWidth, 0, revealWidth, 0);
        recyclerView.setClipToPadding(false);
        return this;
    }

    public BannerViewPager<T, VH> setPageMargin(int pageMargin) {
        mViewPager.setPageTransformer(new MarginPageTransformer(pageMargin));
        return this;
    }

    public BannerViewPager<T, VH> setPageTransformer(ViewPager2.PageTransformer transformer) {
        mViewPager.setPageTransformer(transformer);
        return this;
    }

    public BannerViewPager<T, VH> setOrientation(int orientation) {
        mViewPager.setOrientation(orientation);
        return this;
    }

    public BannerViewPager<T, VH> setUserInputEnabled(boolean enabled) {
        mViewPager.setUserInputEnabled(enabled);
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorVisibility(int visibility) {
        mIndicatorVisibility = visibility;
        if (mIndicatorView != null) mIndicatorView.setVisibility(visibility);
        return this;
    }

    /** 0 centre, 2 start, 4 end of the bottom edge. */
    public BannerViewPager<T, VH> setIndicatorGravity(int gravity) {
        mIndicatorGravity = gravity;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorMargin(int left, int top, int right, int bottom) {
        mIndicatorMargin[0] = left;
        mIndicatorMargin[1] = top;
        mIndicatorMargin[2] = right;
        mIndicatorMargin[3] = bottom;
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorView(BaseIndicatorView indicatorView) {
        mIndicatorView = indicatorView;
        return this;
    }

    /** The built-in indicator's look: this stand-in shows only an indicator view given by setIndicatorView. */
    public BannerViewPager<T, VH> setIndicatorSlideMode(int slideMode) {
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorStyle(int style) {
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorSliderGap(int gap) {
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorHeight(int height) {
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorSliderColor(int normalColor, int checkedColor) {
        return this;
    }

    public BannerViewPager<T, VH> setIndicatorSliderWidth(int normalWidth, int checkedWidth) {
        return this;
    }

    public BannerViewPager<T, VH> setAdapter(BaseBannerAdapter<T, VH> adapter) {
        mAdapter = adapter;
        return this;
    }

    public BannerViewPager<T, VH> setOnPageClickListener(OnPageClickListener listener) {
        mPageClickListener = listener;
        return this;
    }

    public BannerViewPager<T, VH> registerOnPageChangeCallback(ViewPager2.OnPageChangeCallback callback) {
        mViewPager.registerOnPageChangeCallback(callback);
        return this;
    }

    public void create() {
        create(null);
    }

    public void create(List<T> data) {
        if (mAdapter == null) throw new NullPointerException("You must set adapter for BannerViewPager");
        mAdapter.setPageClickListener(mPageClickListener);
        mViewPager.setAdapter(mAdapter);
        if (mIndicatorView != null && mIndicatorView.getParent() == null) {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.BOTTOM | (mIndicatorGravity == 2 ? Gravity.START : mIndicatorGravity == 4 ? Gravity.END : Gravity.CENTER_HORIZONTAL);
            lp.setMargins(mIndicatorMargin[0], mIndicatorMargin[1], mIndicatorMargin[2], mIndicatorMargin[3]);
            mIndicatorView.setVisibility(mIndicatorVisibility);
            addView(mIndicatorView, lp);
        }
        refreshData(data);
    }

    public void refreshData(List<T> data) {
        if (mAdapter == null) return;
        stopLoop();
        mAdapter.setData(data);
        if (mIndicatorView != null) mIndicatorView.setPageSize(mAdapter.getItemCount());
        if (mAdapter.getItemCount() > 0) mViewPager.setCurrentItem(0, false);
        if (mAutoPlay) startLoop();
    }

    public List<T> getData() {
        return mAdapter.getData();
    }

    public void startLoop() {
        if (mLooping || !mAutoPlay || mAdapter == null || mAdapter.getItemCount() < 2) return;
        mLooping = true;
        mHandler.postDelayed(mLoopRunnable, mInterval);
    }

    public void stopLoop() {
        mLooping = false;
        mHandler.removeCallbacks(mLoopRunnable);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopLoop();
        super.onDetachedFromWindow();
    }
}
