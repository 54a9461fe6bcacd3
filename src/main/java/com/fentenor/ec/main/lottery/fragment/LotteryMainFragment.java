/*
 * Hosts the five lottery tabs and the bottom bar that switches between them. onCreate registers
 * for EventBus and reads the starting tab from the index argument. onBindView loads or recovers
 * the child fragments, and onLazyInitView builds the bar items, so changeColor has items to paint
 * only after that. mIndex records the visible tab: clicks and tab change events show one fragment,
 * hide the one at mIndex, repaint the bar and update mIndex. Child fragments reach the same state
 * through setCurrentFragment, getItemFragments and changeColor.
 */
package com.fentenor.ec.main.lottery.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.blankj.utilcode.util.ColorUtils;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.fragments.bottom.BottomTabBean;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.lottery.event.LotteryMainChangeTabEvent;

import java.util.ArrayList;

import me.yokeyword.fragmentation.ISupportFragment;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 抽免单（入口）
 *
 */

public class LotteryMainFragment extends LatteFragment implements View.OnClickListener {

    private LinearLayoutCompat mBottomBar;
    /**
     * Tab looks, kept at the same positions as mFragments, so one index selects both a fragment
     * and its bar item.
     */
    private final ArrayList<BottomTabBean> mTabBeans = new ArrayList<>();
    private final ArrayList<LatteFragment> mFragments = new ArrayList<>();
    /**
     * Position of the visible tab, 0 to 4; it starts from the index argument or from the first
     * tab.
     */
    private int mIndex = 0;
    /**
     * Text colour of the selected tab's title; unselected titles use color_333333.
     */
    private static final int CLICK_TEXT_COLOR = Color.parseColor("#CB1415");

