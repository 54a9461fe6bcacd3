/*
 * Shows data items as `ViewPager` pages, each built once by a `HolderCreator` in `setPages`. The
 * views are held in `mPageViews`; the adapter only attaches and detaches them. An internal page
 * listener keeps an optional `IndicatorView` on the selected page and forwards every callback to
 * one outer listener. Auto turning is a `Runnable` on a main-thread `Handler` that reposts itself
 * each interval while `mTurning` holds. It is stopped on detach and restarted on reattach if it
 * was running.
 */
package com.fentenor.app.live.view.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager 加 HolderCreator 生成页面，可自动翻页，两侧页面可露出一部分。
 * 调用顺序：setHolderCreator → setPageMargin → setPages。
 */
public class Banner extends RelativeLayout {
    /** 自动翻页间隔 */
    private static final long TURNING_INTERVAL = 3000;

    private final ViewPager mViewPager;
    private final List<Object> mPages = new ArrayList<>();
    private final List<View> mPageViews = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private HolderCreator mHolderCreator;
    private IndicatorView mIndicatorView;
    private OnPageClickListener mOnPageClickListener;
    private ViewPager.OnPageChangeListener mOuterPageChangeListener;
    private boolean mAutoPlay = true;
    /**
     * The turning task checks this flag each time it fires, so clearing it ends the loop even if a
     * post is already queued.
     */
    private boolean mTurning = false;
    /**
     * Records whether turning was active when the view left the window, so that
     * `onAttachedToWindow` can resume it.
     */
    private boolean mTurningBeforeDetach = false;

