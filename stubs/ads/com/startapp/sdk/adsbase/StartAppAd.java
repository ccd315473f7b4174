// Stand-in for StartApp's interstitial, which no registry here serves: showAd() logs the ad.
package com.startapp.sdk.adsbase;

import android.content.Context;
import android.util.Log;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public void showAd() {
        Log.i("StartApp", "interstitial shown");
    }
}
