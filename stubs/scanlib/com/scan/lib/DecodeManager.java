// Stand-in for the cloud (dot) code decoder (com.scan.lib.DecodeManager): a native library with a
// proprietary code format that can't load here. It reads no code: decode answers null.
package com.scan.lib;

public class DecodeManager {

    /**
     * @param data  a square luminance image
     * @param width its side
     * @param type  the kind of code looked for
     * @return the crude code read, or null when none is found
     */
    public String decode(byte[] data, int width, int type) {
        return null;
    }
}
