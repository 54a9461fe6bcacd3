/*
 * Back presses on a bottom tab are always consumed, and the last press time is kept per fragment
 * instance.
 */
package com.fentenor.core.fragments.bottom;

import com.blankj.utilcode.util.AppUtils;
import com.fentenor.core.app.LatteToast;
import com.fentenor.core.fragments.LatteFragment;

/**
 * 底部tab页的基类，两次返回键退出应用
 */
public abstract class BottomItemFragment extends LatteFragment {

    private long TOUCH_TIME = 0;
    private static final long WAIT_TIME = 2000L;

    @Override
    public boolean onBackPressedSupport() {
        // Example: presses at t and t+1500 ms finish the activity, but a press at t+2500 ms resets
        // the timer. Because the time starts at 0, the first press always shows the toast.
        if (System.currentTimeMillis() - TOUCH_TIME < WAIT_TIME) {
            _mActivity.finish();
        } else {
            TOUCH_TIME = System.currentTimeMillis();
            LatteToast.showCenterShort("双击退出" + AppUtils.getAppName());
        }
        return true;
    }

}
