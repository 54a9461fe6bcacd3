/*
 * Builds the after-sale hub: a title bar plus four swipeable tabs. The pages are one
 * AfterSaleItemFragment and three AfterSaleItemTwoFragment pages created with arguments 1, 2 and
 * 3. The tab strip and pager are linked, and both tab taps and page swipes call changeTabStyle so
 * the current title is larger and bold. The back button finishes the hosting activity.
 */
package com.fentenor.ec.main.my.aftersale;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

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
import com.fentenor.ec.titlebar.OnTitleBarClickListener;

import java.util.ArrayList;
import java.util.List;

public class AfterSaleFragment extends LatteFragment {

    private TitleBar mTopBar;
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;

    /**
     * Page fragments in tab order; index i is shown under tabs[i].
     */
    private List<LatteFragment> mListFragments;

    @Override
    public Object setLayout() {
        return R.layout.fragment_after_sale;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        mTopBar = $(R.id.topBar);
        mTopBar.setTitle("退换/售后");
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);

        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                getCurrentActivity().finish();
            }
        });
        mTabLayout = $(R.id.tabLayout);
        mViewPager = $(R.id.viewPager);
        initTabAndPager();
    }

    private void initTabAndPager() {
        mListFragments = new ArrayList<>();
        // This order must match the title order in tabs below.
        mListFragments.add(AfterSaleItemFragment.newInstance());
        mListFragments.add(AfterSaleItemTwoFragment.newInstance(1));
        mListFragments.add(AfterSaleItemTwoFragment.newInstance(2));
        mListFragments.add(AfterSaleItemTwoFragment.newInstance(3));
        MyPagerAdapter pagerAdapter = new MyPagerAdapter(getChildFragmentManager(), mListFragments);
        mViewPager.setAdapter(pagerAdapter);
        // With four pages, a limit of 4 keeps every page's view alive while switching tabs.
        mViewPager.setOffscreenPageLimit(4);

        String[] tabs = new String[]{
                getString(R.string.after_sale_apply),
                getString(R.string.after_sale_handle),
                getString(R.string.after_sale_apply_record),
                getString(R.string.after_sale_apply_evaluation)
        };

        // Binds the titles to the pager pages; the array length must equal the page count.
        mTabLayout.setViewPager(mViewPager, tabs);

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

        // Sets the initial state: the first tab is styled and shown without animation.
        changeTabStyle(0);
        mViewPager.setCurrentItem(0, false);
    }

    /**
     * A FragmentPagerAdapter over the fixed list, attached to the child fragment manager so the
     * pages belong to this fragment.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        List<LatteFragment> list;

        public MyPagerAdapter(FragmentManager fm, List<LatteFragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int i) {
            return list.get(i);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    private void changeTabStyle(int position) {
        // The loop bound 4 equals the tab count, so adding a tab needs this changed too. Sizes go
        // from dp to pixels: 16 for the selected tab and 14 for the others.
        for (int i = 0; i < 4; i++) {
            if (i == position) {
                mTabLayout.getTitleView(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtils.dp2px(16));
                mTabLayout.getTitleView(i).getPaint().setFakeBoldText(true);
            } else {
                mTabLayout.getTitleView(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtils.dp2px(14));
                mTabLayout.getTitleView(i).getPaint().setFakeBoldText(false);
            }
        }
    }
}
