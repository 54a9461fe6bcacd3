package com.fentenor.core;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.fentenor.core";
  public static final String BUILD_TYPE = "release";
  public static final String API_VERSION = "1.3.2";
  public static final String TAB_CATEGORY = "prod";
  public static final int SDKAppID = 1400379683;
  public static final String LIVE_API_HOST = "https://live.shop.example";
  public static final String LIVE_WEB_URL = "https://h5api.shop.example";
}
