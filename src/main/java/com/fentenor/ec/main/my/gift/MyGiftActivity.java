/*
 * Hosts MyGiftFragment and passes it the integer "type" taken from the launching intent's extras.
 */
package com.fentenor.ec.main.my.gift;

import android.os.Bundle;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;

public class MyGiftActivity extends ProxyActivity {

    @Override
    @SuppressWarnings("ConstantConditions")
    public LatteFragment setRootFragment() {
        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            final int type = bundle.getInt("type");
            return MyGiftFragment.newInstance(type);
        }
        // When there are no extras, type 0 is used, which is also what getInt returns when the
        // bundle lacks the key.
        return MyGiftFragment.newInstance(0);
    }

}
