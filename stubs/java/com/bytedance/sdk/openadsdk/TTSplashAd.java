/*
 * Stand-in for the ad SDK com.bytedance.sdk.openadsdk, which no registry serves. It fills one plain ad
 * (a view of one solid colour that says 广告) with just the members that the app calls.
 */
package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A splash ad: shown once its listener is set, a tap is a click, and it ends after SHOW_TIME ms.
 */
public class TTSplashAd {
    static final int SHOW_TIME = 3000;
    private View view;
    private Handler handler = new Handler(Looper.getMainLooper());

    TTSplashAd(View view) {
        this.view = view;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashInteractionListener(final AdInteractionListener listener) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(v, TTNativeExpressAd.INTERACTION_TYPE_LANDING_PAGE);
            }
        });
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow(view, TTNativeExpressAd.INTERACTION_TYPE_LANDING_PAGE);
            }
        });
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.onAdTimeOver();
            }
        }, SHOW_TIME);
    }
}
