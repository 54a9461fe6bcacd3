/*
 * Runs the camera-one preview for the scanner. openDevice starts at once when the TextureView's
 * surface exists, or waits for it; startPreview opens the default camera with continuous focus if
 * offered and a 90-degree display turn. Each preview frame passes a 200 ms throttle before it is
 * wrapped in CameraInfo and handed with the listener to the ImageDecode1 singleton. initDevice
 * should come first so the listener is set and the shared CameraConfiguration flag reads
 * camera-one; closeDevice releases the camera and also runs when the surface is destroyed or setup
 * fails.
 */
package com.priberio.decode.camera;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import com.priberio.decode.camera.callback.info.CameraInfo;
import com.priberio.decode.camera.callback.info.CameraOneInfo;
import com.priberio.decode.camera.configuration.CameraConfiguration;
import com.priberio.decode.decode.ImageDecode1;
import com.priberio.decode.scan.listener.OnScanListener;
import com.priberio.decode.utils.log.SdkLog;

import java.util.List;

/**
 * The scanner's camera, on Android's camera-one API: the back camera's preview goes to the
 * TextureView (turned for portrait) and its frames, at most five a second, go to the decoder.
 */
public class CameraManage implements CameraAgent {

    private static final String TAG = "CameraManage";
    /**
     * Minimum gap between frames sent to the decoder: 200 ms allows at most five a second; frames
     * that arrive sooner are dropped, not queued.
     */
    private static final long FRAME_INTERVAL_MS = 200;

    private Camera mCamera;
    private OnScanListener mOnScanListener;
    /**
     * Time of the last frame sent to the decoder; it starts at 0, so the first frame always passes
     * the throttle.
     */
    private long mLastFrameTime;

    @Override
    public void initDevice(OnScanListener onScanListener) {
        mOnScanListener = onScanListener;
        // The flag is static and process-wide, so whichever agent is initialized last decides what
        // it reports.
        CameraConfiguration.isUseCamera2 = false;
    }

    @Override
    public void openDevice(Activity activity, TextureView textureView) {
        // A surface that already exists will not fire onSurfaceTextureAvailable, so the preview
        // starts here directly.
        if (textureView.isAvailable()) {
            startPreview(textureView.getSurfaceTexture());
            return;
        }
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                startPreview(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The camera is closed before returning true, which lets the view release the
                // SurfaceTexture the camera was drawing into.
                closeDevice();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    /**
     * Synchronized together with closeDevice, so an open and a close on different threads cannot
     * interleave; the null check makes a second start a no-op while a camera is held.
     */
    private synchronized void startPreview(SurfaceTexture surface) {
        if (mCamera != null) {
            return;
        }
        try {
            mCamera = Camera.open();
            // Camera.open() returns null when the device has no back-facing camera.
            if (mCamera == null) {
                SdkLog.e(TAG, "no back camera");
                return;
            }
            Camera.Parameters parameters = mCamera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous-picture focus is set only when it is listed; otherwise the camera keeps
            // its default focus mode.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                mCamera.setParameters(parameters);
            }
            // Turns only the on-screen preview for portrait; the frame bytes passed to onFrame
            // keep the sensor's orientation.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewTexture(surface);
            mCamera.setPreviewCallback((data, camera) -> onFrame(data, camera));
            mCamera.startPreview();
        } catch (Exception e) {
            // Any failure during setup releases the half-configured camera; because startPreview
            // only proceeds when mCamera is null, this is also what lets a later start try again.
            SdkLog.e(TAG, "camera open failed: " + e.getMessage());
            closeDevice();
        }
    }

    private void onFrame(byte[] data, Camera camera) {
        long now = System.currentTimeMillis();
        // Example: after a frame is sent at time t, a frame at t+150 ms is dropped (150 < 200) and
        // one at t+210 ms is sent and becomes the new mark.
        if (data == null || now - mLastFrameTime < FRAME_INTERVAL_MS) {
            return;
        }
        mLastFrameTime = now;
        // The size is read from the camera's current parameters for each frame sent, giving the
        // width and height that go with the data bytes.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Only the camera-one part of CameraInfo is filled; the camera2 part stays null.
        CameraInfo info = new CameraInfo(new CameraOneInfo(data, size.width, size.height), null);
        // The listener read here is the current one, so a call to setOnScanListener takes effect
        // from the next frame sent.
        ImageDecode1.getInstance().startDecode(true, info, mOnScanListener);
    }

    @Override
    public synchronized void closeDevice() {
        if (mCamera != null) {
            // The callback is removed before stopping so no frame reaches onFrame after release;
            // nulling mCamera lets switchFlashlight and startPreview see the closed state.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public boolean switchFlashlight(boolean open) {
        // With no open camera the torch is reported as off.
        if (mCamera == null) {
            return false;
        }
        Camera.Parameters parameters = mCamera.getParameters();
        List<String> modes = parameters.getSupportedFlashModes();
        String mode = open ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        // An unsupported mode changes nothing and returns false; for a request to turn the torch
        // on, that reads as the torch staying off.
        if (modes == null || !modes.contains(mode)) {
            return false;
        }
        parameters.setFlashMode(mode);
        mCamera.setParameters(parameters);
        // After the mode is set, the requested state is returned: true for torch on, false for
        // off.
        return open;
    }

    @Override
    public void setOnScanListener(OnScanListener onScanListener) {
        mOnScanListener = onScanListener;
    }
}
