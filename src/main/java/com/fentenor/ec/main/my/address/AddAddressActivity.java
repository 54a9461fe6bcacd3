/*
 * Hosts AddAddressFragment as the root fragment, built from the launching intent's extras.
 */
package com.fentenor.ec.main.my.address;

import android.os.Bundle;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;
import com.fentenor.ec.main.my.order.bean.MyOrderBean;

public class AddAddressActivity extends ProxyActivity {

    @Override
    public LatteFragment setRootFragment() {
        Bundle bundle = getIntent().getExtras();
        // Without extras it uses entry type 2 and an empty MyOrderBean. Extras that lack
        // myOrderBean pass null instead.
        if (bundle != null) {
            return AddAddressFragment.newInstance(bundle.getInt("enterType", 2),
                    (MyOrderBean) bundle.getSerializable("myOrderBean"),
                    true);
        }

        return AddAddressFragment.newInstance(2, new MyOrderBean(), true);
    }
}
