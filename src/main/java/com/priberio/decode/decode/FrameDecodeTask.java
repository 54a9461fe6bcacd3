/*
 * Decodes one frame with the decoder's decodeFrame, using the rect's size as both frame and region
 * size. It reports only the first result after each reset.
 */
package com.priberio.decode.decode;

import android.graphics.Rect;

class FrameDecodeTask implements Runnable {

    ImageDecode1 decoder;
    byte[] bytes;
    Rect rect;


    @Override
    public void run() {
        String data = decoder.decodeFrame(bytes, rect.width(), rect.height(), rect.width(), rect.height());
        if (data != null) {
            //同步
            synchronized (ImageDecode1.class) {
                if (data != null) {
                    // Clearing both flags under the class lock means only one thread per reset
                    // sends state 1.
                    if (decoder.decodeResultPending) {
                        decoder.decodable = false;
                        decoder.decodeResultPending = false;
                        decoder.sendResult(data, 1, ImageDecode1.type.getValue());
                    }
                }
            }
        }
    }
}
