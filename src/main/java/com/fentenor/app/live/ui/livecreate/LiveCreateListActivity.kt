/*
 * Hosts the fragment returned by the ARouter path "/live/fragment/list_create" as its root
 * fragment, passing every intent extra on unchanged.
 */
package com.fentenor.app.live.ui.livecreate

import com.alibaba.android.arouter.launcher.ARouter
import com.fentenor.core.activities.ProxyActivity
import com.fentenor.core.fragments.LatteFragment

class LiveCreateListActivity : ProxyActivity() {

    override fun setRootFragment(): LatteFragment {
        return ARouter.getInstance().build("/live/fragment/list_create")
            .with(intent.extras)
            .navigation() as LatteFragment
    }

}