    private final Runnable mTurningTask = new Runnable() {
        @Override
        public void run() {
            // `count` is read from `mPages` on each run, so a `setPages` call made in between is
            // picked up.
            int count = mPages.size();
            if (mTurning && count > 1) {
                // The modulo wraps the last page back to the first: with 3 pages and current item
                // 2, the next item is (2+1)%3 = 0.
                mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % count, true);
                mHandler.postDelayed(this, TURNING_INTERVAL);
            }
        }
    };

    public interface OnPageClickListener {
        void onPageClick(View view, int position);
    }

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mViewPager = new ViewPager(context);
        // Not clipping to padding lets the neighbouring pages draw into the side padding set by
        // `setPageMargin`, so they peek at the edges.
        mViewPager.setClipToPadding(false);
        // Keeps up to two pages on each side attached, so the peeking neighbours already exist
        // when the pager settles.
        mViewPager.setOffscreenPageLimit(2);
        setClipChildren(false);
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Only one outer listener is held; a later `setOuterPageChangeListener` replaces the
        // previous one instead of adding to it.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (mOuterPageChangeListener != null) {
                    mOuterPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mIndicatorView != null) {
                    mIndicatorView.setCurrent(position);
                }
                if (mOuterPageChangeListener != null) {
                    mOuterPageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (mOuterPageChangeListener != null) {
                    mOuterPageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * @param attachToBanner true 时把指示器放到轮播底部居中；false 时指示器在别处的布局里
     */
    public Banner setIndicator(IndicatorView indicatorView, boolean attachToBanner) {
        // Only an indicator this banner added to itself is removed; one placed in another layout
        // is left where it is.
        if (mIndicatorView != null && mIndicatorView.getParent() == this) {
            removeView(mIndicatorView);
        }
        mIndicatorView = indicatorView;
        if (indicatorView != null && attachToBanner) {
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_BOTTOM);
            lp.addRule(CENTER_HORIZONTAL);
            // The attached indicator sits 8 dp above the bottom edge, converted to pixels by the
            // display density.
            lp.bottomMargin = (int) (getResources().getDisplayMetrics().density * 8);
            addView(indicatorView, lp);
        }
        if (indicatorView != null) {
            // The indicator gets the current page count, so it is correct even if it is set after
            // `setPages`.
            indicatorView.setPageCount(mPages.size());
        }
        return this;
    }

    public Banner setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        // Turning auto-play off stops turning immediately, but turning it on does not start it;
        // `startTurning` or `setPages` does that.
        if (!autoPlay) {
            stopTurning();
        }
        return this;
    }

    public Banner setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        mViewPager.setPageTransformer(reverseDrawingOrder, transformer);
        return this;
    }

    public Banner setHolderCreator(HolderCreator holderCreator) {
        mHolderCreator = holderCreator;
        return this;
    }

    public Banner setOnPageClickListener(OnPageClickListener listener) {
        mOnPageClickListener = listener;
        return this;
    }

    public Banner setOuterPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mOuterPageChangeListener = listener;
        return this;
    }

    /**
     * @param leftMargin  当前页左侧露出上一页的宽度
     * @param rightMargin 当前页右侧露出下一页的宽度
     * @param pageMargin  页面之间的间距
     */
    public Banner setPageMargin(int leftMargin, int rightMargin, int pageMargin) {
        // The left and right padding is the width of the neighbouring pages that shows beside the
        // current one.
        mViewPager.setPadding(leftMargin, 0, rightMargin, 0);
        mViewPager.setPageMargin(pageMargin);
        return this;
    }

    /**
     * 设置数据，每一项由 HolderCreator 生成一页，回到第一页
     */
    public void setPages(List<?> pages) {
        // Turning stops first so the task cannot advance a pager whose adapter and pages are being
        // replaced.
        stopTurning();
        mPages.clear();
        mPageViews.clear();
        if (pages != null) {
            mPages.addAll(pages);
        }
        for (int i = 0; i < mPages.size(); i++) {
            // With no creator set, each item gets an empty `View`, so the page count still equals
            // the data size.
            View view = mHolderCreator == null ? new View(getContext())
                    : mHolderCreator.createView(getContext(), i, mPages.get(i));
            // The click reports the index in the list passed to `setPages`, captured per page.
            final int position = i;
            view.setOnClickListener(v -> {
                if (mOnPageClickListener != null) {
                    mOnPageClickListener.onPageClick(v, position);
                }
            });
            mPageViews.add(view);
        }
        // A fresh adapter makes the pager drop its old pages and read the new count;
        // `setCurrentItem(0, false)` then jumps to the first page without animating.
        mViewPager.setAdapter(new BannerPagerAdapter());
        mViewPager.setCurrentItem(0, false);
        if (mIndicatorView != null) {
            mIndicatorView.setPageCount(mPages.size());
        }
        // Turning restarts only with auto-play on; `startTurning` also needs more than one page.
        if (mAutoPlay) {
            startTurning();
        }
    }

    /**
     * 当前显示的页面，没有数据时为 null
     */
    @Nullable
    public View getCurrentView() {
        int current = mViewPager.getCurrentItem();
        // With no pages the pager reports item 0, which fails the size check and yields null.
        return current >= 0 && current < mPageViews.size() ? mPageViews.get(current) : null;
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    public void startTurning() {
        // Removing any queued post first means repeated calls never run two turning loops at once.
        mHandler.removeCallbacks(mTurningTask);
        mTurning = mAutoPlay && mPages.size() > 1;
        if (mTurning) {
            mHandler.postDelayed(mTurningTask, TURNING_INTERVAL);
        }
    }

    public void stopTurning() {
        mTurning = false;
        mHandler.removeCallbacks(mTurningTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mTurningBeforeDetach) {
            mTurningBeforeDetach = false;
            startTurning();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag is captured before `stopTurning` clears `mTurning`.
        mTurningBeforeDetach = mTurning;
        stopTurning();
        super.onDetachedFromWindow();
    }

    private class BannerPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mPageViews.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View view = mPageViews.get(position);
            // A `ViewGroup` throws if it is asked to add a child that still has a parent, so the
            // reused view is detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Only the view is detached; it stays in `mPageViews` and is re-added when the page
            // returns.
            container.removeView((View) object);
        }
    }
}
