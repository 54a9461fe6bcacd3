/*
 * Category goods page with a title bar: back finishes the activity and the right button opens
 * search. onCreate reads the id and name from arguments, and onBindView binds the views before
 * requesting the child categories of that id. Only after the response arrives does it prepend an
 * "全部" tab with id -1 and build one SortGoodsListItemFragment per tab. These fragments go into a
 * ViewPager tied to a SlidingTabLayout, whose selected title is drawn bold.
 */
package com.fentenor.ec.main.sort.goodlist;

import android.content.Intent;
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
import com.fentenor.core.rxhttp.RxHttp;
import com.fentenor.core.rxhttp.OnError;
import com.fentenor.ec.R;
import com.fentenor.ec.main.index.search.SearchActivity;
import com.fentenor.ec.main.sort.bean.SortGoodsTabBean;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.rxjava.rxlife.RxLife;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: <商品分类列表页面><br>
 */
public class SortGoodsListFragment extends LatteFragment {
    private long mId;
    private String mName;

    private TitleBar mTopBar;
    private SlidingTabLayout mTabLayout;
    private List<String> mTabList;
    private ViewPager mViewPager;
    private List<LatteFragment> mListFragments;

    /**
     * Arguments use the activity's keys, so onCreate reads the same values back.
     */
    public static SortGoodsListFragment newInstance(long id, String name) {
        Bundle bundle = new Bundle();
        bundle.putLong(SortGoodsListActivity.DATA_ID, id);
        bundle.putString(SortGoodsListActivity.DATA_NAME, name);
        SortGoodsListFragment fragment = new SortGoodsListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, mId stays 0 and mName stays null.
        if (bundle != null) {
            mId = bundle.getLong(SortGoodsListActivity.DATA_ID);
            mName = bundle.getString(SortGoodsListActivity.DATA_NAME);
        }
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_sort_goods_list;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        mTopBar = $(R.id.topBar);
        mTopBar.setTitle(mName);
        // The top padding equals the status bar height, so the bar's content sits below the status
        // bar.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                getCurrentActivity().finish();
            }

            @Override
            public void onRightClick(View v) {
                startActivity(new Intent(getCurrentActivity(), SearchActivity.class));
            }
        });

        mTabLayout = $(R.id.tabLayout);
        mViewPager = $(R.id.viewPager);
        initTabData();
    }

    private void initTabData() {
        // The request is bound to this fragment's lifecycle and delivered on the main thread;
        // failures are shown through error.show.
        RxHttp
                .get("/blade-goods/goodscategory/frontend/down-level")
                .add("parentId", mId)
                .asResponseList(SortGoodsTabBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(o -> {
                    // The added tab sits at index 0, ahead of the server's order, and passes id -1
                    // to its page fragment.
                    o.add(0, new SortGoodsTabBean(-1L, "全部"));
                    initTabAndPager(o);
                }, (OnError) error -> error.show(getContext()));
    }

    private void initTabAndPager(List<SortGoodsTabBean> list) {
        mListFragments = new ArrayList<>();
        mTabList = new ArrayList<>();
        for (int i = 0, size = list.size(); i < size; i++) {
            mTabList.add(list.get(i).categoryName);
            // Each page gets the parent id plus its own tab's id, keeping page index and title
            // index aligned.
            mListFragments.add(SortGoodsListItemFragment.newInstance(mId, list.get(i).id));
        }
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), mListFragments));
        // Keeps up to three pages on each side of the current one alive.
        mViewPager.setOffscreenPageLimit(3);
        mTabLayout.setViewPager(mViewPager, mTabList.toArray(new String[mTabList.size()]));
        // The tab listener and the page listener both restyle titles, so the style follows both
        // taps and swipes.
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
        // Applied directly because no selection callback fires for the initial page;
        // setCurrentItem then jumps to page 0 without animation.
        changeTabStyle(0);
        mViewPager.setCurrentItem(0, false);
    }

    /**
     * Returns the prebuilt fragments in list order, so getCount matches the number of tabs.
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

    /**
     * Every title gets 16dp converted to pixels, and only the one at position is bold. For
     * example, position 2 of 4 tabs makes only the third title bold.
     */
    private void changeTabStyle(int position) {
        for (int i = 0, size = mTabList.size(); i < size; i++) {
            if (i == position) {
                mTabLayout.getTitleView(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtils.dp2px(16));
                mTabLayout.getTitleView(i).getPaint().setFakeBoldText(true);
            } else {
                mTabLayout.getTitleView(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtils.dp2px(16));
                mTabLayout.getTitleView(i).getPaint().setFakeBoldText(false);
            }
        }
    }
}
