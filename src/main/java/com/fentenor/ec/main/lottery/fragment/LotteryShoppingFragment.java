/*
 * Builds the lottery shopping screen. On lazy init it fetches the goods categories once, then
 * creates one tab title and one LotteryShoppingItemFragment per category and links the tabs to the
 * ViewPager. Tapping a tab and swiping pages both go through changeTabStyle, which makes the
 * selected title larger and bold. If the category list is empty or the request fails, no tabs or
 * pages are built. The back button finishes the host activity.
 */
package com.fentenor.ec.main.lottery.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ConvertUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.rxhttp.RxHttp;
import com.fentenor.ec.R;
import com.fentenor.ec.main.lottery.bean.LotteryShoppingGoodsCategoryBean;
import com.rxjava.rxlife.RxLife;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 抽奖购物Fragment
 */
public class LotteryShoppingFragment extends LatteFragment {

    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;

    /**
     * Stays null until the categories arrive; changeTabStyle loops over it, so it can only run
     * after initTabAndPager.
     */
    private List<LatteFragment> mListFragments;

    // 设置fragment的layout
    @Override
    public Object setLayout() {
        return R.layout.fragment_lottery_shopping;
    }

    // 绑定控件
    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mTabLayout = $(R.id.tablayout);
        mViewPager = $(R.id.viewPager);
        // The header is padded by the status bar height so it does not sit under the status bar.
        $(R.id.header).setPadding(0,LatteCache.getStatusBarHeight(),0,0);
        $(R.id.iv_back).setOnClickListener(view -> getCurrentActivity().finish());
    }

    // fragment懒加载完成后的回调方法
    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initData();
    }

    // 初始化数据
    private void initData() {
        RxHttp.postJson("/blade-goods/api/shopping/goodsCategory/list")
                .asResponseList(LotteryShoppingGoodsCategoryBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(categoryList -> {
                    // A null or empty list leaves the pager without an adapter and the tab strip
                    // empty.
                    if (categoryList != null && categoryList.size() > 0) {
                        initTabAndPager(categoryList);
                    }
                }, (error) -> error.show(getContext()));
    }

    // 初始化tab和ViewPager
    private void initTabAndPager(List<LotteryShoppingGoodsCategoryBean> categoryList) {
        // Titles and fragments are built in the same loop, so index i is both tab i and page i for
        // the same category.
        mListFragments = new ArrayList<>();
        List<String> tabTitleList = new ArrayList<>();
        int size = categoryList.size();
        for (int i = 0; i < size; i++) {
            tabTitleList.add(categoryList.get(i).name);
            mListFragments.add(LotteryShoppingItemFragment.newInstance(categoryList.get(i)));
        }

        // 设置适配器
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), mListFragments));
        // 最大预加载3页面
        mViewPager.setOffscreenPageLimit(3);

        // The title array has one entry per fragment, which matches the pager's page count.
        mTabLayout.setViewPager(mViewPager, tabTitleList.toArray(new String[tabTitleList.size()]));
        // tab切换事件
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tapping a tab also changes the pager's page, so changeTabStyle can run twice for
                // one tap; the result is the same.
                changeTabStyle(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        // 页面切换事件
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
        // Styles tab 0 directly, because no page-selected event fires for the page shown first.
        changeTabStyle(0);
        mViewPager.setCurrentItem(0, false);
    }

    // 改变tab的样式
    private void changeTabStyle(int position) {
        for (int index = 0; index < mListFragments.size(); index++) {
            if (index == position) {
                // Text size unit 0 is pixels (TypedValue.COMPLEX_UNIT_PX), so the dp value is
                // converted first: the selected tab gets 16 dp and bold, the others 15 dp and
                // regular.
                mTabLayout.getTitleView(index).setTextSize(0, ConvertUtils.dp2px(16));
                mTabLayout.getTitleView(index).getPaint().setFakeBoldText(true);
            } else {
                mTabLayout.getTitleView(index).setTextSize(0, ConvertUtils.dp2px(15));
                mTabLayout.getTitleView(index).getPaint().setFakeBoldText(false);
            }
        }
    }

    /**
     * Serves the fragments built in initTabAndPager by position; the page count is the list size.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        List<LatteFragment> list;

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
