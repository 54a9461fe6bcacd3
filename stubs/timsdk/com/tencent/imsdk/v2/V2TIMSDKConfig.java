package com.tencent.imsdk.v2;

/**
 * Stand-in for Tencent IM's SDK settings (com.tencent.imsdk.v2). The served imsdk AAR carries
 * native libraries that cannot load on the JVM; this replaces it with the members the app calls.
 */
public class V2TIMSDKConfig {
    public static final int V2TIM_LOG_NONE = 0;
    public static final int V2TIM_LOG_DEBUG = 3;
    public static final int V2TIM_LOG_INFO = 4;
    public static final int V2TIM_LOG_WARN = 5;
    public static final int V2TIM_LOG_ERROR = 6;

    private int mLogLevel = V2TIM_LOG_INFO;

    public void setLogLevel(int logLevel) {
        mLogLevel = logLevel;
    }
}
