/*
 * Sets up the app's five bottom tabs on top of BaseBottomFragment and lets EventBus events switch
 * tabs or hide the bar. Tabs open on index 0 with a #BE1818 highlight. The subscriber methods are
 * live between the registration in onCreate and the unregistration in onDestroy.
 */
package com.fentenor.ec.main;

import android.graphics.Color;
import android.os.Bundle;

import com.fentenor.core.app.LatteCache;
import com.fentenor.core.event.BackToIndexEvent;
import com.fentenor.core.event.ChangeToLiveTabEvent;
import com.fentenor.core.event.ChangeToShopkeeperTabEvent;
import com.fentenor.core.fragments.bottom.BottomItemBuilder;
import com.fentenor.core.fragments.bottom.BottomItemFragment;
import com.fentenor.core.fragments.bottom.BottomTabBean;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.main.cart.ShopCartFragment;
import com.fentenor.ec.main.discover.DiscoverFragment;
import com.fentenor.ec.main.index.IndexFragment;
import com.fentenor.ec.main.my.MyFragment;
import com.fentenor.ec.main.shopkeeper.fragment.ServiceUserFragment;
import com.fentenor.ec.web.event.HiddenBottomTabBarEvent;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EcBottomFragment extends BaseBottomFragment {

    @Override
    public LinkedHashMap<BottomTabBean, BottomItemFragment> setItems(BottomItemBuilder builder) {
        final LinkedHashMap<BottomTabBean, BottomItemFragment> items = new LinkedHashMap<>();
        // Insertion order fixes the indexes: 0 IndexFragment, 1 ServiceUserFragment, 2
        // DiscoverFragment, 3 ShopCartFragment, 4 MyFragment, matching the event names in
        // BaseBottomFragment's umEvent.
        items.put(new BottomTabBean(R.mipmap.tab_shouye_moren, R.mipmap.tab_shouye_xuanzhong, "首页"), new IndexFragment());
        items.put(new BottomTabBean(R.mipmap.tab_dianzhu_moren, R.mipmap.tab_dianzhu_xuanzhong, "店主"), new ServiceUserFragment());
        // The index-2 item gets transparent icons and an empty title, so its bar slot shows
        // nothing of its own; the base class's animated image opens it.
        items.put(new BottomTabBean(R.color.transparent, R.color.transparent, ""), new DiscoverFragment());
        items.put(new BottomTabBean(R.mipmap.tab_gouwuche_moren, R.mipmap.tab_gouwuche_xuanzhong, "购物车"), new ShopCartFragment());
        items.put(new BottomTabBean(R.mipmap.tab_wode_moren, R.mipmap.tab_wode_xuanzhong, "我的"), new MyFragment());
        return builder.addItems(items).build();
    }


    @Override
    public int setIndexFragment() {
        return 0;
    }

    @Override
    public int setClickColor() {
        // Parses to a non-zero color, so it replaces the base class's red default.
        return Color.parseColor("#BE1818");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtil.register(this);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        //需要显示权限申请
        if (LatteCache.isFirstEnterApp()) {
            getAppNeedPermissionWithCheck();
            LatteCache.saveIsFirstEnterApp(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void backToIndexEvent(BackToIndexEvent event) {
        changeToTab(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeToShopkeeperTabEvent(ChangeToShopkeeperTabEvent event) {
        changeToTab(1);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeToLiveTabEvent(ChangeToLiveTabEvent event) {
        // The live tab event opens index 2, the DiscoverFragment slot.
        changeToTab(2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHiddenBottomTabBarEvent(HiddenBottomTabBarEvent event) {
        // Only the string "1" hides the bar; any other state, null included, shows it.
        if ("1".equals(event.state)) {
            hiddenBottomTabBar(true);
        } else {
            hiddenBottomTabBar(false);
        }
    }
}
