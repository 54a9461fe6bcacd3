/*
 * Hosts the live home screen, handing ProxyActivity a fresh LiveHomeFragment as its root.
 */
package com.fentenor.app.live.ui.list

import com.fentenor.core.activities.ProxyActivity
import com.fentenor.core.fragments.LatteFragment

class LiveHomeActivity : ProxyActivity(){
    override fun setRootFragment(): LatteFragment {
        return LiveHomeFragment()
    }
}
