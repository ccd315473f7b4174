// Stand-in for AdMob's ad request (Google Mobile Ads SDK): built empty, as the app builds it.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
