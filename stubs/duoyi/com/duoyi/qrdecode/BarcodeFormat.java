// Stand-in for the duoyi QR decoder's format set (com.duoyi.qrdecode); its native library can't
// load here. Codes: 1 QR code, 2 Data Matrix.
package com.duoyi.qrdecode;

import java.util.LinkedHashSet;
import java.util.Set;

public class BarcodeFormat {

    public static final int QR_CODE = 1;
    public static final int DATA_MATRIX = 2;

    private final Set<Integer> mFormats = new LinkedHashSet<>();

    public void addFormat(int format) {
        mFormats.add(format);
    }

    public Set<Integer> getFormats() {
        return mFormats;
    }
}