    public static LotteryMainFragment newInstance(Bundle bundle) {
        LotteryMainFragment fragment = new LotteryMainFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so tab change events stop once the fragment is
        // destroyed.
        EventBusUtil.register(this);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key keeps the default of 0.
            mIndex = bundle.getInt("index", 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_lottery_main;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        mBottomBar = findViewById(R.id.bottom_bar);
        initData();
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        initTab();
    }

    private void initData() {
        mFragments.add(new LotteryShoppingFragment());//购物
        mFragments.add(new LotteryFreeChargeFragment());//抽免单
        mFragments.add(new LotteryAllPrizesFragment()); //所有奖品
        mFragments.add(new LotteryWishListFragment());//心愿单
        mFragments.add(new LotteryMyFragment());//我的抽免单


        mTabBeans.add(new BottomTabBean(R.mipmap.lottery_icon_gouwu_normal,
                R.mipmap.lottery_icon_gouwu_checked, "购物"));
        mTabBeans.add(new BottomTabBean(R.mipmap.lottery_icon_choumiandan_normal,
                R.mipmap.lottery_icon_choumiandan_checked, "抽免单"));
        mTabBeans.add(new BottomTabBean(R.mipmap.lottery_icon_suoyoujiangpin_normal,
                R.mipmap.lottery_icon_suoyoujiangpin_checked, "所有奖品"));
        mTabBeans.add(new BottomTabBean(R.mipmap.lottery_icon_xinyuandan_normal,
                R.mipmap.lottery_icon_xinyuandan_checked, "心愿单"));
        mTabBeans.add(new BottomTabBean(R.mipmap.lottery_icon_wode_normal,
                R.mipmap.lottery_icon_wode_checked, "我的抽免单"));

        // Both lists hold five entries. loadMultipleRootFragment shows the fragment at mIndex and
        // hides the rest. Tabs restored with the page are taken back instead of loaded again, and the
        // one shown is the current tab.
        if (getChildFragmentManager().findFragmentById(R.id.container) != null) {
            for (int i = 0; i < mFragments.size(); i++) {
                // Each tab is looked up by its class name as the tag. The loop keeps the last tab
                // that is not hidden, so mIndex follows the restored state rather than the
                // argument.
                mFragments.set(i, (LatteFragment) getChildFragmentManager().findFragmentByTag(mFragments.get(i).getClass().getName()));
                if (!mFragments.get(i).isHidden()) {
                    mIndex = i;
                }
            }
        } else {
            // The array is sized from mTabBeans, which holds the same five entries as mFragments.
            ISupportFragment[] fragments = mFragments.toArray(new ISupportFragment[mTabBeans.size()]);
            getSupportDelegate().loadMultipleRootFragment(R.id.container, mIndex, fragments);
        }
    }

    private void initTab() {
        final int size = mTabBeans.size();
        for (int i = 0; i < size; i++) {
            // Inflating into mBottomBar attaches the item as its newest child, so getChildAt(i)
            // finds it as long as the bar starts empty.
            LayoutInflater.from(getContext())
                    .inflate(R.layout.fragment_lottery_main_bottom_tab_item, mBottomBar);
            final LinearLayout item = (LinearLayout) mBottomBar.getChildAt(i);
            // The tag holds the tab position that onClick reads back.
            item.setTag(i);
            item.setOnClickListener(this);
            // Each item layout must hold the icon first and the title second, the same layout
            // changeColor relies on.
            final AppCompatImageView itemIcon = (AppCompatImageView) item.getChildAt(0);
            final TextView itemTitle = (TextView) item.getChildAt(1);
            final BottomTabBean bean = mTabBeans.get(i);
            itemIcon.setBackgroundResource(bean.getIcon());
            itemTitle.setText(bean.getTitle());
            // Only the starting tab is painted as selected; with mIndex 2, the third item gets its
            // checked icon and the highlight colour.
            if (i == mIndex) {
                itemIcon.setBackgroundResource(bean.getICON_CLICKED());
                itemTitle.setTextColor(CLICK_TEXT_COLOR);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the tab that is already shown does nothing.
        final int currentTab = (int) v.getTag();
        if (currentTab != mIndex) {
            changeColor(currentTab);
            // mIndex still names the old tab here, which is why it is updated only after the
            // switch.
            getSupportDelegate().showHideFragment(mFragments.get(currentTab),
                    mFragments.get(mIndex));
            mIndex = currentTab;
        }
    }

    /**
     * Repaints every bar item, giving currentTab the checked look and the rest the normal look;
     * for example, 3 highlights the fourth item and resets the other four. It changes neither
     * mIndex nor the visible fragment, so callers pair it with setCurrentFragment and
     * showHideFragment.
     */
    public void changeColor(int currentTab) {
        final int childCount = mBottomBar.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final LinearLayout item = (LinearLayout) mBottomBar.getChildAt(i);
            final AppCompatImageView itemIcon = (AppCompatImageView) item.getChildAt(0);
            final TextView itemTitle = (TextView) item.getChildAt(1);
            if (i == currentTab) {
                itemIcon.setBackgroundResource(mTabBeans.get(currentTab).getICON_CLICKED());
                itemTitle.setTextColor(CLICK_TEXT_COLOR);
            } else {
                itemIcon.setBackgroundResource(mTabBeans.get(i).getIcon());
                itemTitle.setTextColor(ColorUtils.getColor(R.color.color_333333));
            }
        }
    }

    /**
     * Only records the index; switching the fragment and recolouring the bar are left to the
     * caller.
     */
    public void setCurrentFragment(int index) {
        this.mIndex = index;
    }

    /**
     * Returns the live list in tab order, which child fragments use to find the fragment to show.
     */
    public ArrayList<LatteFragment> getItemFragments() {
        return mFragments;
    }

    /**
     * Delivered on the main thread; event.index must be a tab position from 0 to 4, and an event
     * for the current tab is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLotteryMainChangeTabEvent(LotteryMainChangeTabEvent event) {
        if (event.index != mIndex) {
            getSupportDelegate().showHideFragment(getItemFragments().get(event.index),
                    getItemFragments().get(mIndex));
            changeColor(event.index);
            setCurrentFragment(event.index);
        }
    }
}
