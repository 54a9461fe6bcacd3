package com.priberio.decode.camera;

import android.app.Activity;
import android.view.TextureView;

import com.priberio.decode.scan.listener.OnScanListener;

/**
 * The camera behind the scanner: prepare it, show its preview on a TextureView and feed its frames
 * to the decoder, close it, switch the torch.
 */
public interface CameraAgent {

    void initDevice(OnScanListener onScanListener);

    void openDevice(Activity activity, TextureView textureView);

    void closeDevice();

    /** Returns whether the torch is on afterwards. */
    boolean switchFlashlight(boolean open);

    void setOnScanListener(OnScanListener onScanListener);
}
