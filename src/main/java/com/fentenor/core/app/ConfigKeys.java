/*
 * Declares the named keys for configuration entries; no values or behaviour are attached to them
 * here.
 */
package com.fentenor.core.app;

public enum ConfigKeys {
    API_HOST,
    APPLICATION_CONTEXT,
    CONFIG_READY,
    ICON,
    LOADER_DELAYED,
    INTERCEPTOR,
    //微信参数ID
    WE_CHAT_APP_ID,
    WE_CHAT_APP_SECRET,
    HANDLER,
    JAVASCRIPT_INTERFACE,
    WEB_HOST
}
