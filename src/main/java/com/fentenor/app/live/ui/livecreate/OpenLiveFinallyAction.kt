package com.fentenor.app.live.ui.livecreate

import com.fentenor.core.ui.loader.DialogLoader
import io.reactivex.functions.Action

/**
 * Dismisses the loading dialog shown while the room is opened, on success, error or dispose.
 */
object OpenLiveFinallyAction : Action {
    override fun run() {
        DialogLoader.stopLoading()
    }
}
