/*
 * Hosts the fragment returned by the ARouter path "/live/fragment/list_type" as its root,
 * forwarding the intent extras to it unchanged.
 */
package com.fentenor.app.live.ui.list

import com.alibaba.android.arouter.launcher.ARouter
import com.fentenor.core.activities.ProxyActivity
import com.fentenor.core.fragments.LatteFragment

class LiveListTypeActivity : ProxyActivity() {

    override fun setRootFragment(): LatteFragment {
        return ARouter.getInstance().build("/live/fragment/list_type")
            .with(intent.extras)
            .navigation() as LatteFragment
    }

}
