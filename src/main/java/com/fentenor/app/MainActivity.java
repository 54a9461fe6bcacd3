/*
 * Hosts the bottom-tab root fragment and, on creation, lays either a first-run guide or a cached
 * advertisement over it, or else schedules a delayed event asking the home page to load ads. It
 * listens on the event bus from onCreate to onDestroy. It reacts to events by opening a goods
 * detail page, rebinding or deleting the push alias and tags, shutting the app down, or checking
 * for unclaimed red envelopes. The red-envelope check chains two requests: it lists unclaimed
 * envelopes, then fetches details for the first. A popup appears only while the activity is
 * resumed and no other envelope popup is showing.
 */
package com.fentenor.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.StringUtils;
import com.fentenor.app.splash.AdvertisingController;
import com.fentenor.app.splash.GuideController;
import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.app.Latte;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.bean.BaseBean;
import com.fentenor.core.event.TaoKLEvent;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.net.RestClient;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.detail.WebGoodsDetailActivity;
import com.fentenor.ec.main.EcBottomFragment;
import com.fentenor.ec.main.index.event.StartToLoadHomeAdvertisingEvent;
import com.fentenor.ec.main.my.message.NewRedEnvelopePopup;
import com.fentenor.ec.main.my.message.bean.NewRedEnvelopeBean;
import com.fentenor.ec.main.my.message.bean.UnclaimedRedEnvelopeBean;
import com.fentenor.ec.main.my.settings.event.CloseAppEvent;
import com.fentenor.ec.main.my.settings.event.DeleteAliasEvent;
import com.fentenor.ec.main.sort.bean.ADBean;
import com.fentenor.ec.sign.event.CheckRedEnvelopeEvent;
import com.fentenor.ec.sign.event.UpdateAliasAndTagsEvent;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BasePopupView;
import com.umeng.message.PushAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends ProxyActivity {
    /**
     * The red-envelope popup currently or last shown; kept so a new one opens only when none
     * exists yet or the previous one was dismissed.
     */
    private BasePopupView mPopupView;
    /**
     * True only between onResume and onPause, so envelope responses that arrive while the activity
     * is in the background show nothing.
     */
    private boolean mIsCanShowPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // First launch gets the guide overlay; later launches try the advertisement handed over by
        // the launching intent.
        if (LatteCache.isFirstEnterApp()) {
            showGuide();
        }else {
            showAdvertising();
        }
        //  注册EventBus
        EventBusUtil.register(this);
        // Alias and tags are bound here at start-up and again on UpdateAliasAndTagsEvent; both do
        // nothing for a logged-out user.
        setAlias();
        setTags();
        preUmLogin();
    }

    private void showGuide() {
        // Inflated without a parent and added over the root fragment's layout at full size, so the
        // guide covers the whole window.
        View guideBanner = LayoutInflater.from(this).inflate(R.layout.guide_banner, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.addContentView(guideBanner, layoutParams);
        //绑定视图
        new GuideController(this, guideBanner);
    }

    /**
     * 预取登录号码
     */
    private void preUmLogin() {
        if (LatteCache.isLogin()) {
            return;
        }
        // Runs only when logged out, with a 5000 ms timeout; the outcome is only logged and
        // nothing else here depends on it.
        JVerificationInterface.preLogin(this, 5000, (code, message) -> {
            Log.d("一键登录预取号", "[" + code + "]" + "message=" + message);
        });
    }

    private void showAdvertising() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The ad list is read from the launching intent under the key AdList.
            List<ADBean> adList = extras.getParcelableArrayList("AdList");
            if (adList != null && adList.size() > 0) {
                // The overlay appears only if the first ad's image is already in the disk cache;
                // if it is not, neither the overlay nor the delayed load event happens.
                boolean inDiskCacheSync = LatteImageLoader.isInDiskCacheSync(adList.get(0).advertisingImg);
                if (inDiskCacheSync) {
                    View popupAdvertising = LayoutInflater.from(this).inflate(R.layout.popup_advertising, null);
                    ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    this.addContentView(popupAdvertising, layoutParams);
                    //绑定视图
                    new AdvertisingController(this, popupAdvertising, adList);
                }
            } else {
                // A missing or empty list and missing extras both fall back to the delayed event.
                noticeToLoadAD();
            }
        } else {
            noticeToLoadAD();
        }
    }

    private void noticeToLoadAD() {
        // Posts StartToLoadHomeAdvertisingEvent 3000 ms later on the shared handler; nothing in
        // this activity cancels it.
        Latte.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBusUtil.post(new StartToLoadHomeAdvertisingEvent());
            }
        }, 3000L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mIsCanShowPopup = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsCanShowPopup = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //  取消注册 EventBus
        EventBusUtil.unregister(this);
    }

    @Override
    public LatteFragment setRootFragment() {
        return new EcBottomFragment();
    }

    //  设定别名
    private void setAlias() {
        if (LatteCache.isLogin()) {
            // Binds the cached user id as an alias of type ALIAS; the callback only logs.
            PushAgent.getInstance(this).addAlias(LatteCache.getUserId(), "ALIAS", (b, s) -> LogUtils.iTag(MainActivity.class.getName(), "友盟别名Alias绑定：-------->" + s));
        }
    }

    //  设定标签
    private void setTags() {
        if (LatteCache.isLogin()) {
            String tag = "店主";
            //  按用户类型选择推送标签
            int type = LatteCache.getUserType();
            switch (type) {
                case 1:
                    tag = "商城用户";
                    break;
                case 2:
                    tag = "店主";
                    break;
                case 3:
                    tag = "服务商";
                    break;
            }
            PushAgent.getInstance(this).getTagManager().addTags((isSuccess, result) -> LogUtils.iTag(MainActivity.class.getName(), "友盟标签Tag绑定：-------->" + result.toString()), tag);
        }
    }

    //  处理淘口令功能
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaoKLEvent(TaoKLEvent event) {
        if (event != null) {
            Intent intent = new Intent(MainActivity.this, WebGoodsDetailActivity.class);
            intent.putExtra("GOODS_ID", event.goodsId);
            if (!StringUtils.isEmpty(event.activityId)) {
                // activityId is sent as a long, so it must be a numeric string; an empty
                // activityId or skuCode is left out of the intent.
                intent.putExtra("ACTIVITY_ID", Long.parseLong(event.activityId));
            }
            if (!StringUtils.isEmpty(event.skuCode)) {
                intent.putExtra("SKU_CODE", event.skuCode);
            }
            startActivity(intent);
        }
    }

    //  更新别名和标签
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateAliasAndTagsEvent(UpdateAliasAndTagsEvent event) {
        //  更新别名绑定
        setAlias();
        //  更新标签绑定
        setTags();
    }

    //  删除别名
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteAliasEvent(DeleteAliasEvent event) {
        // Uses the user id carried by the event rather than LatteCache, with the same ALIAS type
        // used when binding.
        PushAgent.getInstance(this).deleteAlias(event.userId, "ALIAS", (b, s) -> LogUtils.iTag(MainActivity.class.getName(), "友盟别名Alias删除：-------->" + s));
    }

    //  处理关闭应用程序相关作业
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseAppEvent(CloseAppEvent event) {
        // Finishes this activity, kills every other process the activity manager lists, then its
        // own process, with System.exit(0) as the last step.
        finish();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> mList = mActivityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : mList) {
            if (runningAppProcessInfo.pid != Process.myPid()) {
                Process.killProcess(runningAppProcessInfo.pid);
            }
        }
        Process.killProcess(Process.myPid());
        System.exit(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckRedEnvelopeEvent(CheckRedEnvelopeEvent event) {
        getRedEnvelopeList();
    }

    private void getRedEnvelopeList() {
        // Logged-out users make no request, since the query is keyed by the cached user id.
        if (!LatteCache.isLogin()) return;
        RestClient.builder()
                .url("/blade-pay/api/redEnvelope/listUnaccalimedRedEnvelope")
                .params("refMemberId", LatteCache.getUserId())
                .success(response -> {
                    LogUtils.dTag("红包", response);
                    BaseBean<List<UnclaimedRedEnvelopeBean>> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<List<UnclaimedRedEnvelopeBean>>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {
                        List<UnclaimedRedEnvelopeBean> list = baseBean.data;
                        if (list != null && list.size() > 0) {
                            // Only the first unclaimed envelope is fetched, and the list size goes
                            // along as the count; for example, three unclaimed envelopes give
                            // details of the first with num 3.
                            getRedEnvelopeInfo(list.get(0).refRedEnvelopeId, list.size());
                        }
                    }
                })
                .build()
                .post();
    }

    private void getRedEnvelopeInfo(String refRedEnvelopeId, int num) {
        JSONObject object = new JSONObject();
        // Sent as a raw JSON body, while the list request passes its id through params.
        object.put("refMemberId", LatteCache.getUserId());
        object.put("refRedEnvelopeId", refRedEnvelopeId);
        RestClient.builder()
                .url("/blade-pay/api/redEnvelope/frontend/info")
                .raw(object.toJSONString())
                .success(response -> {
                    LogUtils.dTag("红包", response);
                    BaseBean<NewRedEnvelopeBean> baseBean = JSON.parseObject(response, new TypeReference<BaseBean<NewRedEnvelopeBean>>() {
                    });
                    if (baseBean != null && baseBean.isSuccess()) {
                        // A response arriving after onPause is dropped, not kept for later.
                        if (!mIsCanShowPopup) return;
                        // Any other receiving status shows nothing.
                        if (baseBean.data.receivingStatus == 1) {
                            NewRedEnvelopePopup popup = new NewRedEnvelopePopup(this, baseBean.data, num, null);
                            // At most one popup is on screen: a new one is built only when none
                            // was shown yet or the last one is dismissed, otherwise this response
                            // is ignored.
                            if (mPopupView == null) mPopupView = new XPopup.Builder(this).asCustom(popup).show();
                            else if (mPopupView.isDismiss()) mPopupView = new XPopup.Builder(this).asCustom(popup).show();
                        }
                    }
                })
                .error((msg, code, resObj)-> LogUtils.dTag("红包", msg))
                .build()
                .post();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also handed to the share API.
        UMShareAPI.get(this ).onActivityResult(requestCode, resultCode, data);
    }

}
