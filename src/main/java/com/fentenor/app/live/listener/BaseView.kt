/*
 * Minimal view contract giving models a fragment lifecycle stream to bind requests to and a child
 * fragment manager.
 */
package com.fentenor.app.live.listener

import androidx.fragment.app.FragmentManager

import com.trello.rxlifecycle3.android.FragmentEvent

import io.reactivex.Observable

interface BaseView {
    fun lifecycle(): Observable<FragmentEvent>

    fun getChildFragmentManager(): FragmentManager
}
