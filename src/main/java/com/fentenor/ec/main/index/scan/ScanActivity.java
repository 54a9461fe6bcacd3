package com.fentenor.ec.main.index.scan;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;

/**
 * Proxy activity that shows ScanFragment as its root fragment and passes window focus changes on
 * to it.
 */
public class ScanActivity extends ProxyActivity {

    private ScanFragment mScanFragment;

    @Override
    public LatteFragment setRootFragment() {
        mScanFragment = new ScanFragment();
        return mScanFragment;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mScanFragment != null && mScanFragment.isAdded()) {
            mScanFragment.onWindowFocusChanged(hasFocus);
        }
    }
}
