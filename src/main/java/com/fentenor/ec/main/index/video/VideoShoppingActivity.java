/*
 * Hosts the video shopping list screen by returning a new list fragment as the proxy activity's
 * root.
 */
package com.fentenor.ec.main.index.video;

import com.fentenor.core.activities.ProxyActivity;
import com.fentenor.core.fragments.LatteFragment;

public class VideoShoppingActivity extends ProxyActivity {

    @Override
    public LatteFragment setRootFragment() {
        return new VideoShoppingFragment();
    }
}
