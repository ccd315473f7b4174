// Stand-in for AdMob's ad listener (Google Mobile Ads SDK): only the callback the app overrides.
package com.google.android.gms.ads;

public abstract class AdListener {

    /**
     * Only onAdClosed exists here; the SDK's AdListener also has load, open and click callbacks.
     */
    public void onAdClosed() {
    }
}
