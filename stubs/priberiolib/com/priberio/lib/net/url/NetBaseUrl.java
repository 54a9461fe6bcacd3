package com.priberio.lib.net.url;

/**
 * Stand-in for the priberio network library's base-URL setting (com.priberio.lib.net.url).
 * Every request of the SDK goes to the host set here (scheme, host and port), whatever host its
 * caller names: {@link #setBaseUrl}, or else the system property {@value #PROPERTY}. With neither
 * set there is no SDK server, and requests fail without leaving the device.
 */
public class NetBaseUrl {
    public static final String PROPERTY = "priberio.base_url";

    private static volatile String sBaseUrl;

    private NetBaseUrl() {
    }

    public static void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
    }

    /** The configured server, ending with "/", or null when none is set. */
    public static String getBaseUrl() {
        String url = sBaseUrl != null ? sBaseUrl : System.getProperty(PROPERTY);
        if (url == null || url.isEmpty()) {
            return null;
        }
        return url.endsWith("/") ? url : url + "/";
    }

    /** The server that takes the decode statistics: the configured server (see getBaseUrl). */
    public static String getNoDefaultIpFile() {
        return getBaseUrl();
    }
}
