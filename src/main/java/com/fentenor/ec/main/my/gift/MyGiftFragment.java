/*
 * Gift page holding three tabs in a ViewPager: two MyGiftItemFragment lists, created with types 2
 * and 1, and a coupon list. The type argument picks the starting tab. Both tab taps and page
 * swipes call changeTabStyle, which enlarges and bolds the selected title. The left title button
 * finishes the host activity, and the right one opens MyGiftRecordFragment.
 */
package com.fentenor.ec.main.my.gift;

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
import com.fentenor.ec.main.my.coupon.MyCouponItemNewFragment;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.fentenor.ec.utils.TTAdBannerController;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的礼品
 */
public class MyGiftFragment extends LatteFragment {

    private TitleBar mTopBar;
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<LatteFragment> mListFragments;
    /**
     * Used as a page index: 1 selects the sign-in tab, 2 the coupon tab, and any other value the
     * first tab.
     */
    private int type = 0;//0 大转盘，1：签到有礼
    private TTAdBannerController mTTAdController;

    @Override
    public Object setLayout() {
        return R.layout.fragment_my_gift;
    }

    public static MyGiftFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        MyGiftFragment fragment = new MyGiftFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Defaults to 0 when the key is missing.
            type = arguments.getInt("type");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        mTopBar = $(R.id.topBar);
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                // Finishes the whole host activity instead of popping this fragment.
                getCurrentActivity().finish();
            }

            @Override
            public void onRightClick(View v) {
                super.onRightClick(v);
                start(new MyGiftRecordFragment());
            }
        });
        mTabLayout = $(R.id.tabLayout);
        mViewPager = $(R.id.viewPager);

        initTabAndPager();
    }


    private void initTabAndPager() {

        mListFragments = new ArrayList<>();
        // The order of this list must match mTitles below: index 0 big wheel, 1 sign-in, 2
        // coupons.
        mListFragments.add(MyGiftItemFragment.newInstance(2));
        mListFragments.add(MyGiftItemFragment.newInstance(1));
        mListFragments.add(new MyCouponItemNewFragment());

        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager(), mListFragments);
        mViewPager.setAdapter(adapter);
        // With three pages and a limit of 3, every page stays alive, so switching tabs does not
        // recreate them.
        mViewPager.setOffscreenPageLimit(3);

        // Titles are matched to pages by index, so they must stay in the same order as
        // mListFragments.
        String[] mTitles = new String[]{
                getString(R.string.gift_big_wheel),
                getString(R.string.gift_sign_in_polite),
                "优惠券"
        };

        mTabLayout.setViewPager(mViewPager, mTitles);
        // changeTabStyle only sets sizes and bold, so it is harmless when a tap and the resulting
        // page change both call it.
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
        //逻辑处理
        if (type == 1 || type == 2) {
            changeTabStyle(type);
            mViewPager.setCurrentItem(type, false);
        } else {
            changeTabStyle(0);
            mViewPager.setCurrentItem(0, false);
        }
    }

    /**
     * Serves the prebuilt fragment list by position instead of creating fragments on demand.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        List<LatteFragment> list;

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


    /**
     * 改变TabStyle的大小
     */
    private void changeTabStyle(int position) {
        // The bound 3 equals the tab count and must change with it, or some titles are skipped or
        // getTitleView is asked for a missing index.
        for (int i = 0; i < 3; i++) {
            if (i == position) {
                // Unit 0 is TypedValue.COMPLEX_UNIT_PX, hence dp2px: 16dp for the selected title,
                // 15dp for the others.
                mTabLayout.getTitleView(i).setTextSize(0, ConvertUtils.dp2px(16));
                mTabLayout.getTitleView(i).getPaint().setFakeBoldText(true);
            } else {
                mTabLayout.getTitleView(i).setTextSize(0, ConvertUtils.dp2px(15));
                mTabLayout.getTitleView(i).getPaint().setFakeBoldText(false);
            }
        }
    }


}
