/*
 * Runs the launch-ad overlay. The constructor finds the skip button and banner, sets up a looping
 * image banner of the given ads, and starts a six-second countdown on the main thread. The overlay
 * closes when the countdown ends, when skip is tapped, or half a second after an ad is tapped.
 * Closing removes the view from its parent and posts StartToLoadHomeAdvertisingEvent. Message 100
 * drives the countdown; the skip and ad-click paths remove it so the timer does not also close the
 * overlay.
 */
package com.fentenor.app.splash;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.fentenor.app.R;
import com.fentenor.core.activities.BaseActivty;
import com.fentenor.core.app.Latte;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.ui.banner.transform.FadeInOutTransformer;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.main.index.ADClickUtil;
import com.fentenor.ec.main.index.event.StartToLoadHomeAdvertisingEvent;
import com.fentenor.ec.main.sort.bean.ADBean;
import com.ruffian.library.widget.RTextView;
import com.zhpan.bannerview.BannerViewPager;

import java.util.List;

/**
 * 开机广告界面的控制器
 */
public class AdvertisingController {
    private BannerViewPager<ADBean, AdvertisingBannerHolder> mBannerViewPager;
    private BaseActivty mActivity;
    private View mView;
    private List<ADBean> mAdList;
    private RTextView mTvSkip;
    private FrameLayout mFlSkip;
    /**
     * Index of the page currently shown, kept by onPageSelected so that a click opens the matching
     * ad.
     */
    private int mPosition = 0;
    /**
     * Seconds left on the skip label; it counts 6 down to 1, and the tick after 1 closes the ad.
     */
    private int count = 6;
    private final Handler mHandler = new Handler(Looper.getMainLooper()
    ){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Trace: the first message arrives at once and shows "6 跳过". One tick per second then
            // shows 5, 4, 3, 2 and 1. The tick at about six seconds finds count 0 and closes the
            // ad.
            if (msg.what == 100) {
                if (count > 0) {
                    mTvSkip.setText(count + " 跳过");
                    count--;
                    mHandler.sendEmptyMessageDelayed(100, 1000);
                } else {
                    closeAd();
                }
            }
        }
    };
    public AdvertisingController(BaseActivty activity, View view, List<ADBean> adBeans){
        mActivity = activity;
        mView = view;
        mAdList = adBeans;
        // initView must find the views before initViewPager configures the banner and before the
        // countdown writes to mTvSkip.
        initView();
        initViewPager();
        startCountDown();
    }
    private void initView() {
        mTvSkip = mView.findViewById(R.id.tv_skip);
        mFlSkip = mView.findViewById(R.id.fl_skip);

        // Pads the skip area down by the cached status bar height so the button does not sit under
        // the status bar.
        mFlSkip.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mBannerViewPager = mView.findViewById(R.id.banner_advertising);
        mTvSkip.setOnClickListener(view -> {
            mHandler.removeMessages(100);
            closeAd();
        });
    }
    private void initViewPager() {
        // With no ads, the banner is left unconfigured, but the countdown still runs and closes
        // the overlay.
        if (mAdList == null || mAdList.size() == 0) return;
        //根据图片数计算播放延时时间自动播放
        int interval = 6000 / mAdList.size();
        mBannerViewPager
                .setCanLoop(true)
                .setAutoPlay(false)
                .setScrollDuration(200)
                .setInterval(interval)
                .setIndicatorVisibility(View.GONE)
                .setUserInputEnabled(false)
                .setPageTransformer(new FadeInOutTransformer())
                .setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
                .setAdapter(new AdvertisingBannerAdapter())
                .setOnPageClickListener(integer -> {
                    ADClickUtil.onClick(mAdList.get(mPosition), mActivity);
                    mHandler.removeMessages(100);
                    // The close runs 500 ms after the click action starts, posted on the shared
                    // Latte handler rather than mHandler.
                    Latte.getHandler().postDelayed(() -> closeAd(), 500);
                })
                .registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        mPosition = position;
                    }
                })
                .create(mAdList);
        // Auto-play is switched on one second after creation, so the first ad stays at least that
        // long before the loop starts.
        Latte.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBannerViewPager.setAutoPlay(true);
                mBannerViewPager.startLoop();
            }
        }, 1000);
    }
    private void startCountDown() {
        mHandler.sendEmptyMessage(100);

    }
    private void closeAd() {
        try {
            // If the view is attached, it is removed from its parent; if not, or if removal
            // throws, it is only hidden. The home advertising event is posted in every case.
            ViewGroup parent = (ViewGroup) mView.getParent();
            if (parent != null) {
                parent.removeView(mView);
            } else {
                mView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            mView.setVisibility(View.GONE);
        }
        EventBusUtil.post(new StartToLoadHomeAdvertisingEvent());
    }

}
