/*
 * Hosts the my-prizes screen: as a ProxyActivity it shows the fragment returned by
 * setRootFragment, which here is a new LotteryMyPrizesFragment.
 */
package com.fentenor.ec.main.lottery.activity;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.main.lottery.fragment.LotteryMyPrizesFragment;

/**
 * 我的奖品
 */
public class LotteryMyPrizesActivity extends ProxyActivity {
    @Override
    public LatteFragment setRootFragment() {
        return new LotteryMyPrizesFragment();
    }
}
