// Stand-in for the Pangle ad SDK's (com.bytedance.sdk.openadsdk) AdSlot: what an ad request asks for.
package com.bytedance.sdk.openadsdk;

public class AdSlot {

    private String mCodeId;
    private int mAdCount = 1;
    private float mExpressViewAcceptedWidth;
    private float mExpressViewAcceptedHeight;

    private AdSlot() {
    }

    public String getCodeId() {
        return mCodeId;
    }

    public int getAdCount() {
        return mAdCount;
    }

    public float getExpressViewAcceptedWidth() {
        return mExpressViewAcceptedWidth;
    }

    public float getExpressViewAcceptedHeight() {
        return mExpressViewAcceptedHeight;
    }

    public static class Builder {

        private final AdSlot mSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mSlot.mCodeId = codeId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            mSlot.mAdCount = adCount;
            return this;
        }

        /** Width and height in dp. */
        public Builder setExpressViewAcceptedSize(float width, float height) {
            mSlot.mExpressViewAcceptedWidth = width;
            mSlot.mExpressViewAcceptedHeight = height;
            return this;
        }

        /**
         * Returns the builder's own slot, so later setters still change it; Pangle's build makes a
         * new AdSlot instead.
         */
        public AdSlot build() {
            return mSlot;
        }
    }
}
