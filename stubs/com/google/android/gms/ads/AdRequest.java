// Stand-in for the AdMob SDK (not part of this project; ads are not rebuilt). See README.
package com.google.android.gms.ads;

/**
 * Stand-in: an ad request carries nothing.
 */
public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            // Empty, unlike AdMob's requests, which carry targeting.
            return new AdRequest();
        }
    }
}
