/*
 * Hosts ShopCartFragment as the root screen and posts an UpdateCartNumEvent on the event bus when
 * the activity is destroyed.
 */
package com.fentenor.ec.main.cart;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.core.util.eventbus.EventBusUtil;
import com.fentenor.ec.detail.event.UpdateCartNumEvent;

public class ShopCartActivity extends ProxyActivity {

    @Override
    public LatteFragment setRootFragment() {
        return ShopCartFragment.newInstance(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The event is posted after super.onDestroy, so it fires on every close of this screen.
        EventBusUtil.post(new UpdateCartNumEvent());
    }
}
