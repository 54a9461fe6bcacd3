// Stand-in for the Pangle ad SDK's (com.bytedance.sdk.openadsdk) TTAdSdk entry point.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * The ad network's server can't be reached here: every ad request answers {@link #NO_FILL} through the listener's
 * onError, on the caller's thread, so the app's no-ad branch runs (no ad rows, ad containers hidden).
 */
public final class TTAdSdk {

    /** The error code a request without any ad to show answers. */
    public static final int NO_FILL = 20001;
    private static final String NO_FILL_MESSAGE = "no ad to show";

    private static final TTAdNative AD_NATIVE = new TTAdNative() {
        @Override
        public void loadNativeExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            if (listener != null) listener.onError(NO_FILL, NO_FILL_MESSAGE);
        }

        @Override
        public void loadBannerExpressAd(AdSlot adSlot, NativeExpressAdListener listener) {
            if (listener != null) listener.onError(NO_FILL, NO_FILL_MESSAGE);
        }
    };

    private static final TTAdManager AD_MANAGER = new TTAdManager() {
        @Override
        public TTAdNative createAdNative(Context context) {
            return AD_NATIVE;
        }

        @Override
        public void requestPermissionIfNecessary(Context context) {
        }
    };

    private TTAdSdk() {
    }

    public static TTAdManager getAdManager() {
        return AD_MANAGER;
    }
}
