package com.priberio.decode.network;

import com.priberio.decode.configuration.Constants;

/**
 * The scan settings: the defaults are the ones in Constants.ScanInfo (largest dot size, picture
 * quality bound) until a code server answer replaces them.
 */
public class SettingManager {

    private static final SettingManager INSTANCE = new SettingManager();

    private SettingManager() {
    }

    public static SettingManager getInstance() {
        return INSTANCE;
    }

    public void loadDefaultSettings() {
        Constants.ScanInfo.MAX_SIZE = 200;
        Constants.ScanInfo.MIN_SIZE = 0;
        Constants.ScanInfo.PIC_QUALITY = 100;
        Constants.ScanInfo.MAX_DOT_SIZE = 200;
    }
}
