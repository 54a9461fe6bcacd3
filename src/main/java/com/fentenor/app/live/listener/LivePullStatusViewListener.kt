/*
 * Callbacks a pull-stream status view fires: retry the pull or go back.
 */
package com.fentenor.app.live.listener

interface LivePullStatusViewListener {
    fun retryPull()

    fun goBack()
}
