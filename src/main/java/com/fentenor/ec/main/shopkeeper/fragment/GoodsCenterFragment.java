/*
 * Shows a title bar over a two-page ViewPager whose pages are GoodsCenterFragmentitem lists built
 * with index 0 and 1, with a SlidingTabLayout showing the two titles in mArray. Both a tab click
 * and a page swipe call changeTabStyle, which enlarges and bolds the selected title and resets the
 * other one. The left title-bar button pops this fragment and the right one opens SearchActivity.
 */
package com.fentenor.ec.main.shopkeeper.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ConvertUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.R;
import com.fentenor.ec.main.index.search.SearchActivity;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;

import java.util.ArrayList;
import java.util.List;

public class GoodsCenterFragment extends LatteFragment {
    private SlidingTabLayout mTabLayout;
    private TitleBar mTopBar;
    private ViewPager mViewPager;
    private List<LatteFragment> mListFragments;
    /**
     * Titles in the same order as the page fragments, so title i labels page i. The count must
     * stay equal to the number of pages and to the loop bound in changeTabStyle.
     */
    private String[] mArray = new String[]{"  按金额排行  ", "  按利润率排行  "};

    @Override
    public Object setLayout() {
        return R.layout.fragment_goods_center;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        initView();
    }

    private void initView() {
        mTopBar = $(R.id.topBar);
        // Pushes the title bar's content down by the status bar height reported by LatteCache.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                pop();
            }

            @Override
            public void onRightClick(View v) {
                startActivity(new Intent(getCurrentActivity(), SearchActivity.class));
            }
        });

        mViewPager = $(R.id.viewPager);
        mTabLayout =  $(R.id.tabLayout);

        mListFragments = new ArrayList<>();
        // The index reaches the page's "SELECTED" argument. There, 0 requests the sale ranking
        // endpoint and any other value requests the profit ranking endpoint.
        mListFragments.add(GoodsCenterFragmentitem.newInstance(0));
        mListFragments.add(GoodsCenterFragmentitem.newInstance(1));

        // The child fragment manager is used because the pages are nested inside this fragment
        // rather than hosted by the activity.
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), mListFragments));
        // A limit of 2 is at least the number of other pages, so both pages stay alive and
        // switching tabs does not rebuild a page or refetch its first request.
        mViewPager.setOffscreenPageLimit(2);
        // Builds the tabs from mArray against the adapter set above, so it must come after
        // setAdapter.
        mTabLayout.setViewPager(mViewPager, mArray);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                changeTabStyle(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                changeTabStyle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The starting page is styled directly here rather than through a selection callback, then
        // page 0 is selected without animation.
        changeTabStyle(0);
        mViewPager.setCurrentItem(0, false);
    }

    /**
     * The bound 2 is fixed and must match the tab count. For position 1, title 0 gets dp2px(14)
     * and normal weight, and title 1 gets dp2px(16) with fake bold. Sizes are converted to pixels
     * because the unit passed is COMPLEX_UNIT_PX.
     */
    private void changeTabStyle(int position) {
        for (int i = 0; i < 2; i++) {
            if (i == position) {
                mTabLayout.getTitleView(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtils.dp2px(16));
                mTabLayout.getTitleView(i).getPaint().setFakeBoldText(true);
            } else {
                mTabLayout.getTitleView(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtils.dp2px(14));
                mTabLayout.getTitleView(i).getPaint().setFakeBoldText(false);
            }
        }
    }

    /**
     * Serves the prebuilt fragments from the given list. getItem returns the stored instance
     * rather than creating one, and the page count is the list size.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        List<LatteFragment> list ;

        public MyPagerAdapter(@NonNull FragmentManager fm, List<LatteFragment> list) {
            super(fm);
            this.list = list;
        }

        @NonNull
        @Override
        public Fragment getItem(int i) {
            return list.get(i);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }
}
