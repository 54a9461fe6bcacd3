/*
 * Callbacks a push-stream status view fires: retryPush, closeLive, banBack and goBack.
 */
package com.fentenor.app.live.listener

interface LivePushStatusViewListener {
    fun retryPush()

    fun closeLive()

    fun banBack()

    fun goBack()

}
