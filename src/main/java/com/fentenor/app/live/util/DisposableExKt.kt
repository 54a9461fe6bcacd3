/*
 * Adds a Disposable to a container in call-chain style, returning the container's add result.
 */
package com.fentenor.app.live.util

import io.reactivex.disposables.Disposable
import io.reactivex.internal.disposables.DisposableContainer

fun Disposable.addIn(disposable: DisposableContainer): Boolean {
    return disposable.add(this)
}
