/*
 * Supplies a new AddBankCameraFragment as the root fragment that ProxyActivity hosts when this
 * activity opens.
 */
package com.fentenor.ec.main.my.wallet.addbank.identifybank.ui.camera;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;

public class AddBankCameraActivity extends ProxyActivity {

    @Override
    public LatteFragment setRootFragment() {
        return new AddBankCameraFragment();
    }
}
