/*
 * A compound view that inflates a layout holding a video view and a room cover image. It exposes
 * the video view for playback and loads the cover from a resized URL.
 */
package com.fentenor.app.live.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.facebook.drawee.view.SimpleDraweeView
import com.fentenor.app.live.R
import com.fentenor.app.live.util.appendImageView
import com.fentenor.core.util.glide.LatteImageLoader
import com.tencent.rtmp.ui.TXCloudVideoView

class AutoPlayRoomCoverView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.live_view_auto_play_room_image, this)
    }

    /**
     * Looked up on every access rather than cached, which works because init has already inflated
     * the layout.
     */
    val videoView: TXCloudVideoView
        get() = findViewById(R.id.video_view)

    fun loadRoomCover(url: String?) {
        // A width of 198 goes to appendImageView, and a null or empty url gives the loader a null
        // URL.
        LatteImageLoader.loadImage(url.appendImageView(198), findViewById<SimpleDraweeView>(R.id.room_cover))
    }
}
