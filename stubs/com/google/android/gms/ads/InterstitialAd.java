// Stand-in for the ad SDK's InterstitialAd (an ad service, not rebuilt here): only the members that
// MainActivity uses. No network: loadAd makes an ad ready at once, and show closes a ready ad at
// once through the listener's onAdClosed. Each load and show is logged under the tag
// "InterstitialAd".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    private static final String TAG = "InterstitialAd";

    private String adUnitId;
    private AdListener adListener;
    private AdRequest readyAd;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        readyAd = adRequest;
        Log.i(TAG, "loaded " + adUnitId);
    }

    public boolean isLoaded() {
        return readyAd != null;
    }

    public void show() {
        if (readyAd == null) {
            return;
        }
        readyAd = null;
        Log.i(TAG, "shown " + adUnitId);
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
