/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no registry serves. It fills one plain ad
 * (a view of one solid colour that says 广告) with just the members that the app calls.
 */
package com.bytedance.sdk.openadsdk;

/**
 * What an ad request asks for.
 */
public class AdSlot {
    String codeId;
    int imageWidth;
    int imageHeight;
    float expressWidth;
    float expressHeight;
    boolean supportDeepLink;
    int adCount;

    public static class Builder {
        private AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imageWidth = width;
            slot.imageHeight = height;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        public Builder setSupportDeepLink(boolean supportDeepLink) {
            slot.supportDeepLink = supportDeepLink;
            return this;
        }

        public Builder setAdCount(int adCount) {
            slot.adCount = adCount;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
