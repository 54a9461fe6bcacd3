package com.fentenor.ec.main.lottery.activity;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.main.lottery.fragment.LotteryMainFragment;

/**
 * Proxy activity for the lottery home; the extras it was started with (such as the tab to show)
 * become LotteryMainFragment's arguments.
 */
public class LotteryMainActivity extends ProxyActivity {

    @Override
    public LatteFragment setRootFragment() {
        return LotteryMainFragment.newInstance(getIntent().getExtras());
    }
}
