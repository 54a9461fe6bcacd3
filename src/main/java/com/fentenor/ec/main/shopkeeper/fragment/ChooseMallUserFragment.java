/*
 * Hosts a two-page pager under a sliding tab bar: one page lists users not yet chosen and the
 * other lists chosen users, with a title bar whose back action hides the keyboard and pops the
 * fragment. newInstance stores the count and envelope id in static fields, and initView reads them
 * later, so newInstance must run before the view is bound. Only the selected-users page receives
 * the envelope id, through its arguments. Each tab title embeds a count, and a
 * MallSelectedUserEvent handled on the main thread rewrites both titles, rebinds the tabs and
 * restyles the current one. Event bus registration happens in initView and is undone in onDestroy.
 */
package com.fentenor.ec.main.shopkeeper.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.event.MallSelectedUserEvent;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseMallUserFragment extends LatteFragment {

    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Static, so every instance reads the value last written by newInstance; it fills the first
     * tab's count in initView.
     */
    public static String iNumber = "";
    /**
     * Static like iNumber; handed to the selected-users child under the RED_ENVELOPE argument key.
     */
    private static String iRefRedEnvelopeId;
    private ChooseMallUserSelectedChildFragment mSelectedChildFragment;
    /**
     * Tab titles in pager order, with the "*" placeholders replaced by counts later. Its length
     * also sets the offscreen page limit and bounds the loop in changeTabStyle, so it has to match
     * the size of mListFragments.
     */
    private String[] array = {"未选(*)人", "已选(*)人"};
    private List<LatteFragment> mListFragments;

    @Override
    public Object setLayout() {
        return R.layout.fragment_choose_mall_user;
    }

    public static ChooseMallUserFragment newInstance(String number, String refRedEnvelopeId) {
        iNumber = number;
        iRefRedEnvelopeId = refRedEnvelopeId;
        return new ChooseMallUserFragment();
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View rootView) {
        initView();
    }

    private void initView() {
        // The first title shows iNumber as passed (for example "12" puts 12 inside the
        // parentheses), and the second starts at zero until an event arrives.
        array[0] = "未选(" + iNumber + ")人";
        array[1] = "已选(" + 0 + ")人";

        TitleBar titleBar = $(R.id.topBar);
        FrameLayout padding = $(R.id.topPadding);
        // Pads the top by the status bar height so the title bar sits below the status bar.
        padding.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        titleBar.setTitleColor(Color.parseColor("#FFFFFF"));
        titleBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                // The keyboard check uses the activity, so it runs only while attached; pop() runs
                // either way.
                if (isAdded()) {
                    if (KeyboardUtils.isSoftInputVisible(getCurrentActivity())) {
                        KeyboardUtils.hideSoftInput(getCurrentActivity());
                    }
                }
                pop();
            }
        });
        mViewPager = $(R.id.viewPager);
        mTabLayout = $(R.id.tabLayout);
        mListFragments = new ArrayList<>();
        ChooseMallUserUncheckChildFragment mMallUncheckUserChildFragment = ChooseMallUserUncheckChildFragment.newInstance();
        mListFragments.add(mMallUncheckUserChildFragment);
        mSelectedChildFragment = ChooseMallUserSelectedChildFragment.newInstance();
        // Only this page needs the envelope id, and it reads it back in its onCreate under the
        // same key.
        Bundle arguments = new Bundle();
        arguments.putString("RED_ENVELOPE", iRefRedEnvelopeId);
        mSelectedChildFragment.setArguments(arguments);
        mListFragments.add(mSelectedChildFragment);
        // Child fragment manager, so both pages are owned by this fragment rather than the
        // activity.
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), mListFragments));
        // The adapter is set first so the tab layout has pages to bind these titles to.
        mTabLayout.setViewPager(mViewPager, array);
        // A limit of 2 keeps both pages alive, so the selected page's list and search text survive
        // swiping back and forth.
        mViewPager.setOffscreenPageLimit(array.length);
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
                // Swiping hides any open keyboard before the new page's tab is styled.
                isHiddenKeyboard();
                changeTabStyle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Styles the first tab directly so its look is set before any tab or page callback has
        // run.
        changeTabStyle(0);
        mViewPager.setCurrentItem(0, false);
        // Registered only after mTabLayout and mViewPager are assigned, because the handler uses
        // both.
        EventBusUtil.register(this);
    }

    /**
     * Runs on the main thread because it touches views. For example, uncheck=5 and selected=3 put
     * 5 and 3 in the titles. Calling setViewPager again rebuilds the title views, so the bold
     * styling is reapplied to the current tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMallSelectedUserEventEvent(MallSelectedUserEvent event) {


        array[0] = "未选(" + event.uncheck + ")人";
        array[1] = "已选(" + event.selected + ")人";
        mTabLayout.setViewPager(mViewPager, array);
        changeTabStyle(mTabLayout.getCurrentTab());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    /**
     * Returns the prebuilt fragments from the list instead of creating new ones, with position 0
     * for not-chosen users and position 1 for chosen users.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {
        List<LatteFragment> list;

        public MyPagerAdapter(@NonNull FragmentManager fm, List<LatteFragment> list) {
            super(fm);
            this.list = list;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

        @Override
        public int getCount() {
            return list.size();
        }
    }

    /**
     * Uses the same attached check as the back button, and hides the keyboard only when it is
     * showing.
     */
    private void isHiddenKeyboard() {
        if (isAdded()) {
            if (KeyboardUtils.isSoftInputVisible(getCurrentActivity())) {
                KeyboardUtils.hideSoftInput(getCurrentActivity());
            }
        }
    }

    /**
     * Both branches use the same 15dp size, converted to pixels, so only the fake-bold flag
     * differs. For example, position 1 leaves tab 0 plain and makes tab 1 bold.
     */
    private void changeTabStyle(int position) {
        for (int index = 0; index < array.length; index++) {
            if (index == position) {
                mTabLayout.getTitleView(index).setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtils.dp2px(15));
                mTabLayout.getTitleView(index).getPaint().setFakeBoldText(true);
            } else {
                mTabLayout.getTitleView(index).setTextSize(TypedValue.COMPLEX_UNIT_PX, ConvertUtils.dp2px(15));
                mTabLayout.getTitleView(index).getPaint().setFakeBoldText(false);
            }
        }
    }

}
