// Stand-in for RxLife's Kotlin extensions (com.rxjava.rxlife.lifeOnMain).
package com.rxjava.rxlife

import android.view.View
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Observable

/** Delivers on the main thread and disposes when the owner's lifecycle is destroyed. */
fun <T> Observable<T>.lifeOnMain(owner: LifecycleOwner): ObservableLife<T> = `as`(RxLife.asOnMain(owner))

/** Delivers on the main thread and disposes when the view is detached from its window. */
fun <T> Observable<T>.lifeOnMain(view: View): ObservableLife<T> = `as`(RxLife.asOnMain(view))
