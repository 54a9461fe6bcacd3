package com.priberio.decode.scan.result;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.priberio.decode.code.model.ScanType;
import com.priberio.decode.scan.listener.OnScanListener;

/**
 * Brings scan results to the main thread and on to the app's OnScanListener: state 1 for a QR
 * code goes to onScanQr, state 0 or 2 to onScanPriberio, anything else to onError.
 */
public class ResultHandler extends Handler {

    public static final int MSG_RESULT = 1000;

    private OnScanListener mListener;

    public ResultHandler(OnScanListener listener) {
        super(Looper.getMainLooper());
        mListener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != MSG_RESULT || !(msg.obj instanceof ScanResult) || mListener == null) {
            return;
        }
        ScanResult result = (ScanResult) msg.obj;
        if (result.state == 1 && result.scanType == ScanType.qr.getValue()) {
            mListener.onScanQr(result);
        } else if (result.state == 0 || result.state == 2) {
            mListener.onScanPriberio(result);
        } else {
            mListener.onError(result);
        }
    }

    public void release() {
        mListener = null;
    }
}
