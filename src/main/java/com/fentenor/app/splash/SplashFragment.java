/*
 * Splash screen that holds the user here until the app moves on to MainActivity. On first launch
 * it shows a policy popup, and the user must agree to it before anything else happens. On later
 * launches it requests ads and queues a 2000 ms fallback. If ads arrive, it queues a second,
 * shorter 500 ms timer. Both timers post message 100 to mHandler. Whichever fires first calls
 * intoMainActivity, which passes up to three ads to MainActivity and closes the hosting
 * SplashActivity.
 */
package com.fentenor.app.splash;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.fentenor.app.MainActivity;
import com.fentenor.app.R;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.rxhttp.OnError;
import com.fentenor.core.rxhttp.RxHttp;
import com.fentenor.core.util.glide.LatteImageLoader;
import com.fentenor.ec.main.sort.bean.ADBean;
import com.fentenor.ec.sign.TreatyPolicyPopup;
import com.rxjava.rxlife.RxLife;

import java.util.ArrayList;
import java.util.List;

public class SplashFragment extends LatteFragment {

    private TreatyPolicyPopup mTreatyPolicyPopup;

    private ArrayList<ADBean> mAdList;

    /**
     * Runs on the main looper and reacts only to message 100. removeMessages(100) drops any other
     * pending 100 message, so if both the 2000 ms and 500 ms timers are queued, the first to fire
     * navigates and the second never opens MainActivity again.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                mHandler.removeMessages(100);
                intoMainActivity();
            }
        }
    };


    @Override
    public Object setLayout() {
        return R.layout.fragment_splash;
    }

    @Override
    public void onBindView(Bundle savedInstanceState, View rootView) {
        // Built here but shown only from onLazyInitView, and only when agreement hasn't been
        // saved. setOutSideDismiss(false) forces the user to press one of the two buttons.
        mTreatyPolicyPopup = new TreatyPolicyPopup(getContext());
        mTreatyPolicyPopup.setOnBtnClickListener(new TreatyPolicyPopup.OnBtnClickListener() {
            @Override
            public void onDisagreeClick() {
                //关闭APP
                getCurrentActivity().finish();
            }

            @Override
            public void onAgreeClick() {
                // Navigates at once (delay 0) without fetching ads, so mAdList stays null on this
                // path. The saved flag makes later launches skip the popup.
                startInto(0);
                LatteCache.saveAgreeTreatyOfFirstOpenApp(true);
            }
        }).setOutSideDismiss(false);
    }

    @Override
    public void onLazyInitView(Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        if (!LatteCache.isAgreeTreatyOfFirstOpenApp()) {
            mTreatyPolicyPopup.showPopupWindow();
            return;
        }
        // The ad request and the 2000 ms fallback start together, so a slow or failed request
        // still leads to MainActivity after two seconds.
        getAD();
        startInto(2000);
    }

    /**
     * Each call queues one more message and never cancels earlier ones; the handler's
     * removeMessages provides the de-duplication.
     */
    private void startInto(long delays) {
        mHandler.sendEmptyMessageDelayed(100, delays);
    }


    public void intoMainActivity() {
        Bundle bundle = new Bundle();
        // mAdList is null if the request failed, returned nothing, or hadn't finished yet; in
        // those cases the bundle carries no "AdList" key.
        if (mAdList != null) {
            bundle.putParcelableArrayList("AdList", mAdList);
        }
        openActivity(MainActivity.class, bundle);
        getCurrentActivity().overridePendingTransition(R.anim.hd_fade_in, R.anim.hd_fade_out);
        ((SplashActivity) getCurrentActivity()).close(true);
    }

    @SuppressLint("CheckResult")
    private void getAD() {
        // Requests the ad list with isAdvertisingLocation 4. RxLife.asOnMain delivers results on
        // the main thread, tied to this fragment's lifecycle. The error callback is empty, so
        // failures fall back to the 2000 ms timer.
        RxHttp.get("/blade-operate/api/appAdvertising")
                .add("isAdvertisingLocation", 4)
                .asResponseList(ADBean.class)
                .as(RxLife.asOnMain(this))
                .subscribe(list -> {
                    if (list != null && list.size() > 0) {
                        mAdList = new ArrayList<>();
                        // Keeps at most the first three ads: five results keep items 0, 1 and 2,
                        // while two results keep both.
                        if (list.size() > 3) {
                            mAdList.add(list.get(0));
                            mAdList.add(list.get(1));
                            mAdList.add(list.get(2));
                        } else {
                            mAdList.addAll(list);
                        }
                        preloadImage(mAdList);
                        // Pulls navigation to 500 ms after the response; a response at 800 ms
                        // leads to navigation near 1300 ms instead of 2000 ms.
                        startInto(500);
                    }
                }, (OnError) info -> {

                });
    }

    private void preloadImage(List<ADBean> list) {
        // Prefetching to the disk cache runs on a plain background thread; navigation doesn't wait
        // for it to finish.
        new Thread(() -> {
            for (ADBean adBean : list) {
                LatteImageLoader.prefetchToDiskCache(adBean.advertisingImg);
            }
        }).start();

    }

    @Override
    protected void getClipboard() {

    }

    @Override
    public boolean onBackPressedSupport() {
        // Returning true consumes the back key, so the splash screen can't be left with it.
        return true;//不允许执行返回键
    }
}
