package com.priberio.decode.configuration;

/**
 * Runtime settings the app hands the scan SDK.
 */
public class SDKConfig {

    /** Whether the app reports a network connection. */
    public static boolean isNetConnected = true;

    private SDKConfig() {
    }
}
