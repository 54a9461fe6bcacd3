/*
 * Activity shell whose root fragment is MsgRedEnvelopeFragment built with isHasParentAct true, so
 * the fragment's back button finishes this activity instead of popping.
 */
package com.fentenor.ec.main.my.message;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;

public class MsgRedEnvelopeActivity extends ProxyActivity {

    @Override
    public LatteFragment setRootFragment() {
        return MsgRedEnvelopeFragment.newInstance(true);
    }
}
