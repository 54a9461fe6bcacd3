/*
 * Builds a sale-order screen of six tabbed pages, each an AgentSaleOrderItemFragment created with
 * one order-status code and the same today-order flag. The flag arrives through arguments in
 * onCreate and, in onBindView, picks the title before the tabs and pager are built. The tab strip
 * and the ViewPager are linked so that a tap and a swipe both route through changeTabStyle, which
 * enlarges and bolds only the selected title.
 */
package com.fentenor.ec.main.shopkeeper.saleorder;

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

/**
 * 描述:销售订单
 */
public class AgentSaleOrderFragment extends LatteFragment {

    /**
     * Argument key for the today-order flag; AgentSaleOrderActivity reads its intent extras under
     * the same key.
     */
    public static final String TODAY_ORDER = "TODAY_ORDER";

    private TitleBar mTopBar;
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<LatteFragment> mListFragments;
    //是否是今日订单
    private boolean mIsTodayOrder;

    public static AgentSaleOrderFragment newInstance(boolean isTodayOrder) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(TODAY_ORDER, isTodayOrder);
        AgentSaleOrderFragment fragment = new AgentSaleOrderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read without a null check, so instances must come from newInstance.
        mIsTodayOrder = getArguments().getBoolean(TODAY_ORDER);
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_agent_sale_order;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        mTopBar = $(R.id.topBar);
        if (mIsTodayOrder) {
            mTopBar.setTitle("今日订单");
        } else {
            mTopBar.setTitle("销售订单");
        }
        // Top padding equal to the status-bar height stored in LatteCache keeps the bar's content
        // below the status bar.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                // Closes the hosting activity rather than popping this fragment.
                getCurrentActivity().finish();
            }
        });
        mTabLayout = $(R.id.tabLayout);
        mViewPager = $(R.id.viewPager);
        initTabAndPager();
    }

    private void initTabAndPager() {
        mListFragments = new ArrayList<>();
        // Codes passed per page, in tab order: 0, 1, 2, 3, 5, 6; code 0 means no status filter,
        // and no page asks for code 4.
        mListFragments.add(AgentSaleOrderItemFragment.newInstance(0, mIsTodayOrder));
        mListFragments.add(AgentSaleOrderItemFragment.newInstance(1, mIsTodayOrder));
        mListFragments.add(AgentSaleOrderItemFragment.newInstance(2, mIsTodayOrder));
        mListFragments.add(AgentSaleOrderItemFragment.newInstance(3, mIsTodayOrder));
        mListFragments.add(AgentSaleOrderItemFragment.newInstance(5, mIsTodayOrder));
        mListFragments.add(AgentSaleOrderItemFragment.newInstance(6, mIsTodayOrder));
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), mListFragments));
        // With six pages, a limit of six keeps every page alive once created, so switching tabs
        // does not rebuild them.
        mViewPager.setOffscreenPageLimit(6);//预加载数
        // Titles must stay in the same order and count as the fragments above, since setViewPager
        // pairs them by index.
        String[] titles = {getString(R.string.order_all)
                , getString(R.string.order_wait_pay)
                , getString(R.string.order_wait_send)
                , getString(R.string.order_wait_receive)
                , getString(R.string.order_completed)
                , getString(R.string.order_cancel)
        };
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
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Swipes reach changeTabStyle here and taps through onTabSelect, keeping the
                // highlight in step either way.
                changeTabStyle(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Neither listener fires for the initial page, so the first tab is styled explicitly
        // before page 0 is shown.
        changeTabStyle(0);
        mViewPager.setCurrentItem(0, false);
    }

    private void changeTabStyle(int position) {
        // The bound of six is fixed and must match the tab count, because getTitleView is called
        // for each index. For example, position 2 leaves tab 2 at 16 dp bold and the other five at
        // 14 dp regular.
        for (int i = 0; i < 6; i++) {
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
     * Serves the prebuilt fragment list by index, so page i is always mListFragments.get(i) and
     * the count is the list size.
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
