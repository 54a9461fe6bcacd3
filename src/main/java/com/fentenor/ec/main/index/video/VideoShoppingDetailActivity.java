/*
 * Standalone host for the detail screen. It reads the bean and position from the launching
 * Intent's extras and builds the detail fragment with true, so the fragment's close button
 * finishes this activity.
 */
package com.fentenor.ec.main.index.video;

import android.os.Bundle;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;

public class VideoShoppingDetailActivity extends ProxyActivity {

    @Override
    public LatteFragment setRootFragment() {
        Bundle extras = getIntent().getExtras();
        return VideoShoppingDetailFragment.newInstance((VideoShoppingBean) extras.getSerializable("VideoShoppingBean"), extras.getInt("position"), true);
    }
}
