/*
 * Keeps a one-way played flag per live item, so an item with a non-empty play URL reports isPlay
 * true only until playMark is called.
 */
package com.fentenor.app.live.listener

import android.text.TextUtils

abstract class ILiveData {
    abstract fun getLiveRoomId(): String
    abstract fun getPlayTag(): String
    abstract fun getPlayUrl(): String
    /**
     * 是否已经播放
     * 0 = 初始状态
     * 1 = 播放
     */
    private var playStatus = 0;
    fun isPlay():Boolean{
        return !TextUtils.isEmpty(getPlayUrl()) && playStatus == 0;
    }
    fun playMark(){
        playStatus = 1;
    }
}
