/*
 * Hides the loading dialog when run as an Rx completion action.
 */
package com.fentenor.app.live.ui.livecreate

import com.fentenor.core.ui.loader.DialogLoader

import io.reactivex.functions.Action

object LiveRoomShareStopAction : Action {
    override fun run() {
        DialogLoader.stopLoading()
    }
}
