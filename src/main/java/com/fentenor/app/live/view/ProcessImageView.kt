/*
 * Dims the image with a translucent rectangle that covers everything below the progress line, so
 * the cover is revealed from the top down as `progress` rises to 100.
 */
package com.fentenor.app.live.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * 封面图：上传时按进度（0-100）在图上盖一层半透明遮罩，遮住尚未上传的部分；100 时遮罩消失。
 */
class ProcessImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {

    private val mPaint = Paint().apply { color = Color.parseColor("#80000000") }

    var progress = 100
        private set

    fun setProgress(progress: Int) {
        // Out-of-range values are clamped, so -5 draws as 0 (fully masked) and 150 as 100 (no
        // mask), and each call redraws.
        this.progress = progress.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (progress < 100) {
            // The mask runs from `progress`% of the height down to the bottom; with height 200 and
            // progress 40 it covers y 80 to 200.
            canvas.drawRect(0f, height * progress / 100f, width.toFloat(), height.toFloat(), mPaint)
        }
    }
}
