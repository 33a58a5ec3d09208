/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no registry serves. It fills one plain ad
 * (a view of one solid colour that says 广告) with just the members that the app calls.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }

    /**
     * The stand-in needs no permission.
     */
    public void requestPermissionIfNecessary(Context context) {
    }
}
