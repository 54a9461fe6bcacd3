/*
 * Hosts the chance-details screen: as a ProxyActivity it shows the fragment returned by
 * setRootFragment, which here is a new LotteryOpportunityFragment.
 */
package com.fentenor.ec.main.lottery.activity;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.main.lottery.fragment.LotteryOpportunityFragment;

/**
 * 机会明细
 */
public class LotteryOpportunityActivity extends ProxyActivity {
    @Override
    public LatteFragment setRootFragment() {
        return new LotteryOpportunityFragment();
    }
}
