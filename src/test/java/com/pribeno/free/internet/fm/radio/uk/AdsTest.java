/*
 * Checks interstitial pacing end to end. Each test serves ad settings with serveAds, starts the
 * app through the splash, taps categories or social links, and counts log entries under a
 * network's tag, treating each entry as one interstitial shown. The fixed waits between taps let
 * each detail open and close before the next tap.
 */
package com.pribeno.free.internet.fm.radio.uk;

import static com.pribeno.free.internet.fm.radio.uk.CategoryTest.list;
import static com.pribeno.free.internet.fm.radio.uk.CategoryTest.shownScreen;
import static com.pribeno.free.internet.fm.radio.uk.CategoryTest.startWithCategories;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.pribeno.free.internet.fm.radio.uk.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AdsTest extends AppTestBase {

    /** Serves ad settings with an interval of 3 and the given interstitial id for every network. */
    static void serveAds(String status, String type, String id) throws Exception {
        // Builds the settings from SplashTest.ADS by text replacement: first the status and type
        // pair, then each quoted 'i', 'fi' and 's'. String.replace does nothing when its target is
        // absent, so these fragments must match ADS exactly.
        serve("get_ads", SplashTest.ADS.replace("'on','ad_type':'fan'", "'" + status + "','ad_type':'" + type + "'")
                .replace("'i'", "'" + id + "'").replace("'fi'", "'" + id + "'").replace("'s'", "'" + id + "'"));
    }

    static int shown(String tag) {
        // The count is cumulative within a test; for example, it is 2 after six taps with an ad on
        // every third.
        return ShadowLog.getLogsForTag(tag).size();
    }

    /** Taps the first category, lets its detail open, goes back, and waits until the list takes taps again. */
    static void tapCategory(MainActivity activity) {
        RecyclerView categories = list(shownScreen(activity).getView());
        tap(categories, 0);
        // A condition that never holds turns waitUntil into a fixed wait: 10 rounds move the fake
        // clock 500 ms.
        waitUntil(() -> false, 10);
        activity.getOnBackPressedDispatcher().onBackPressed();
        // 40 rounds, 2 s of fake time, pass before the next tap.
        waitUntil(() -> false, 40);
    }

    static int shownAfterThreeCategoryTaps(String status, String type, String id, String tag) throws Exception {
        serveAds(status, type, id);
        MainActivity activity = startWithCategories();
        tapCategory(activity);
        tapCategory(activity);
        // Nothing may show after two taps; because the count is 0 here, the value returned counts
        // only what the third tap adds.
        assertEquals(0, shown(tag));
        tapCategory(activity);
        return shown(tag);
    }

    @Test
    public void thirdCategoryTapShowsAdMobInterstitialAndCountRestarts() throws Exception {
        serveAds("on", "admob", "unit-1");
        MainActivity activity = startWithCategories();
        for (int tap = 1; tap <= 6; tap++) {
            tapCategory(activity);
            // Integer division: taps 1 and 2 expect 0, taps 3 to 5 expect 1, and tap 6 expects 2,
            // so the count must restart after each shown ad.
            assertEquals(tap / 3, shown("AdMob"));
        }
    }

    @Test
    public void thirdSocialTapShowsInterstitial() throws Exception {
        serveAds("on", "admob", "unit-1");
        serve("get_social", SocialTest.LINKS);
        MainActivity activity = startApp();
        RecyclerView links = list(SocialTest.openSocial(activity));
        // Both link rows must be laid out before row 0 can be tapped.
        waitUntil(() -> links.getChildCount() == 2);
        for (int tap = 1; tap <= 3; tap++) {
            tap(links, 0);
            // Checked straight after each tap, before the 40-round wait.
            assertEquals(tap / 3, shown("AdMob"));
            waitUntil(() -> false, 40);
        }
    }

    @Test
    public void fanShowsOnThirdTap() throws Exception {
        assertEquals(1, shownAfterThreeCategoryTaps("on", "fan", "unit-1", "FAN"));
    }

    @Test
    public void startAppShowsOnThirdTap() throws Exception {
        assertEquals(1, shownAfterThreeCategoryTaps("on", "startapp", "app-1", "StartApp"));
    }

    @Test
    public void noInterstitialWhenAdsOff() throws Exception {
        // Only the status differs from the AdMob case.
        assertEquals(0, shownAfterThreeCategoryTaps("off", "admob", "unit-1", "AdMob"));
    }

    @Test
    public void noInterstitialForIdZero() throws Exception {
        // Only the id differs from the AdMob case, so any change in the count comes from the id
        // alone.
        assertEquals(0, shownAfterThreeCategoryTaps("on", "admob", "0", "AdMob"));
    }
}
