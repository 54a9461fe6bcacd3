/*
 * Hosts the push flow: keeps the screen on while the activity is shown, and uses ARouter to build
 * the /live/fragment/wait fragment as its root, passing on the launching intent's extras.
 */
package com.fentenor.app.live.ui.push

import android.os.Bundle
import android.view.WindowManager

import com.alibaba.android.arouter.launcher.ARouter
import com.fentenor.core.activities.ProxyActivity
import com.fentenor.core.fragments.LatteFragment

class LivePushActivity : ProxyActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    }

    override fun setRootFragment(): LatteFragment {
        val postcard = ARouter.getInstance().build("/live/fragment/wait")
        return postcard.with(intent.extras).navigation() as LatteFragment
    }

}
