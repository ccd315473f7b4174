/*
 * Collects small helpers: static ones that pick the theme style and build ad requests, and an
 * instance bound to an Activity that checks connectivity.
 */
package com.pribeno.free.internet.fm.radio.uk.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.AdRequest;
import com.pribeno.free.internet.fm.radio.uk.R;

public class Tools {

    /**
     * Used only to reach the connectivity service.
     */
    private final Activity activity;

    public Tools(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sets the style of the saved theme; call it before setContentView.
     */
    public static void getTheme(Activity activity) {
        int theme = new ThemePref(activity).getCurrentTheme();
        // Any code other than 1 or 2, including the default 0 and unknown values, gives AppTheme.
        if (theme == 1) {
            activity.setTheme(R.style.AppTheme_Dark);
        } else if (theme == 2) {
            activity.setTheme(R.style.AppTheme_Primary);
        } else {
            activity.setTheme(R.style.AppTheme);
        }
    }

    public static AdRequest getAdRequest(Activity activity) {
        return new AdRequest.Builder().build();
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network; that case and a
        // network that is not yet connected both count as unavailable.
        return networkInfo != null && networkInfo.isConnected();
    }
}
