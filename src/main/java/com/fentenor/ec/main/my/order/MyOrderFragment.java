/*
 * Shows the user's orders as seven tabbed pages: a SlidingTabLayout over a ViewPager whose pages
 * are prebuilt order-list fragments. The page shown first comes from the SHOW_TAB argument.
 * onCreate reads that index and registers on the event bus, onBindView sets up the title bar and
 * then the pager and tabs, and onDestroy unregisters. The selected tab title is enlarged and
 * bolded on every tap or swipe, and a CurrentItemEvent posted on the bus moves the pager to
 * another page.
 */
package com.fentenor.ec.main.my.order;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.LogUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.my.order.event.CurrentItemEvent;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyOrderFragment extends LatteFragment {
    /**
     * Index of the page to open on. It stays 0 when there are no arguments, and Bundle.getInt also
     * gives 0 when the key is absent.
     */
    private int mPositon;
    public static final String SHOW_TAB = "SHOW_TAB";
    private TitleBar mTopBar;
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<LatteFragment> mListFragments;

    /**
     * Puts the starting page index in the fragment arguments, which the fragment manager keeps
     * when it recreates the fragment.
     */
    public static MyOrderFragment newInstance(int tab) {
        Bundle args = new Bundle();
        args.putInt(SHOW_TAB, tab);
        MyOrderFragment fragment = new MyOrderFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPositon = bundle.getInt(SHOW_TAB);
            LogUtils.e("显示的tab：" + mPositon);
        }
        // Registration lasts from onCreate to onDestroy, so an event can arrive before onBindView
        // has set mViewPager; the handler checks for that.
        EventBusUtil.register(this);
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_my_order;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View view) {
        mTopBar = $(R.id.topBar);
        mTopBar.setTitle("我的订单");
        // Top padding equal to the status bar height pushes the title content below the status
        // bar.
        mTopBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTopBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View view) {
                // The back button finishes the whole hosting activity instead of popping this
                // fragment.
                getCurrentActivity().finish();
            }
        });
        mTabLayout = $(R.id.tabLayout);
        mViewPager = $(R.id.viewPager);
        initTabAndPager();

    }

    private void initTabAndPager() {
        mListFragments = new ArrayList<>();
        // The values passed are 0, 1, 2, 3, 5, 10, 6 in page order, not the page index. For
        // example, page 4 gets 5 and page 5 gets 10. This list must stay in step, item for item,
        // with mTabTitles below.
        mListFragments.add(MyOrderItemFragment.newInstance(0));
        mListFragments.add(MyOrderItemFragment.newInstance(1));
        mListFragments.add(MyOrderItemFragment.newInstance(2));
        mListFragments.add(MyOrderItemFragment.newInstance(3));
        mListFragments.add(MyOrderItemFragment.newInstance(5));
        mListFragments.add(MyOrderItemFragment.newInstance(10));
        mListFragments.add(MyOrderItemFragment.newInstance(6));
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), mListFragments));
        // A limit of 7 with seven pages keeps every created page alive, so switching tabs never
        // destroys and rebuilds a list.
        mViewPager.setOffscreenPageLimit(7);
        String[] mTabTitles = new String[]{
                getString(R.string.order_all),
                getString(R.string.order_wait_pay),
                getString(R.string.order_wait_send),
                getString(R.string.order_wait_receive),
                getString(R.string.order_wait_evaluation),
                getString(R.string.trading_complete),
                getString(R.string.order_cancel)};
        // The number of titles must match the adapter's page count; both are seven here.
        mTabLayout.setViewPager(mViewPager, mTabTitles);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int i) {
                changeTabStyle(i);
            }

            @Override
            public void onTabReselect(int i) {

            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                changeTabStyle(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // setCurrentItem does not fire onPageSelected when the target is already page 0, so page 0
        // is styled here directly. For any other start index, the page change that follows
        // restyles the tabs.
        changeTabStyle(0);
        mViewPager.setCurrentItem(mPositon, false);

    }

    /**
     * Loops over every tab title. The matching position gets 16dp fake-bold text and every other
     * position gets 14dp plain text, so a position outside the tab range leaves all tabs plain.
     */
    private void changeTabStyle(int position) {
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            if (i == position) {
                // dp2px already returns pixels, so the size is applied with the PX unit to avoid
                // scaling it twice.
                mTabLayout.getTitleView(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtils.dp2px(16));
                mTabLayout.getTitleView(i).getPaint().setFakeBoldText(true);
            } else {
                mTabLayout.getTitleView(i).setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtils.dp2px(14));
                mTabLayout.getTitleView(i).getPaint().setFakeBoldText(false);
            }
        }
    }

    //跳转tab
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCurrentItemEvent(CurrentItemEvent event) {
        // Runs on the main thread. The pager check covers events that arrive before the view is
        // bound. MyOrderItemAdapter posts index 4 after a receipt is confirmed, which selects the
        // fifth page.
        if (event != null) {
            if (mViewPager != null) {
                mViewPager.setCurrentItem(event.index, false);
            }
        }
    }

    /**
     * Returns the instances already held in the list instead of creating new ones in getItem; the
     * page count is the list size.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus holds no reference to a destroyed
        // fragment.
        EventBusUtil.unregister(this);
    }
}
