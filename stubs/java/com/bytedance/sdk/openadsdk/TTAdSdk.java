/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no registry serves. It fills one plain ad
 * (a view of one solid colour that says 广告) with just the members that the app calls.
 */
package com.bytedance.sdk.openadsdk;

public class TTAdSdk {
    private static TTAdManager manager = new TTAdManager();

    public static TTAdManager getAdManager() {
        return manager;
    }
}
