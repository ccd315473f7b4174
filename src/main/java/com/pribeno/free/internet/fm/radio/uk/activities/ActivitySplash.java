/*
 * Shows a splash screen with a spinner while it fetches ad settings as JSON through the app-wide
 * Volley queue in MyApplication. It stores the settings in AdsPref only when the server's
 * date_time differs from the stored one. It then opens MainActivity after two seconds. The success
 * branch, the malformed-JSON branch and the network-error branch all post the same delayed
 * hand-off, so a failed fetch still leaves the splash screen.
 */
package com.pribeno.free.internet.fm.radio.uk.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pribeno.free.internet.fm.radio.uk.R;
import com.pribeno.free.internet.fm.radio.uk.utils.AdsPref;
import com.pribeno.free.internet.fm.radio.uk.utils.SharedPref;
import com.pribeno.free.internet.fm.radio.uk.utils.ThemePref;
import com.pribeno.free.internet.fm.radio.uk.utils.Tools;

import org.json.JSONException;

public class ActivitySplash extends AppCompatActivity {

    SharedPref sharedPref;
    ThemePref themePref;
    AdsPref adsPref;
    ProgressBar progressBar;
    ImageView img_splash;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView so that whatever it sets up is already in place when the
        // layout is inflated.
        Tools.getTheme(this);
        setContentView(R.layout.activity_splash);
        sharedPref = new SharedPref(this);
        themePref = new ThemePref(this);
        adsPref = new AdsPref(this);
        img_splash = findViewById(R.id.img_splash);
        progressBar = findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);
        // The only step that moves the app forward: the activity is closed from the request's
        // callbacks, not from here.
        requestAds();
    }

    private void requestAds() {
        // A GET with no request body. Volley delivers both the response and the error listeners on
        // the main thread, so they can start activities directly.
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, "https://api.example/services/api.php?get_ads", null, response -> {
            try {
                // Each getString/getInt throws JSONException if its key is missing, so one absent
                // field skips the save entirely and control jumps to the catch block.
                String ad_status = response.getString("ad_status");
                String ad_type = response.getString("ad_type");
                String admob_publisher_id = response.getString("admob_publisher_id");
                String admob_app_id = response.getString("admob_app_id");
                String admob_banner_unit_id = response.getString("admob_banner_unit_id");
                String admob_interstitial_unit_id = response.getString("admob_interstitial_unit_id");
                String admob_native_unit_id = response.getString("admob_native_unit_id");
                String fan_banner_unit_id = response.getString("fan_banner_unit_id");
                String fan_interstitial_unit_id = response.getString("fan_interstitial_unit_id");
                String fan_native_unit_id = response.getString("fan_native_unit_id");
                String startapp_app_id = response.getString("startapp_app_id");
                int interstitial_ad_interval = response.getInt("interstitial_ad_interval");
                int native_ad_interval = response.getInt("native_ad_interval");
                int native_ad_index = response.getInt("native_ad_index");
                String date_time = response.getString("date_time");

                // date_time works as a version stamp. If it equals the stored value, nothing is
                // written. Any other value overwrites all fifteen stored settings in one saveAds
                // call.
                if (date_time.equals(adsPref.getDateTime())) {
                    Log.d("AD_STATUS", "Ads Data is updated");
                } else {
                    adsPref.saveAds(
                            ad_status,
                            ad_type,
                            admob_publisher_id,
                            admob_app_id,
                            admob_banner_unit_id,
                            admob_interstitial_unit_id,
                            admob_native_unit_id,
                            fan_banner_unit_id,
                            fan_interstitial_unit_id,
                            fan_native_unit_id,
                            startapp_app_id,
                            interstitial_ad_interval,
                            native_ad_interval,
                            native_ad_index,
                            date_time
                    );
                    Log.d("AD_STATUS", "Ads Data is saved");
                }

                // The 2000 ms delay keeps the splash visible. finish() removes it from the back
                // stack, so Back from MainActivity does not return here.
                new Handler().postDelayed(() -> {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                }, 2000);

            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse failure the previously stored ad settings are left as they were, and
                // the app continues exactly as on success.
                new Handler().postDelayed(() -> {
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                }, 2000);
                Log.d("INFO", "Do Nothing");
            }
        }, error -> {
            // Reached on network or HTTP failures. The stored ad settings are kept, and the same
            // two-second hand-off runs.
            new Handler().postDelayed(() -> {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }, 2000);
            Log.d("INFO", "Do Nothing");
        });

        MyApplication.getInstance().addToRequestQueue(jsonReq);
    }

}
