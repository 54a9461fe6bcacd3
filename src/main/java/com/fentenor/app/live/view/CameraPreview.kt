/*
 * Shows a live preview from the front camera on a SurfaceView. The camera opens lazily on first
 * use of mCamera. The surface callbacks start the preview, and on each surface change they restart
 * it with a new orientation and size. After a change, the view measures itself to the chosen
 * preview's aspect ratio at the surface height. surfaceDestroyed keeps the camera open, so the
 * owner must call onDestroy to release it.
 */
package com.fentenor.app.live.view

import android.content.Context
import android.hardware.Camera
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.Display
import android.view.Surface
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.WindowManager
import java.io.IOException
import kotlin.math.abs

class CameraPreview : SurfaceView, SurfaceHolder.Callback {
    private var mHolder: SurfaceHolder? = null
    /**
     * The first surface callback opens the camera. If there is no front camera or opening fails,
     * the value stays null for good and every camera call below does nothing.
     */
    private val mCamera: Camera? by lazy {
        getFacingFrontCamera()
    }
    /**
     * These stay zero until surfaceChanged picks a preview size, and while they are zero onMeasure
     * falls back to normal measuring.
     */
    private var mWidth = 0
    private var mHeight = 0

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = holder
        mHolder?.addCallback(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clips the surface to the outline from VideoViewOutlineProvider.
            clipToOutline = true
            outlineProvider = VideoViewOutlineProvider()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (mWidth > 0 && mHeight > 0) {
            setMeasuredDimension(mWidth, mHeight)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        try {
            mCamera?.setPreviewDisplay(holder)
            mCamera?.startPreview()
        } catch (e: IOException) {
            Log.e(TAG, "Error setting camera preview: ${e.message}")
        }
    }

    override fun surfaceChanged(
        holder: SurfaceHolder,
        format: Int,
        width: Int,
        height: Int
    ) {
        // If your preview can change or rotate, take care of those events here.
        // Make sure to stop the preview before resizing or reformatting it.
        if (mHolder?.surface == null) {
            // preview surface does not exist
            return
        }
        // stop preview before making changes
        try {
            // The preview must be stopped before its parameters change, so this comes first.
            mCamera?.stopPreview()
        } catch (e: Exception) {
            // ignore: tried to stop a non-existent preview
        }
        Log.d(TAG, "surfaceChanged")
        // start preview with new settings
        try {
            setFocusable(true)
            setFocusableInTouchMode(true);

            mCamera?.setDisplayOrientation(getDisplayOrientation());

            val parameters = mCamera?.parameters
            val previewSize = getOptimalPreviewSize(width, height)
            // With a null previewSize, both dimensions fall back to 0.
            parameters?.setPreviewSize(previewSize?.width ?: 0, previewSize?.height ?: 0)
            mCamera?.parameters = parameters

            mCamera?.setPreviewDisplay(mHolder)
            mCamera?.startPreview()
            if (previewSize != null) {
                // Scales the surface height by the preview's height/width ratio, treating the
                // landscape preview as rotated to portrait. For example, a 1280x720 preview on a
                // 1920-pixel-high surface gives 1920*(720/1280)=1080 wide.
                mWidth =
                    (height * (previewSize.height.toFloat() / previewSize.width)).toInt()
                mHeight = height
            }
        } catch (e: Exception) {
            Log.d(TAG, "Error starting camera preview: ${e.message}")
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // the camera is released in onDestroy()
        Log.d(TAG, "surfaceDestroyed(SurfaceHolder")
    }

    /**
     * Combines the front camera's mounting angle with the screen rotation as (orientation -
     * degrees + 180) % 360. For example, orientation 270 at ROTATION_0 gives 450%360=90, and at
     * ROTATION_90 it gives 360%360=0.
     */
    private fun getDisplayOrientation(): Int {
        var degrees = 0;
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

        val display: Display = windowManager.defaultDisplay
        when (display.rotation) {
            Surface.ROTATION_0 -> degrees = 0;
            Surface.ROTATION_90 -> degrees = 90;
            Surface.ROTATION_180 -> degrees = 180;
            Surface.ROTATION_270 -> degrees = 270;
        }
        val cameraInfo = Camera.CameraInfo();
        for (i in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(i, cameraInfo)
            // Stops at the first front-facing camera, the same one getFacingFrontCamera opens.
            // With no front camera, cameraInfo keeps the last camera's info.
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) break
        }
        val result: Int = (cameraInfo.orientation - degrees + 180) % 360;
        Log.d("rotationcalc", "info.ori:${cameraInfo.orientation}" +
                "degrees:${degrees} result:${result}")
        return result
    }

    /**
     * Reapplies the display orientation after a rotation and restarts the preview on the current
     * holder, leaving the preview size and mWidth/mHeight as they are.
     */
    fun setCameraOrientation() {
        try {
            mCamera?.stopPreview()
        } catch (e: Exception) {
            // ignore: tried to stop a non-existent preview
        }
        try {
            setFocusable(true)
            setFocusableInTouchMode(true);

            mCamera?.setDisplayOrientation(getDisplayOrientation());

            mCamera?.setPreviewDisplay(mHolder)
            mCamera?.startPreview()
        } catch (e: Exception) {
            Log.d(TAG, "Error starting camera preview: ${e.message}")
        }
    }

    /**
     * Picks the supported size whose height/width ratio is closest to the surface's width/height.
     * For a 1080x1920 surface (0.5625), 1920x1080 matches exactly. Ties keep the earlier size,
     * diff starts at 100 so any real size wins, and the result is null without a camera.
     */
    private fun getOptimalPreviewSize(width: Int, height: Int): Camera.Size? {
        if (mCamera == null) return null
        val screenRatio = width.toFloat() / height.toFloat()
        var diff = 100f
        var bestSize: Camera.Size? = null
        mCamera!!.parameters.supportedPreviewSizes.forEach {
            val newRatio = it.height.toFloat() / it.width.toFloat()
            val ratioDiff = abs(newRatio - screenRatio)
            if (ratioDiff < diff) {
                bestSize = it
                diff = ratioDiff
            }
        }

        return bestSize
    }

    /**
     * Opens the first front-facing camera. It returns null when there is none or when Camera.open
     * throws, for example because the camera is in use.
     */
    private fun getFacingFrontCamera(): Camera? {
        var camera: Camera? = null
        try {
            val camIdx: Int = Camera.getNumberOfCameras()
            val cameraInfo = Camera.CameraInfo()
            for (i in 0 until camIdx) {
                Camera.getCameraInfo(i, cameraInfo)
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    camera = Camera.open(i)
                    break
                }
            }
        } catch (exception: RuntimeException) {
            exception.printStackTrace()
        }
        return camera
    }

    fun onDestroy() {
        // The lazy mCamera is not reset after release, so this view should not run the preview
        // again afterwards.
        mCamera?.release()
    }

    companion object {
        private val TAG = CameraPreview::class.java.simpleName
    }
}
