package com.fentenor.app.live.ui.livecreate

import com.fentenor.app.live.bean.TXYErrorApi
import com.fentenor.app.live.bean.rep.RepOpenLive
import io.reactivex.functions.Consumer

/**
 * Checks the opened room before the push page gets it: a banned room fails the chain.
 */
object OpenLiveConsumer : Consumer<RepOpenLive> {
    override fun accept(repOpenLive: RepOpenLive) {
        if (repOpenLive.isBan()) {
            throw TXYErrorApi("已被禁播", -1)
        }
    }
}
