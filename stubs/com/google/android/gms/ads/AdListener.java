// Stand-in for the ad SDK's AdListener (an ad service, not rebuilt here): only the member that
// MainActivity uses.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
