/*
 * Stores the ad configuration in the private ads_setting preferences file. saveAds writes all
 * fifteen values in one editor batch and applies it, so the values are readable from memory at
 * once while the disk write finishes in the background. Each getter reads a single value back,
 * with a fallback for when nothing has been saved yet.
 */
package com.pribeno.free.internet.fm.radio.uk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the ad settings that ActivitySplash fetches. Until they are saved, the status is "off" and
 * every id "0", so no ad shows.
 */
public class AdsPref {

    /**
     * Opened once per instance; every instance opened with the same name reads the same file.
     */
    private final SharedPreferences sharedPreferences;

    public AdsPref(Context context) {
        sharedPreferences = context.getSharedPreferences("ads_setting", Context.MODE_PRIVATE);
    }

    public void saveAds(String ad_status, String ad_type, String admob_publisher_id, String admob_app_id,
                        String admob_banner_unit_id, String admob_interstitial_unit_id, String admob_native_unit_id,
                        String fan_banner_unit_id, String fan_interstitial_unit_id, String fan_native_unit_id,
                        String startapp_app_id, int interstitial_ad_interval, int native_ad_interval,
                        int native_ad_index, String date_time) {
        // All keys are committed together, so a reader sees either the old settings or the new
        // ones, never a mix.
        sharedPreferences.edit()
                .putString("ad_status", ad_status)
                .putString("ad_type", ad_type)
                .putString("admob_publisher_id", admob_publisher_id)
                .putString("admob_app_id", admob_app_id)
                .putString("admob_banner_unit_id", admob_banner_unit_id)
                .putString("admob_interstitial_unit_id", admob_interstitial_unit_id)
                .putString("admob_native_unit_id", admob_native_unit_id)
                .putString("fan_banner_unit_id", fan_banner_unit_id)
                .putString("fan_interstitial_unit_id", fan_interstitial_unit_id)
                .putString("fan_native_unit_id", fan_native_unit_id)
                .putString("startapp_app_id", startapp_app_id)
                .putInt("interstitial_ad_interval", interstitial_ad_interval)
                .putInt("native_ad_interval", native_ad_interval)
                .putInt("native_ad_index", native_ad_index)
                .putString("date_time", date_time)
                .apply();
    }

    public String getDateTime() {
        return sharedPreferences.getString("date_time", "0");
    }

    public String getAdStatus() {
        return sharedPreferences.getString("ad_status", "off");
    }

    public String getAdType() {
        // The type is stored as the free string received; this class does not check it against any
        // set of networks.
        return sharedPreferences.getString("ad_type", "0");
    }

    public String getAdMobInterstitialId() {
        return sharedPreferences.getString("admob_interstitial_unit_id", "0");
    }

    public String getFanInterstitialUnitId() {
        return sharedPreferences.getString("fan_interstitial_unit_id", "0");
    }

    public String getStartappAppID() {
        return sharedPreferences.getString("startapp_app_id", "0");
    }

    /**
     * The interval is stored with putInt, so it must be read with getInt; reading this key as a
     * String would throw ClassCastException.
     */
    public int getInterstitialAdInterval() {
        return sharedPreferences.getInt("interstitial_ad_interval", 0);
    }
}
