/*
 * Exercises the social-links screen: opening it from the drawer, listing the links served for
 * get_social, opening a link on tap, and the empty and failure layouts with their retry buttons.
 * It reuses CategoryTest's list, row and retry helpers, so these checks run the same steps as on
 * the category screen. serve sets what the next request returns, so each test serves a new answer
 * before the retry or refresh that should see it.
 */
package com.pribeno.free.internet.fm.radio.uk;

import static com.pribeno.free.internet.fm.radio.uk.CategoryTest.list;
import static com.pribeno.free.internet.fm.radio.uk.CategoryTest.refreshShowsEmptyWithoutStaleRows;
import static com.pribeno.free.internet.fm.radio.uk.CategoryTest.retryLoads;
import static com.pribeno.free.internet.fm.radio.uk.CategoryTest.row;
import static com.pribeno.free.internet.fm.radio.uk.CategoryTest.shownScreen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.pribeno.free.internet.fm.radio.uk.activities.MainActivity;
import com.pribeno.free.internet.fm.radio.uk.fragments.FragmentSocial;

import org.junit.Test;

public class SocialTest extends AppTestBase {

    /**
     * Two entries, so the tests wait for two rows, and row index 1 is Twitter with its URL.
     */
    static final String LINKS = "[{'name':'Facebook','icon':'f.png','url':'https://facebook.example/uk'},"
            + "{'name':'Twitter','icon':'t.png','url':'https://twitter.example/uk'}]";

    /**
     * Unlike openSettings, the wait does not require a new fragment, so it returns at once if
     * social is already shown.
     */
    static View openSocial(MainActivity activity) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_social, 0);
        waitUntil(() -> shownScreen(activity) instanceof FragmentSocial);
        return shownScreen(activity).getView();
    }

    @Test
    public void listsLinksAndTapOpensUrl() throws Exception {
        serve("get_social", LINKS);
        MainActivity activity = startApp();
        RecyclerView links = list(openSocial(activity));
        // Rows appear only after the answer arrives, so the count is taken after this wait.
        waitUntil(() -> links.getChildCount() == 2);
        assertEquals(2, count(links));
        assertEquals("Twitter", row(links, 1, R.id.txt_name));
        // Tapping row 1 should start an ACTION_VIEW intent carrying that row's URL.
        tap(links, 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://twitter.example/uk", intent.getDataString());
    }

    @Test
    public void emptyAnswerShowsEmptyLayoutAndRetryLoads() throws Exception {
        serve("get_social", "[]");
        View social = openSocial(startApp());
        // The links are served before the retry, so the retry must replace the empty layout with 2
        // rows.
        serve("get_social", LINKS);
        retryLoads(social, R.id.lyt_empty, R.id.btn_empty_retry, 2);
        // An empty answer is served again so the refresh check can show that the 2 rows from the
        // retry do not remain.
        serve("get_social", "[]");
        refreshShowsEmptyWithoutStaleRows(social);
    }

    @Test
    public void unreachableServerShowsFailureAndRetryLoads() throws Exception {
        // The app starts before serverDown, so only requests made after that point, such as the
        // social screen's, meet it.
        MainActivity activity = startApp();
        serverDown();
        View social = openSocial(activity);
        // Setting api.url back to serverUrl after the failure is shown lets the retry reach the
        // test server.
        System.setProperty("api.url", serverUrl);
        serve("get_social", LINKS);
        retryLoads(social, R.id.lyt_no_network, R.id.btn_failed_retry, 2);
    }
}
