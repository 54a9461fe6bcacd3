/*
 * Hosts SplashFragment as the root fragment, sets a black status bar through ImmersionBar and
 * reports app start to the push agent. It picks the close transition from a flag that close sets.
 * It caches the status bar height whenever the window gains focus, and LatteCache then serves that
 * value to the title bar style and the splash controllers.
 */
package com.fentenor.app.splash;

import android.os.Bundle;

import com.gyf.immersionbar.ImmersionBar;
import com.fentenor.app.R;
import com.fentenor.core.activities.BaseActivty;
import com.fentenor.core.app.LatteCache;
import com.fentenor.core.fragments.LatteFragment;
import com.umeng.message.PushAgent;

import me.jessyan.autosize.utils.ScreenUtils;

public class SplashActivity extends BaseActivty {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).statusBarColor(R.color.black)
                .init();
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public LatteFragment setRootFragment() {
        return new SplashFragment();
    }

    private boolean mIsFadeFinish = false;

    /*
     * 重写父类的方法 (在本类关闭时会调用)
     * 目的:修改Activity关闭时的动画
     * */
    @Override
    public void finish() {
        super.finish();
        // 仅当指定当前 Activity关闭时 使用渐变淡出的 转场动画
        if (mIsFadeFinish) {
            overridePendingTransition(R.anim.hd_fade_in, R.anim.hd_fade_out);
            // 否则使用 从右到左滑动淡出 的转场动画
        } else {
            overridePendingTransition(R.anim.hd_slide_in_from_right, R.anim.hd_slide_out_to_left);
        }
    }

    /**
     * Callers choose the transition: true fades, false slides to the left.
     */
    public void close(boolean isFadeFinish) {
        mIsFadeFinish = isFadeFinish;
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus)
            LatteCache.saveStatusBarHeight(ScreenUtils.getStatusBarHeight());
    }
}
