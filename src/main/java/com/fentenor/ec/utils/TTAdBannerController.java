/*
 * Loads one banner express ad for a code ID through the ad SDK and shows its rendered view in a
 * FrameLayout. show() builds an AdSlot for a single ad of the requested size and loads it. On load
 * it destroys any ad already held and renders the new one. A successful render replaces the
 * container's children and makes it visible, while a load error clears the container and hides it.
 * destroy() releases the held ad. The canLoad flag is stored and exposed here but is not read by
 * the loading code.
 */
package com.fentenor.ec.utils;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class TTAdBannerController {
    private Context mContext;

    private TTNativeExpressAd mTTAd;
    private FrameLayout mAdContainer;
    private String mCodeId;
    /**
     * Starts as true. In this class it is only read and written through the getter and setter.
     */
    private boolean mIsCanLoad = true;

    public TTAdBannerController(Context context, FrameLayout adContainer, String codeId) {
        mContext = context;
        mAdContainer = adContainer;
        mCodeId = codeId;
    }
    public boolean isCanLoad() {
        return mIsCanLoad;
    }

    public void setCanLoad(boolean canLoad) {
        mIsCanLoad = canLoad;
    }


    public TTAdBannerController show() {
        // Uses an accepted width of 600 and a height of 0, passed straight to
        // setExpressViewAcceptedSize.
        return show(600f, 0);
    }

    public TTAdBannerController show(float width, float height) {
        TTAdNative ttAdNative = TTAdManagerHolder.get().createAdNative(mContext);
        TTAdManagerHolder.get().requestPermissionIfNecessary(mContext);
        AdSlot adSlot =
                new AdSlot.Builder()
                        .setCodeId(mCodeId)
                        .setAdCount(1)
                        .setExpressViewAcceptedSize(width, height)
                        .build();
        ttAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // A load error clears and hides the container. A later successful render makes it
                // visible again.
                mAdContainer.removeAllViews();
                mAdContainer.setVisibility(View.GONE);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result returns early, leaving both the container and the current
                // ad as they were.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // The previous ad is destroyed before the new one replaces it, so repeated show()
                // calls keep one held ad.
                if (mTTAd != null) {
                    mTTAd.destroy();
                }
                mTTAd = ads.get(0);
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {

                    }

                    @Override
                    public void onAdShow(View view, int type) {

                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {

                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        mAdContainer.removeAllViews();
                        mAdContainer.addView(view);
                        mAdContainer.setVisibility(View.VISIBLE);
                    }
                });
                // The result arrives in onRenderSuccess or onRenderFail. A render failure leaves
                // the container unchanged.
                mTTAd.render();
            }
        });
        return this;
    }

    public void destroy() {
        // Releases the most recently loaded ad, if one has been loaded.
        if (mTTAd != null) {
            mTTAd.destroy();
        }
    }
}
