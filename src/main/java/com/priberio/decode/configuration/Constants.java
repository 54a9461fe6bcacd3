package com.priberio.decode.configuration;

/**
 * SDK 的全局常量和运行时信息（应用、手机、位置、扫码参数），由 AdditionMessageManage 写入
 */
public class Constants {

    /**
     * SDK 版本
     */
    public static final String SDKVERSION = "1.0.0";

    /** The application context the SDK was initialised with. */
    public static android.content.Context mContext;
    /** The app's version name. */
    public static String buildVersion;
    /** Whether a scan is running. */
    public static boolean isScan = false;
    /** Whether the scanning screen has finished. */
    public static boolean scanUiFinished = false;
    /** Whether the SDK shows its own result view for a local result. */
    public static boolean IS_SHOW_LOCAL_RESULT_VIEW = false;
    /** Whether the SDK shows the code value view. */
    public static boolean IS_SHOW_CODE_VALUE_VIEW = false;
    /** The activity class that shows scan results. */
    public static Class scan_reslut_class;

    /**
     * 应用信息
     */
    public static class AppInfo {
        public static String userName;
        public static String lang;
        public static String packagename;
        public static String sunkey;
        public static String sdkversion;
    }

    /**
     * 手机信息
     */
    public static class PhoneInfo {
        public static String brand;
        public static String imei;
        public static String model;
        public static String ostype;
        public static String osVersion;
    }

    /**
     * 地理位置信息
     */
    public static class LocationInfo {
        public static double longitude;
        public static double latitude;
        public static String address;
    }

    /**
     * 扫码参数（景深、清晰度、码点大小），服务端下发后由 setScanInfo 覆盖
     */
    public static class ScanInfo {
        public static int MAX_SIZE = 200;
        public static int MIN_SIZE = 0;
        public static int PIC_QUALITY = 100;
        public static int MAX_DOT_SIZE = 200;
        /** Whether a raw anti-fake code is reported before it is checked. */
        public static boolean LOAD_SCAN_DATA = false;
    }

    /**
     * 网络状态
     */
    public static class NetInfo {
        public static boolean isHaveNet = true;
    }

    /**
     * 测试模式
     */
    public static class Test {
        public static boolean isTest = false;
    }
}
