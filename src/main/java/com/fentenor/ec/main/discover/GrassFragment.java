/*
 * Web fragment that loads the address passed under the "URL" argument key into the contentLayout
 * container. It registers on the event bus in onCreate and unregisters in onDestroy. While
 * registered, a user-info refresh reloads the page only when logged in, a goods-detail refresh
 * always reloads it, and UpdateDianZanEvent calls the page's androidChangeZan script. buyGoodsNow
 * turns its JSON into rows with WebGoodsDetailDataConverter and opens ConfirmOrderActivity with
 * them under "data". closePage needs two taps within two seconds to finish the activity.
 */
package com.fentenor.ec.main.discover;

import android.os.Bundle;
import android.view.ViewGroup;

import com.blankj.utilcode.util.LogUtils;
import com.fentenor.core.app.Latte;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.ui.recycler.MultipleItemEntity;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.R;
import com.fentenor.ec.detail.WebGoodsDetailDataConverter;
import com.fentenor.ec.detail.event.RefreshGoodsDetailEvent;
import com.fentenor.ec.main.discover.event.UpdateDianZanEvent;
import com.fentenor.ec.pay.ConfirmOrderActivity;
import com.fentenor.ec.sign.event.RefreshUserInfoEvent;
import com.fentenor.ec.web.BaseWebFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GrassFragment extends BaseWebFragment {
    //第一次进入不触发
    private boolean mIsFirstVisible = true;
    /**
     * Stays null when no arguments were set, and getUrl then returns null to the base fragment.
     */
    private String mUrl;

    public static GrassFragment newInstance(Bundle bundle) {
        GrassFragment grassFragment = new GrassFragment();
        grassFragment.setArguments(bundle);
        return grassFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtil.register(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            mUrl = bundle.getString("URL");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Override
    protected String getUrl() {
        return mUrl;
    }

    @Override
    protected ViewGroup getAgentWebParent() {
        return (ViewGroup) $(R.id.contentLayout);
    }

    @Override
    public Object setLayout() {
        return R.layout.fragment_grass;
    }

    @Override
    protected void buyGoodsNow(String json) {
        LogUtils.json("json", json);
        final ArrayList<MultipleItemEntity> data = new WebGoodsDetailDataConverter().setJsonData(json).convert();
        final Bundle bundle = new Bundle();
        // The row list goes into the bundle as a Serializable under the key "data", the key the
        // order screen reads from this bundle.
        bundle.putSerializable("data", data);
        openActivity(ConfirmOrderActivity.class, bundle);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshUserInfoEvent(RefreshUserInfoEvent event) {
        if (LatteCache.isLogin()) {
            mAgentWeb.getUrlLoader().reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshGoodsDetailEvent(RefreshGoodsDetailEvent event) {
        mAgentWeb.getUrlLoader().reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateDianZanEvent(UpdateDianZanEvent event) {
        mAgentWeb.getJsAccessEntrace().quickCallJs("androidChangeZan");
    }

    /**
     * Holds the time of the last close tap. Because it starts at 0, the first tap always lands in
     * the toast branch.
     */
    private long TOUCH_TIME = 0;
    private static final long WAIT_TIME = 2000L;

    @Override
    protected void closePage() {
        // A second tap at t+1500 ms after a tap at t finishes the activity. At t+2500 ms the
        // timestamp is reset and the hint toast shows again instead.
        if (System.currentTimeMillis() - TOUCH_TIME < WAIT_TIME) {
            getCurrentActivity().finish();
        } else {
            TOUCH_TIME = System.currentTimeMillis();
            LatteToast.showCenterShort("双击退出" + Latte.getApplicationContext().getString(com.fentenor.core.R.string.app_name));
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        LogUtils.eTag("onSupportVisible", "GrassFragment Visible");
        // The first visibility is skipped because the initial load is already under way.
        if (!mIsFirstVisible) {
            //再次进入重新加载
            if (!mIsLoadFinished) {
                mAgentWeb.getUrlLoader().reload();
            }
        }
        mIsFirstVisible = false;
    }

}
