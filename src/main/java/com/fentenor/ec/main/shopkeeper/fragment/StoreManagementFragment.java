/*
 * Hosts a store page with a title bar, three count labels and two tabs in a HeaderViewPager,
 * backed by StoreWsingFragment and StoreYsingFragment. On bind it registers with the event bus,
 * builds the pager and tabs, and posts a statistics request whose num, saleNum and forSaleNum fill
 * the labels. After loading, the child fragments post StoreManagementEvent, and the handler
 * rewrites one tab title from the event's TAG before rebinding the tabs. The bus registration made
 * in initView is released in onDestroy.
 */
package com.fentenor.ec.main.shopkeeper.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.flyco.tablayout.SlidingTabLayout;
import com.hjq.bar.TitleBar;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.constant.H5Url;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.shopkeeper.bean.StatisticalBean;
import com.fentenor.ec.main.shopkeeper.event.StoreManagementEvent;
import com.fentenor.ec.titlebar.OnTitleBarClickListener;
import com.fentenor.ec.web.CommonWebActivity;
import com.lzy.widget.HeaderViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StoreManagementFragment extends LatteFragment {
    private HeaderViewPager scrollableLayout;
    private SlidingTabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<HeaderViewPagerFragment> mListFragments;
    private TextView tv_all;
    private TextView tv_used;
    private TextView tv_available;
    /**
     * Tab titles, where index 0 belongs to the first page and index 1 to the second. The "(*)"
     * placeholders stay until an event with TAG 1 or TAG 2 replaces the matching entry. The array
     * must keep one title per page.
     */
    private String [] array = new String [] {"已使用(*)","未使用(*)"};

    @Override
    public Object setLayout() {
        return R.layout.fragment_store_anagement;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the EventBusUtil.register call in initView.
        EventBusUtil.unregister(this);
    }

    /**
     * Runs on the main thread because it touches mTabLayout. TAG 1 rewrites the first title from
     * getHasUse and TAG 2 rewrites the second from getNoUse. Any other TAG, or a null event,
     * leaves the titles as they are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStoreManagementEventEvent(StoreManagementEvent event){
        if (event != null) {
            if(event.getTAG()==1){

                array[0] ="已使用("+event.getHasUse()+")";
            }else if(event.getTAG()==2){
                array[1] ="未使用("+event.getNoUse()+")";
            }
        }
        // This runs even for a null event or an unknown TAG. Passing the titles array rebinds the
        // tab labels to the pager.
        mTabLayout.setViewPager(mViewPager, array);
    }
    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        initView();
        initListener();
    }

    private void initListener() {
        // Pushes BuyStoreFragment onto the current activity's fragment stack through its support
        // delegate.
        $(R.id.tv_mai_store).setOnClickListener(v->{
            getCurrentActivity().getSupportDelegate().start(new BuyStoreFragment());
        });
        $(R.id.tv_my_store).setOnClickListener(v->{
            startH5Mystore();
        });
    }

    private void startH5Mystore() {
        Bundle bundle=new Bundle();
        // CommonWebActivity receives the H5 page address under the key URL.
        bundle.putString("URL", H5Url.BELONGETO_STORE);
        openActivity(CommonWebActivity.class,bundle);

    }

    private void initView() {
        // Registration happens before the child fragments are created and load, so the events they
        // post from their first network callbacks reach onStoreManagementEventEvent.
        EventBusUtil.register(this);
        TitleBar titleBar= $(R.id.topBar);
        titleBar.setTitle("店铺管理");
        // Top padding equal to the status-bar height keeps the title bar clear of the status bar.
        titleBar.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        titleBar.setOnTitleBarListener(new OnTitleBarClickListener() {
            @Override
            public void onLeftClick(View v) {
                pop();
            }
        });
        tv_all=$(R.id.tv_all);
        tv_used=$(R.id.tv_used);
        tv_available=$(R.id.tv_available);
        mTabLayout= $(R.id.tabLayout);
        // The order of these adds fixes the page order: index 0 is StoreWsingFragment and index 1
        // is StoreYsingFragment. The array titles and ContentAdapter follow this order.
        mListFragments=new ArrayList<>();
        mListFragments.add(StoreWsingFragment.newInstance());
        mListFragments.add(StoreYsingFragment.newInstance());
        scrollableLayout= $(R.id.scrollableLayout);
        mViewPager=$(R.id.viewPager);
        mViewPager.setAdapter(new ContentAdapter(getChildFragmentManager()));
        // Bound without explicit titles, so the labels come from the adapter's getPageTitle, which
        // reads the placeholder entries in array.
        mTabLayout.setViewPager(mViewPager);
        // The header layout must know which child list scrolls. Page 0 is set up front because
        // onPageSelected fires only on later page changes.
        scrollableLayout.setCurrentScrollableContainer(mListFragments.get(0));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                scrollableLayout.setCurrentScrollableContainer(mListFragments.get(position));
            }
        });
        mViewPager.setCurrentItem(0);
        getStatistical();
    }

    private void getStatistical() {
        // Sends the user id as refMemberId. The success handler first parses a BaseBean whose data
        // is itself a JSON string, then parses that string into StatisticalBean.
        RestClient.builder()
                .url("/blade-member/api/membershop/listServiceProviderNoSaleShopStatistics")
                .params("refMemberId", LatteCache.getUserId())
                .success(   response -> {
                    BaseBean<String> baseBean= JSON.parseObject(response,new TypeReference<BaseBean<String>>(){});
                    if ((baseBean != null) && baseBean.isSuccess()) {
                        StatisticalBean statisticalBean= JSONObject.parseObject(baseBean.data, StatisticalBean.class);
                        // The labels stay unchanged when the success flag is false, the outer body
                        // is null or the inner object is null. No failure handler is attached to
                        // this request.
                        if(statisticalBean!=null){
                            // A num of 12, for example, shows as "12 个".
                            tv_all.setText(statisticalBean.num+" 个");
                            tv_used.setText(statisticalBean.saleNum+" 个");
                            tv_available.setText(statisticalBean.forSaleNum+" 个");
                        }
                    }
                })
                .build()
                .post();
    }

    /**
     * getItem returns the pre-built instances from mListFragments rather than creating new ones.
     * getPageTitle reads the shared array that the event handler rewrites.
     */
    private class ContentAdapter extends FragmentPagerAdapter {

        public ContentAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public CharSequence getPageTitle(int position) {
            return array[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mListFragments.get(position);
        }

        @Override
        public int getCount() {
            return mListFragments.size();
        }
    }
}
