/*
 * Hosts CameraFragment as the root fragment, built from the intent extras "BOO" (default false)
 * and "IDCardDirection" (default -1).
 */
package com.fentenor.ec.utils.idcardcamera.camera;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;

public class CameraActivity extends ProxyActivity {

    @Override
    public LatteFragment setRootFragment() {
        return CameraFragment.newInstance(this.getIntent().getBooleanExtra("BOO", false), this.getIntent().getIntExtra("IDCardDirection", -1));
    }
}
