/*
 * Drives the settings screen under Robolectric and checks three things: the theme choice, the
 * privacy policy dialog, and the rate and more-apps links. Every test reaches the screen through
 * openSettings, which taps the drawer item and waits for the fragment. chooseTheme and
 * currentTheme build on openSettings and are static so other tests can reuse them. Choosing a
 * theme finishes the activity, so later calls must use the MainActivity that chooseTheme returns,
 * never the finished one.
 */
package com.pribeno.free.internet.fm.radio.uk;

import static com.pribeno.free.internet.fm.radio.uk.CategoryTest.shownScreen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.pribeno.free.internet.fm.radio.uk.activities.MainActivity;
import com.pribeno.free.internet.fm.radio.uk.fragments.FragmentSettings;
import com.pribeno.free.internet.fm.radio.uk.utils.ThemePref;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTestBase {

    static View openSettings(MainActivity activity) {
        // Holding the fragment shown before the tap makes the wait need a new FragmentSettings
        // instance. This matters when settings is already open on the same activity, as when
        // chooseTheme(activity, 1) follows currentTheme(activity), so the menu action must replace
        // the fragment even then.
        Fragment before = shownScreen(activity);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        waitUntil(() -> shownScreen(activity) != before && shownScreen(activity) instanceof FragmentSettings);
        return shownScreen(activity).getView();
    }

    /** Chooses entry i of the theme dialog and returns the MainActivity that the restart brings back. */
    static MainActivity chooseTheme(MainActivity activity, int i) {
        openSettings(activity).findViewById(R.id.btn_switch_theme).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position i is also passed as the row id, so entry 1 gives index 1, which the test
        // expects to map to AppTheme_Dark.
        dialog.getListView().performItemClick(null, i, i);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button restarts the app, so the started intent is read only once the old
        // activity is finishing.
        waitUntil(activity::isFinishing);
        return restart(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Opens settings anew on each call and reads the label from that fresh fragment.
     */
    static String currentTheme(MainActivity activity) {
        return ((TextView) openSettings(activity).findViewById(R.id.txt_current_theme)).getText().toString();
    }

    @Test
    public void chosenThemeIsSavedAndAppliedOnRestart() {
        MainActivity activity = startApp();
        // A fresh start shows Light before any theme is chosen.
        assertEquals("Light", currentTheme(activity));
        // This instance is built once but read after each restart, so the asserts check what was
        // stored, not a cached copy.
        ThemePref themePref = new ThemePref(activity);
        MainActivity dark = chooseTheme(activity, 1);
        assertEquals(1, themePref.getCurrentTheme());
        assertEquals(R.style.AppTheme_Dark, dark.getThemeResId());
        assertEquals("Dark", currentTheme(dark));
        // The second choice is made on the restarted activity because the first one has finished.
        MainActivity primary = chooseTheme(dark, 2);
        assertEquals(2, themePref.getCurrentTheme());
        assertEquals(R.style.AppTheme_Primary, primary.getThemeResId());
    }

    @Test
    public void privacyButtonShowsServedPolicy() throws Exception {
        // The served policy is HTML, so the check below covers how it is rendered, not only how it
        // is fetched.
        serve("get_privacy_policy", "{'privacy_policy':'<p>We keep <b>no</b> data.</p>'}");
        View settings = openSettings(startApp());
        View button = settings.findViewById(R.id.btn_privacy_policy);
        // A click before the fragment sets a listener would do nothing, so the test waits until
        // the button has one.
        waitUntil(button::hasOnClickListeners);
        button.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The tags are gone in the shown text, and trim drops whitespace the rendered paragraph
        // may carry around it.
        assertEquals("We keep no data.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString().trim());
    }

    /**
     * Robolectric removes the intent it returns, so each call reads the next start and no intent
     * is counted twice.
     */
    static String started(MainActivity activity) {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void rateFallsBackToWebPageAndMoreAppsOpensStore() {
        MainActivity activity = startApp();
        View settings = openSettings(activity);
        // With checking on, startActivity throws ActivityNotFoundException for an intent no
        // registered activity resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the http page resolves here, so the market intent fails and the test expects the
        // rate button to fall back to the web link.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=com.pribeno.free.internet.fm.radio.uk")), browser);
        settings.findViewById(R.id.btn_rate).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.pribeno.free.internet.fm.radio.uk", started(activity));

        // Once the market URI also resolves, the same button starts it directly.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.pribeno.free.internet.fm.radio.uk")), browser);
        settings.findViewById(R.id.btn_rate).performClick();
        assertEquals("market://details?id=com.pribeno.free.internet.fm.radio.uk", started(activity));

        // Checking is turned off so the more-apps link starts without a registered handler.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        settings.findViewById(R.id.btn_more).performClick();
        assertEquals(activity.getString(R.string.play_more_apps), started(activity));
    }
}
