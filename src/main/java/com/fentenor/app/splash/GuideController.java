/*
 * Runs the first-launch guide overlay: a banner of three fixed images that neither loops nor
 * auto-plays, with an accordion page transform. Reaching the third page reveals the enter-home
 * button with a zoom-in. Tapping that button or swiping left on that page closes the guide.
 * Closing slides the view out over one second, then removes or hides it, posts
 * StartToLoadHomeAdvertisingEvent and calls DebugPopupUtil.debugShowIPSetting.
 */
package com.fentenor.app.splash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.fentenor.app.R;
import com.fentenor.core.app.Latte;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.ui.banner.transform.AccordionTransformer;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.main.index.event.StartToLoadHomeAdvertisingEvent;
import com.fentenor.ec.utils.DebugPopupUtil;
import com.ruffian.library.widget.RTextView;
import com.zhpan.bannerview.BannerViewPager;

import java.util.ArrayList;

/**
 * 首次启动APP引导页面的控制器
 */
public class GuideController implements GuideBannerHolder.MoveEventListener {
    private BannerViewPager<Integer, GuideBannerHolder> mBannerViewPager;
    /**
     * Static and shared across instances; it is filled only while empty, so building the
     * controller again does not add duplicate pages.
     */
    private static final ArrayList<Integer> INTEGERS = new ArrayList<>();
    private RTextView mTvIntoHome;
    private FrameLayout mFlIntoHome;
    private View mView;
    private Context mContext;

    public GuideController(Context context, View view) {
        mContext = context;
        mView = view;
        initView();
    }

    private void initView() {
        mBannerViewPager = mView.findViewById(R.id.banner_viewPager);
        mTvIntoHome = mView.findViewById(R.id.tv_into_home);
        mFlIntoHome = mView.findViewById(R.id.fl_into_home);

        // Pads the button area by the cached status bar height to keep it below the status bar.
        mFlIntoHome.setPadding(0, LatteCache.getStatusBarHeight(), 0, 0);
        mTvIntoHome.setOnClickListener(view -> closeGuide());
        if (INTEGERS.size() == 0) {
            INTEGERS.add(R.mipmap.launcher_01);
            INTEGERS.add(R.mipmap.launcher_02);
            INTEGERS.add(R.mipmap.launcher_03);
        }
        mBannerViewPager
                .setAutoPlay(false)
                .setCanLoop(false)
                .setIndicatorVisibility(View.GONE)
                .setPageTransformer(new AccordionTransformer())
                .setAdapter(new GuideBannerAdapter(this))
                .registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                    @Override
                    public void onPageSelected(int position) {
                        super.onPageSelected(position);
                        // Position 2 is the last of the three images; the button hides again when
                        // the user returns to an earlier page.
                        if (position == 2) {
                            mFlIntoHome.setVisibility(View.VISIBLE);
                            YoYo.with(Techniques.ZoomIn)
                                    .duration(1000)
                                    .playOn(mTvIntoHome);
                        } else {
                            mFlIntoHome.setVisibility(View.GONE);
                        }
                    }
                })
                .create(INTEGERS);

    }

    private void closeGuide() {
        if (mView != null) {
            // The slide-out runs for 1000 ms, and the removal is posted after the same 1000 ms, so
            // the view is taken out about when the animation ends.
            YoYo.with(Techniques.SlideOutLeft)
                    .duration(1000)
                    .playOn(mView);
            Latte.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Same removal rule as the ad overlay: remove the view from its parent
                        // when attached, otherwise or on failure just hide it, then post the event
                        // either way.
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
                    DebugPopupUtil.debugShowIPSetting(mContext);
                }
            }, 1000);
        }

    }

    @Override
    public void lastMoveEvent(boolean isLast) {
        // The isLast flag is not read; any last-page swipe closes the guide.
        closeGuide();
    }
}
