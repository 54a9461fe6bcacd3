/*
 * Shows the member's coupons in three swipeable tabs: unused, used and expired. Each tab is a
 * MyCouponItemFragment for status 0, 1 or 3. onBindView sets up the title bar, whose left button
 * finishes the activity, and then builds the pager and the tab strip. Each page posts its loaded
 * count over EventBus, and this fragment writes that count into the matching tab title. Both tab
 * taps and page swipes go through changeTabStyle, which enlarges and bolds the selected title.
 */
package com.fentenor.ec.main.my.coupon;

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
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCouponFragment extends LatteFragment {
    private TitleBar mTopBar;
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<LatteFragment> mListFragments;
    /**
     * Tab titles in page order. When a count event arrives, the matching entry is replaced with a
     * title that includes the count, so indexes 0, 1 and 2 match statuses 0, 1 and 3.
     */
    private String[] mArray = new String[]{"  未使用  ","  已使用   ","  已过期   "};

    @Override
    public Object setLayout() {
        return R.layout.fragment_my_coupon;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        //注册
        EventBusUtil.register(this);
        mTopBar =  $(R.id.topBar);
        mTopBar.setTitle("我的优惠券");
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(),0,0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                getCurrentActivity().finish();
            }
        });
        mViewPager =  $(R.id.viewPager);
        mTabLayout =  $(R.id.tabLayout);
        initTabAndPager();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onBindView, so count events stop reaching this fragment
        // once it is destroyed.
        EventBusUtil.unregister(this);
    }

    private void initTabAndPager() {
        mListFragments = new ArrayList<>();
        // Pages are built for statuses 0, 1 and 3, with none for status 2, so tab index 2 shows
        // status 3.
        mListFragments.add(MyCouponItemFragment.newInstance(0));
        mListFragments.add(MyCouponItemFragment.newInstance(1));
        mListFragments.add(MyCouponItemFragment.newInstance(3));
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager(), mListFragments);
        mViewPager.setAdapter(adapter);
        mTabLayout.setViewPager(mViewPager,mArray);
        // A limit of 3 reaches every other page, so the pager creates all three fragments up front
        // and each can load and post its count before its tab is opened.
        mViewPager.setOffscreenPageLimit(3);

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
        // No selection callback fires for the starting page, so its style is applied here;
        // setCurrentItem(0, false) selects that page without a scroll animation.
        changeTabStyle(0);
        mViewPager.setCurrentItem(0, false);
    }

    /**
     * Runs on the main thread because it changes views. The event's couponStatus picks the title:
     * for example, status 3 with availableCount 4 sets mArray[2] to the expired title followed by
     * "(4)". Other statuses change no title but still rebuild the tabs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateMyCouponCountEvent(UpdateMyCouponCountEvent updateMyCouponCountEvent) {
        if (updateMyCouponCountEvent.couponStatus == 0) {
            mArray[0] = "  未使用(" + updateMyCouponCountEvent.availableCount + ")  ";
        } else if (updateMyCouponCountEvent.couponStatus == 1) {
            mArray[1] = "  已使用(" + updateMyCouponCountEvent.availableCount + ")  ";
        } else if (updateMyCouponCountEvent.couponStatus == 3) {
            mArray[2] = "  已过期(" + updateMyCouponCountEvent.availableCount + ")  ";
        }
        // setViewPager rebuilds the tab titles from mArray, which drops the size and bold styling
        // set earlier, so the current tab's style is applied again.
        mTabLayout.setViewPager(mViewPager,mArray);
        changeTabStyle(mTabLayout.getCurrentTab());
    }

    /**
     * The loop is fixed at three tabs. dp2px already returns pixels, so sizes are set in
     * COMPLEX_UNIT_PX: 16dp bold for the selected tab and 14dp regular for the others.
     */
    private void changeTabStyle(int position) {
        for (int i = 0; i < 3; i++) {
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
     * Serves the prebuilt fragment instances by index, and its count is the list size (3 here).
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
