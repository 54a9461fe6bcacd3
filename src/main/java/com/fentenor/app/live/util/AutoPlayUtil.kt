/*
 * Plays one muted live stream at a time inside list items, picked as the user scrolls a
 * RecyclerView. onScrollPlayVideo finds the first fully visible AutoPlayRoomCoverView and hands
 * its data to autoPlay, which binds the one shared TXLivePlayer to that item's video view and
 * schedules a stop after maxPlayTime. onScrollReleaseVideo and bannerStopAutoStatus stop playback
 * when the playing item or a top banner scrolls mostly out of view. Player events switch each item
 * between its cover image and its video view. The current view, bean, position, handler and
 * callback are shared object state, and releaseVideoView clears them together.
 */
package com.fentenor.app.live.util

import android.graphics.Rect
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.fentenor.app.live.R
import com.fentenor.app.live.TXYInit
import com.fentenor.app.live.listener.ILiveData
import com.fentenor.app.live.view.AutoPlayRoomCoverView
import com.fentenor.app.live.view.banner.Banner
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXLivePlayConfig
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView

object AutoPlayUtil : ITXLivePlayListener {
    /**
     * 15 seconds; postClosePlay ends each autoPlay run after this delay.
     */
    private const val maxPlayTime = 15 * 1000L

    var currentView: AutoPlayRoomCoverView? = null
    var currentLiveBean: ILiveData? = null
    /**
     * -1 means nothing is playing; otherwise it is the adapter position of the playing item,
     * checked by both scroll handlers.
     */
    var currentPosition: Int = -1
    /**
     * Created in postClosePlay and nulled in releaseVideoView, so each play gets a new Handler on
     * the calling thread's looper.
     */
    var handler: android.os.Handler? = null
    /**
     * Run when playback ends by timeout, stream end or network loss; autoPlay calls from scrolling
     * pass null.
     */
    var playBack: (() -> Unit)? = null

