/*
 * Holds one Bitmap by reference in a public field, stored without copying or null checks.
 */
package com.fentenor.ec.share.event;

import android.graphics.Bitmap;

public class ShareBitmapEvent {
    public Bitmap bitmap;

    public ShareBitmapEvent(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
