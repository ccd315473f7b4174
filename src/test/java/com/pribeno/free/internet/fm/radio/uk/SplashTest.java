/*
 * Checks that the splash screen fetches the ad settings and stores them in the ads_setting
 * preferences only when the answer is complete and its date_time differs from the stored one. It
 * also checks that MainActivity opens in every case, including when the server cannot be reached.
 * storedAds first seeds known values, and splashOpensMain runs the splash and returns the
 * preferences for inspection.
 */
package com.pribeno.free.internet.fm.radio.uk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.pribeno.free.internet.fm.radio.uk.activities.ActivitySplash;
import com.pribeno.free.internet.fm.radio.uk.activities.MainActivity;
import com.pribeno.free.internet.fm.radio.uk.utils.AdsPref;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.TreeMap;

public class SplashTest extends AppTestBase {

    /**
     * Carries all fifteen keys, status on, and a date_time different from the one storedAds seeds,
     * so a full save is expected.
     */
    static final String ADS = "{'ad_status':'on','ad_type':'fan','admob_publisher_id':'pub','admob_app_id':'app',"
            + "'admob_banner_unit_id':'b','admob_interstitial_unit_id':'i','admob_native_unit_id':'n','fan_banner_unit_id':'fb',"
            + "'fan_interstitial_unit_id':'fi','fan_native_unit_id':'fn','startapp_app_id':'s','interstitial_ad_interval':3,"
            + "'native_ad_interval':4,'native_ad_index':5,'date_time':'2026-12-02'}";

    static AdsPref storedAds() {
        AdsPref adsPref = new AdsPref(RuntimeEnvironment.getApplication());
        // Seeds status off so each test can tell whether the served status on overwrote it.
        adsPref.saveAds("off", "admob", "", "", "", "0", "", "", "0", "", "0", 0, 0, 0, "2026-12-01");
        return adsPref;
    }

    /** Starts the splash, checks it opens MainActivity after 2 s and finishes, and returns the stored ad settings. */
    static SharedPreferences splashOpensMain() {
        // setup() takes the activity through create, start and resume before the checks.
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.progressBar).getVisibility());
        waitUntil(splash::isFinishing);
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Mode 0 is MODE_PRIVATE; these are the same preferences that AdsPref reads back in the
        // other tests.
        return RuntimeEnvironment.getApplication().getSharedPreferences("ads_setting", 0);
    }

    @Test
    public void newDateTimeSavesAllAdSettingsThenOpensMain() throws Exception {
        storedAds();
        serve("get_ads", ADS);
        SharedPreferences saved = splashOpensMain();
        // getAll gives no fixed key order, so the map is copied into a TreeMap, which sorts the
        // keys and makes the string stable.
        assertEquals("{ad_status=on, ad_type=fan, admob_app_id=app, admob_banner_unit_id=b, admob_interstitial_unit_id=i, "
                + "admob_native_unit_id=n, admob_publisher_id=pub, date_time=2026-12-02, fan_banner_unit_id=fb, "
                + "fan_interstitial_unit_id=fi, fan_native_unit_id=fn, interstitial_ad_interval=3, native_ad_index=5, "
                + "native_ad_interval=4, startapp_app_id=s}", new TreeMap<>(saved.getAll()).toString());
    }

    @Test
    public void equalDateTimeSavesNothing() throws Exception {
        AdsPref adsPref = storedAds();
        // With the served date_time equal to the stored one, the stored status off must survive.
        serve("get_ads", ADS.replace("2026-12-02", "2026-12-01"));
        splashOpensMain();
        assertEquals("off", adsPref.getAdStatus());
    }

    @Test
    public void missingKeyKeepsStoredSettings() throws Exception {
        AdsPref adsPref = storedAds();
        // With one key removed, neither the status nor the date_time changes, so an incomplete
        // answer saves nothing at all.
        serve("get_ads", ADS.replace("'startapp_app_id':'s',", ""));
        splashOpensMain();
        assertEquals("off", adsPref.getAdStatus());
        assertEquals("2026-12-01", adsPref.getDateTime());
    }

    @Test
    public void unreachableServerKeepsStoredSettings() {
        AdsPref adsPref = storedAds();
        // Even with no answer, the splash must still open MainActivity.
        serverDown();
        splashOpensMain();
        assertEquals("off", adsPref.getAdStatus());
    }
}
