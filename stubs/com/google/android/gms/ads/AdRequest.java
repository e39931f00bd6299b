// Stand-in for the ad SDK's AdRequest (an ad service, not rebuilt here): only the members that
// MainActivity uses. With no ad server, a request carries nothing that is read.
package com.google.android.gms.ads;

public class AdRequest {
    public static final String DEVICE_ID_EMULATOR = "emulator";

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
