/*
 * Hosts the goods-review screen: a horizontal row of two tabs (all reviews, reviews with pictures)
 * above a ViewPager that holds one EvaluationItemGoodsFragment per tab, with the tab index passed
 * as the page type. Tab clicks arrive through IrefreshTabListening and page swipes through
 * onPageSelected, and both end in refreshTab, which keeps the highlighted tab and the current page
 * in step. The fragment also listens on the event bus for EvaluationGoodsEvent, which puts the
 * picture-review count into the second tab's label.
 */
package com.fentenor.ec.main.index.evaluation;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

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

public class EvaluationGoodsFragment extends LatteFragment implements IrefreshTabListening {

    private RecyclerView mRecyclerview;
    private TabBaseAdapter mTabBaseAdapter;
    private ViewPager mViewPager;
    private List<LatteFragment> mListFragments;
    private List<TabLayoutBean> list;
    private String goodsId;


    @Override
    public Object setLayout() {
        return R.layout.fragment_evaluation_goods;
    }

    public static EvaluationGoodsFragment newInstance(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("GOODSID", id);
        EvaluationGoodsFragment commodityCenterFragment = new EvaluationGoodsFragment();
        commodityCenterFragment.setArguments(bundle);
        return commodityCenterFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            goodsId = arguments.getString("GOODSID");
        }
        // Paired with the unregister in onDestroy, so the bus stops delivering to this fragment
        // once it is destroyed.
        EventBusUtil.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Override
    protected void onStoragePermissionSuccess() {
        super.onStoragePermissionSuccess();
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View v) {
        initView();
    }

    private void initView() {
        TitleBar titleBar = $(R.id.topBar);
        // Top padding equal to the status bar height keeps the title bar below the status bar.
        titleBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);

        titleBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                pop();
            }
        });

        mRecyclerview = $(R.id.recyclerview);
        //布局沿水平线管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        //水平线
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        // Tab order matters: index 0 is the preselected all-reviews tab and index 1 the picture
        // tab. Each index is also the ViewPager page and the type given to the child fragment.
        list = new ArrayList<>();
        list.add(new TabLayoutBean(true, "全部"));
        list.add(new TabLayoutBean(false, "有图"));
        mTabBaseAdapter = new TabBaseAdapter(list);
        mTabBaseAdapter.setIrefreshTabListening(this);
        mRecyclerview.setAdapter(mTabBaseAdapter);
        mViewPager = $(R.id.viewPager);
        mListFragments = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            mListFragments.add(EvaluationItemGoodsFragment.newInstance(goodsId, i));
        }
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), mListFragments));
        // A limit equal to the tab count keeps both child pages alive, so switching between them
        // does not destroy and recreate their views.
        mViewPager.setOffscreenPageLimit(list.size());
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                refreshTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUserInfoEvent(EvaluationGoodsEvent mEvent) {

        // mEvent.page picks the tab to relabel; for example, a total of 12 from type 1 turns tab 1
        // into 有图(12).
        list.get(mEvent.page).name = "有图(" + mEvent.size + ")";
        mTabBaseAdapter.notifyDataSetChanged();
    }

    /**
     * Clears every flag and then marks only the chosen tab, so exactly one tab is highlighted. On
     * a tab click, setCurrentItem fires onPageSelected, and this method runs again for the same
     * position; that nested setCurrentItem finds the page already current and goes no further.
     */
    @Override
    public void refreshTab(int position) {
        mViewPager.setCurrentItem(position, true);
        for (int i = 0; i < list.size(); i++) {
            list.get(i).boo = false;
        }
        list.get(position).boo = true;
        mTabBaseAdapter.notifyDataSetChanged();
    }

    /**
     * Serves the prebuilt child fragments by index, so the page count follows mListFragments.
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
