/*
 * Hosts a title bar and two swipeable tabs of prize records, each a MyGiftRecordItemFragment
 * created with entryType 0 or 1 and titled from string resources. Tapping a tab and swiping a page
 * both route to changeTabStyle, so the selected title is drawn larger and bold. The title bar's
 * left button pops this fragment.
 */
package com.fentenor.ec.main.my.gift;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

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
import com.fentenor.ec.utils.TTAdBannerController;

import java.util.ArrayList;
import java.util.List;

public class MyGiftRecordFragment extends LatteFragment {

    @Override
    public Object setLayout() {
        return R.layout.fragment_my_gift_record;
    }

    private TitleBar mTopBar;
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<LatteFragment> mListFragments;
    private TTAdBannerController mTTAdController;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mTopBar = $(R.id.topBar);
        // Top padding equal to the status bar height keeps the bar's content below the status bar.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                pop();
            }
        });
        mTabLayout = $(R.id.tabLayout);
        mViewPager = $(R.id.viewPager);
        initTabAndPager();
    }

    private void initTabAndPager() {
        mListFragments = new ArrayList<>();
        // List order must match the titles array below: page 0 (entryType 0) gets gift_big_wheel
        // and page 1 (entryType 1) gets gift_sign_in_polite.
        mListFragments.add(MyGiftRecordItemFragment.newInstance(0));
        mListFragments.add(MyGiftRecordItemFragment.newInstance(1));
        // The child fragment manager is used because the pages live inside this fragment.
        MyGiftRecordFragment.MyPagerAdapter pageAdapter = new MyGiftRecordFragment.MyPagerAdapter(getChildFragmentManager(), mListFragments);

        mViewPager.setAdapter(pageAdapter);
        // With a limit of 2, both pages stay created while the user switches between them.
        mViewPager.setOffscreenPageLimit(2);
        String[] titles = {getString(R.string.gift_big_wheel),
                getString(R.string.gift_sign_in_polite)};
        mTabLayout.setViewPager(mViewPager, titles);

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
        // Styles tab 0 directly instead of waiting for a page-change callback for the initial
        // page.
        changeTabStyle(0);
        mViewPager.setCurrentItem(0, false);
    }

    /**
     * Loops over a fixed count of 2, matching the two tabs built in initTabAndPager. Sizes are
     * converted from dp to px because setTextSize is given COMPLEX_UNIT_PX. Example: position 1
     * makes tab 1 16dp and bold, and tab 0 15dp and regular.
     */
    private void changeTabStyle(int position) {
        for (int i = 0; i < 2; i++) {
            if (i == position) {
                mTabLayout.getTitleView(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtils.dp2px(16));
                mTabLayout.getTitleView(i).getPaint().setFakeBoldText(true);
            } else {
                mTabLayout.getTitleView(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtils.dp2px(15));
                mTabLayout.getTitleView(i).getPaint().setFakeBoldText(false);
            }
        }
    }

    /**
     * Serves fragments from the shared list by index; getItem returns the same prebuilt instance
     * each time instead of creating a new one.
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
}
