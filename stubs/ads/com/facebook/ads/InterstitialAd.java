// Stand-in for Facebook Audience Network's interstitial, which no registry here serves: it loads at
// once without a network, and show() logs the ad, then tells the listener it was shown and dismissed.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd implements Ad {

    private final String placementId;
    private InterstitialAdListener adListener;
    private boolean loaded;

    /**
     * The context is ignored here.
     */
    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public InterstitialLoadAdConfig.Builder buildLoadAdConfig() {
        return new InterstitialLoadAdConfig.Builder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        adListener = config.adListener;
        loadAd();
    }

    public void loadAd() {
        loaded = true;
        if (adListener != null) {
            adListener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * show() does not check that an ad is loaded, and it reports the dismissal at once, whereas
     * the SDK reports it only when the user closes the ad.
     */
    public void show() {
        loaded = false;
        Log.i("FAN", "interstitial shown: " + placementId);
        if (adListener != null) {
            adListener.onInterstitialDisplayed(this);
            adListener.onInterstitialDismissed(this);
        }
    }

    public static class InterstitialLoadAdConfig {

        private InterstitialAdListener adListener;

        public static class Builder {

            private final InterstitialLoadAdConfig config = new InterstitialLoadAdConfig();

            public Builder withAdListener(InterstitialAdListener adListener) {
                config.adListener = adListener;
                return this;
            }

            public InterstitialLoadAdConfig build() {
                return config;
            }
        }
    }
}
