/*
 * Income detail screen with a three-page ViewPager driven by a SlidingTabLayout. The tabs are all,
 * income and expense, and each page is a DtailFragment created with index 0, 1 or 2. onBindView
 * sets up the title bar, whose back button finishes the whole activity, then initTabAndPager
 * builds the pages and links the tabs to the pager. Both tab taps and page swipes call
 * changeTabStyle, which enlarges and bolds the selected title, so the style follows the current
 * page however it was reached.
 */
package com.fentenor.ec.main.my.wallet;

import android.os.Bundle;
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
import com.fentenor.ec.titlebar.OnTitleBarClickListener;

import java.util.ArrayList;
import java.util.List;

public class IncomeDetailFragment extends LatteFragment {

    private TitleBar mTopBar;
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<LatteFragment> mListFragments;

    @Override
    public Object setLayout() {
        return R.layout.fragment_income_detail;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, @NonNull View rootView) {
        mTopBar = $(R.id.topBar);
        mTopBar.setTitle("收益明细");
        // Top padding equal to the cached status bar height places the bar's content below the
        // status bar.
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
        mListFragments.add(DtailFragment.newInstance(0));
        mListFragments.add(DtailFragment.newInstance(1));
        mListFragments.add(DtailFragment.newInstance(2));


        // The child fragment manager is used because the pages live inside this fragment.
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), mListFragments));

        // tab
        String[] titles = {"  全部  ", "  收入   ", "  支出   "};
        // Title order must match page order: index 0 all, 1 income, 2 expense.
        mTabLayout.setViewPager(mViewPager, titles);

        // tab逻辑
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Reselecting the current tab does nothing; only a new selection restyles.
                changeTabStyle(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // 滑动切换页面时同步tab样式
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i2) {

            }

            @Override
            public void onPageSelected(final int position) {
                changeTabStyle(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // The first tab is styled directly instead of relying on a selection callback, then page 0
        // is shown without animation.
        changeTabStyle(0);
        mViewPager.setCurrentItem(0, false);

    }


    private void changeTabStyle(int position) {

        // 选中的tab标题字体加大加粗
        for (int i = 0; i < 3; i++) {
            if (i == position) {
                mTabLayout.getTitleView(i).setTextSize(0, ConvertUtils.dp2px(16));
                mTabLayout.getTitleView(i).getPaint().setFakeBoldText(true);
            } else {
                mTabLayout.getTitleView(i).setTextSize(0, ConvertUtils.dp2px(14));
                mTabLayout.getTitleView(i).getPaint().setFakeBoldText(false);
            }
        }
    }

    /**
     * Returns the prebuilt pages by position; its count is the list size, three here.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        List<LatteFragment> list = null;

        public MyPagerAdapter(FragmentManager fm, List<LatteFragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }


}