    /**
     * Built on first use of the object: muted, caching up to 10 items in txcache on external
     * storage, and sending its events back to this object.
     */
    var mTXLivePlayer: TXLivePlayer? = TXLivePlayer(TXYInit.mApp).apply {

        var mCacheConfig = TXLivePlayConfig()
        mCacheConfig.setCacheFolderPath(Environment.getExternalStorageDirectory().path + "/txcache")
        mCacheConfig.setMaxCacheItems(10)
        setConfig(mCacheConfig)

        setMute(true)
        //设置播放器回调
        setPlayListener(this@AutoPlayUtil)
        setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN)

    }

    /**
     * False when there is no player.
     */
    private val isPlaying: Boolean
        get() = mTXLivePlayer?.isPlaying ?: false


    fun autoPlay(
        bean: ILiveData,
        view: AutoPlayRoomCoverView,
        index: Int,
        back: (() -> Unit)?
    ) {
        // Asking again for the room already playing is ignored, so scrolling over the playing item
        // does not restart it.
        if (bean.getLiveRoomId() == currentLiveBean?.getLiveRoomId()) return
        // The previous stream is stopped and its state cleared first; releasing after the
        // assignments below would wipe the new fields.
        releaseVideoView()
        playBack = back
        currentView = view
        currentLiveBean = bean
        currentPosition = index

        val videoView = view.videoView
        // With no video view nothing plays, yet the fields above stay set, so the same room is not
        // tried again until a release.
        videoView?.let {
            LogUtils.i("开始播放 roomName : ${bean.getPlayTag()} index :${currentLiveBean?.getLiveRoomId()} currentPosition:$currentPosition")
            mTXLivePlayer?.setPlayerView(it)
            mTXLivePlayer?.startPlay(bean.getPlayUrl(), getPlayType(bean.getPlayUrl()))
            mTXLivePlayer?.setMute(true)
            // Arms the timeout that ends this play after maxPlayTime.
            postClosePlay()
            bean.playMark()
        }
    }

    private fun postClosePlay() {
        if (handler == null) handler = Handler()
        // The callback runs before the release, so it can still read the current fields.
        handler?.postDelayed({
            playBack?.invoke()
            releaseVideoView()
        }, maxPlayTime)
    }


    /**
     * Stops the stream, shows the cover, hides and destroys the video view, cancels the pending
     * timeout and resets every field; when nothing plays it only logs and resets.
     */
    fun releaseVideoView() {
        if (mTXLivePlayer?.isPlaying == true) {
            mTXLivePlayer?.stopPlay(false)
        }
        currentView?.let {
            it.findViewById<SimpleDraweeView?>(R.id.room_cover)?.apply {
                isVisible = true
            }
            val videoView = it.findViewById<TXCloudVideoView?>(R.id.video_view)
            videoView?.let {
                it.visibility = View.GONE
                it.onDestroy()
            }
        }
        LogUtils.i("停止播放 index :${currentLiveBean?.getLiveRoomId()}")
        // Dropping all callbacks cancels the pending timeout, so it cannot release a later play.
        handler?.removeCallbacksAndMessages(null)
        handler = null
        currentPosition = -1
        currentView = null
        currentLiveBean = null
        playBack = null
    }

    override fun onPlayEvent(event: Int, param: Bundle?) {
        when (event) {
            // Until this event the cover stays shown and the video view hidden, covering the time
            // before the first frame.
            TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> { //开始播放
                currentView?.let {
                    it.findViewById<SimpleDraweeView?>(R.id.room_cover)?.apply {
                        isGone = true
                    }
                    val videoView = it.findViewById<TXCloudVideoView?>(R.id.video_view)
                    videoView?.let {
                        it.visibility = View.VISIBLE
                    }
                }
            }
            // Network loss and stream end run the callback and restore the cover, but unlike
            // releaseVideoView they leave the fields and the pending timeout as they are.
            TXLiveConstants.PLAY_ERR_NET_DISCONNECT, //网络断开
            TXLiveConstants.PLAY_EVT_PLAY_END -> {
                playBack?.invoke()
                currentView?.let {
                    it.findViewById<SimpleDraweeView?>(R.id.room_cover)?.apply {
                        isVisible = true
                    }
                    val videoView = it.findViewById<TXCloudVideoView?>(R.id.video_view)
                    videoView?.let {
                        it.visibility = View.GONE
                        it.onDestroy()
                    }
                }

            }
        }
    }

    override fun onNetStatus(bundle: Bundle?) {}

    /**
     * RV 滑动自动播放
     */
    fun onScrollPlayVideo(recyclerView: RecyclerView, getBean: (position: Int) -> ILiveData?) {
        // Auto-play only runs on Wi-Fi.
        if (!NetworkUtils.isWifiConnected()) return
        recyclerView.layoutManager?.run {
            // The cast throws for any layout manager that is not a LinearLayoutManager.
            val layoutManager = this as LinearLayoutManager
            //获取最后一个可见view的位置
            val lastItemPosition = layoutManager.findLastVisibleItemPosition()
            //获取第一个可见view的位置
            val firstItemPosition = layoutManager.findFirstVisibleItemPosition()
            // The loop treats child i as adapter position firstItemPosition + i; e.g. first 3 and
            // last 6 give childCount 3 and visit children 0 to 3, four views.
            val childCount = lastItemPosition - firstItemPosition
            for (i in 0..childCount) {
                // RV里面第一次看到的View
                recyclerView.getChildAt(i)?.apply {
                    findViewById<Banner?>(R.id.banner)?.run {
                        //正在对用户可见的 UI
                        if (getViewVisiblePercent(this) == 1.0f)
                            // Only a fully visible banner stops turning; bannerStopAutoStatus
                            // restarts it when it drops under 90% visible.
                            stopTurning()
                    }
                    findViewById<AutoPlayRoomCoverView?>(R.id.auto_play)?.run {
                        //正在对用户可见的 UI
                        if (getViewVisiblePercent(this) == 1.0f) {
                            //判断当前存储的自动播放 Item position 是否和当前可见的Item position相同,
                            //这样避免view显示状态发生变化时,发生重复播放。
                            if (currentPosition != firstItemPosition + i) {
                                val data = getBean(firstItemPosition + i)
                                if (data == null) {
                                    // Scanning ends at the first fully visible player item that
                                    // is already playing, has no data or that starts playing.
                                    return
                                } else {
                                    // An item whose isPlay() is false is skipped and the scan goes
                                    // on to the next child.
                                    if (data.isPlay()) {
                                        //开始播放
                                        autoPlay(data, this, firstItemPosition + i, null)
                                        return
                                    }
                                }
                            } else return
                        }
                    }
                }
            }
        }
    }

    /**
     * RV 滑动时自动释放播放器
     */
    fun onScrollReleaseVideo(recyclerView: RecyclerView) {
        // Unlike onScrollPlayVideo, a non-linear layout manager makes this return instead of
        // throwing.
        val layoutManager = recyclerView.layoutManager as? LinearLayoutManager ?: return
        val firstItemPosition = layoutManager.findFirstVisibleItemPosition()
        //获取最后一个可见view的位置
        val lastItemPosition = layoutManager.findLastVisibleItemPosition()
        //判断banner
        if (firstItemPosition == 0) {
            // At the list top, a banner under 90% visible releases the player and returns here; a
            // banner at least 90% visible, or none, lets the checks below run.
            if (!bannerStopAutoStatus(recyclerView)) return
        }
        //判断是否在播放
        if (!isPlaying) return
        //如果是当前播放Video滑动出屏幕,自动销毁播放器
        if ((currentPosition <= firstItemPosition || currentPosition >= lastItemPosition - 1)
            && getViewVisiblePercent(currentView) < 0.9f
        ) {
            // Releases when the playing position is at or before the first visible one, or at or
            // after lastItemPosition - 1, and its view is under 90% visible; e.g. first 4, last 8,
            // current 7 and 50% shown releases.
            releaseVideoView()
        }
    }

    /**
     * Banner 可见不足时释放播放器并恢复轮播，Banner 基本可见时返回 true
     */
    private fun bannerStopAutoStatus(recyclerView: RecyclerView): Boolean {
        // Returns true when child 0 has no banner, and false when the banner is under 90% visible,
        // after resuming its turning.
        recyclerView.getChildAt(0).run {
            // Child 0 of the RecyclerView is the only place a banner is looked for.
            findViewById<Banner?>(R.id.banner)?.apply {
                if (getViewVisiblePercent(this) < 0.9f) {
                    if (isPlaying) {
                        releaseVideoView()
                    }
                    // Turning resumes whether or not a stream was playing.
                    startTurning()
                } else return true
            } ?: return true
        }
        return false
    }

    /**
     * Gives the visible share of the view's height, 0 for null or fully hidden; e.g. 300 of 400 px
     * visible gives 0.75. A visible view of zero height makes the float division give NaN or
     * infinity instead of throwing.
     */
    private fun getViewVisiblePercent(view: View?): Float {
        if (view == null) return 0f
        val viewHeight = view.height.toFloat()
        val rect = Rect()
        // rect里面的值为ItemView对用户可见的部分
        val isVisible = view.getLocalVisibleRect(rect)
        return if (!isVisible) {
            0f
        } else (rect.bottom - rect.top).toFloat() / viewHeight
    }

    /**
     * 获取播放模式
     */
    private fun getPlayType(playUrl: String?): Int {
        if (playUrl?.startsWith("rtmp://") == true)
            return TXLivePlayer.PLAY_TYPE_LIVE_RTMP
        else if ((playUrl?.startsWith("http://") == true || playUrl?.startsWith("https://") == true)
            && playUrl.contains(".flv")
        )
            return TXLivePlayer.PLAY_TYPE_LIVE_FLV
        return TXLivePlayer.PLAY_TYPE_VOD_MP4
    }
}
