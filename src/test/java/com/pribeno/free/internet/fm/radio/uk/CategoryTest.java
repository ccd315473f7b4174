/*
 * Drives the categories flow end to end: switching screens from the drawer, loading and refreshing
 * the category list, empty and failed answers with retry, opening a category's stations and coming
 * back, and searching. Tests write answers with serve before or during a run and then wait on what
 * the screen shows, since Volley answers arrive asynchronously. AdsTest reuses the static helpers
 * here to start the app with data and to find the top screen and its list.
 */
package com.pribeno.free.internet.fm.radio.uk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.pribeno.free.internet.fm.radio.uk.activities.MainActivity;
import com.pribeno.free.internet.fm.radio.uk.fragments.FragmentCategoryParent;
import com.pribeno.free.internet.fm.radio.uk.fragments.FragmentSettings;
import com.pribeno.free.internet.fm.radio.uk.fragments.FragmentSocial;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class CategoryTest extends AppTestBase {

    /**
     * Two names contain "roc" in different cases, which the search tests rely on: "roc" matches
     * Rock and Classic Rock, and "POP" matches only Pop.
     */
    static final String CATEGORIES = "[{'cid':'1','category_name':'Rock','category_image':'r.png','radio_count':'2'},"
            + "{'cid':'2','category_name':'Pop','category_image':'p.png','radio_count':'1'},"
            + "{'cid':'3','category_name':'Classic Rock','category_image':'c.png','radio_count':'1'}]";
    /**
     * Each station carries a category_id. The tests expect category 1 to list two stations and
     * category 2 one, and they expect category 3, which has none here, to show as empty.
     */
    static final String STATIONS = "[{'radio_name':'Rock FM','category_id':'1'},{'radio_name':'Rock Nights','category_id':'1'},"
            + "{'radio_name':'Pop Hits','category_id':'2'}]";

    static Fragment shownScreen(MainActivity activity) {
        // Returns the most recently added fragment in the container, so a detail or search added
        // over a hidden screen is the one found.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    static RecyclerView list(View screen) {
        // Every screen uses R.id.recyclerView, so this helper serves the categories, detail,
        // search and social screens alike.
        return screen.findViewById(R.id.recyclerView);
    }

    static Toolbar toolbar(MainActivity activity) {
        // Each screen carries its own toolbar, so it is read from the top screen's view.
        return shownScreen(activity).getView().findViewById(R.id.toolbar);
    }

    static String row(RecyclerView recyclerView, int i, int textId) {
        // The same three short rounds as tap, so the row has been laid out and bound before its
        // text is read.
        waitUntil(() -> false, 3);
        return ((TextView) recyclerView.getChildAt(i).findViewById(textId)).getText().toString();
    }

    /**
     * Both answers are written before startApp, so the first requests already find data; the wait
     * then holds until the first category row appears.
     */
    static MainActivity startWithCategories() throws Exception {
        serve("get_category_index", CATEGORIES);
        serve("get_category_detail", STATIONS);
        MainActivity activity = startApp();
        // FragmentCategoryParent's view holds FragmentCategory's list inside category_container,
        // so findViewById on the parent's view reaches it.
        waitUntil(() -> list(shownScreen(activity).getView()).getChildCount() > 0);
        return activity;
    }

    @Test
    public void drawerSwitchesScreens() throws Exception {
        MainActivity activity = startWithCategories();
        assertTrue(shownScreen(activity) instanceof FragmentCategoryParent);
        assertNotNull(toolbar(activity).getNavigationIcon());
        NavigationView navigationView = activity.findViewById(R.id.nav_view);
        // performIdentifierAction fires the item listener just as a tap in the drawer would.
        navigationView.getMenu().performIdentifierAction(R.id.nav_social, 0);
        waitUntil(() -> shownScreen(activity) instanceof FragmentSocial);
        assertEquals("Social", toolbar(activity).getTitle().toString());
        navigationView.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        waitUntil(() -> shownScreen(activity) instanceof FragmentSettings);
        navigationView.getMenu().performIdentifierAction(R.id.nav_category, 0);
        waitUntil(() -> shownScreen(activity) instanceof FragmentCategoryParent);
        assertNotNull(toolbar(activity).getNavigationIcon());
    }

    @Test
    public void listsCategoriesAndRefreshReloads() throws Exception {
        MainActivity activity = startWithCategories();
        RecyclerView categories = list(shownScreen(activity).getView());
        assertEquals(3, count(categories));
        assertEquals("Rock", row(categories, 0, R.id.txt_category_name));
        assertNotNull(((ImageView) categories.getChildAt(0).findViewById(R.id.img_category)).getDrawable());
        // The removed text must match CATEGORIES exactly, including its leading comma; otherwise
        // nothing is removed and the count stays at 3.
        serve("get_category_index", CATEGORIES.replace(",{'cid':'3','category_name':'Classic Rock','category_image':'c.png','radio_count':'1'}", ""));
        refresh(shownScreen(activity).getView());
        waitUntil(() -> count(categories) == 2);
        assertEquals(2, count(categories));
        serve("get_category_index", "[]");
        refreshShowsEmptyWithoutStaleRows(shownScreen(activity).getView());
    }

    static void refresh(View screen) {
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeRefreshLayout);
        // Reads SwipeRefreshLayout's private mListener field by reflection and calls it as a
        // completed pull would; renaming that field in the library breaks this helper.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    /** Refreshes to an empty answer: the empty layout shows and the list keeps none of the old rows. */
    static void refreshShowsEmptyWithoutStaleRows(View screen) {
        refresh(screen);
        // Waits until the empty layout and the content layout both show.
        waitUntil(() -> shown(screen.findViewById(R.id.lyt_empty)) && shown(screen.findViewById(R.id.lyt_content)));
        // Three more rounds let the cleared list lay out before its children are counted.
        waitUntil(() -> false, 3);
        assertEquals(0, list(screen).getChildCount());
    }

    /** Checks that the screen shows the layout of an empty or a failed answer, then that its retry loads the list. */
    static void retryLoads(View screen, int layoutId, int retryId, int rows) {
        waitUntil(() -> shown(screen.findViewById(layoutId)));
        assertTrue(shown(screen.findViewById(layoutId)));
        screen.findViewById(retryId).performClick();
        waitUntil(() -> count(list(screen)) == rows);
        assertEquals(rows, count(list(screen)));
        // The retry must hide the layout again before the list loads.
        assertFalse(shown(screen.findViewById(layoutId)));
    }

    @Test
    public void emptyAnswerShowsEmptyLayoutAndRetryLoads() throws Exception {
        // The first answer is empty; the file is replaced before the retry, so only the retry
        // receives three categories.
        serve("get_category_index", "[]");
        MainActivity activity = startApp();
        serve("get_category_index", CATEGORIES);
        retryLoads(shownScreen(activity).getView(), R.id.lyt_empty, R.id.btn_empty_retry, 3);
    }

    @Test
    public void unreachableServerShowsFailureAndRetryLoads() throws Exception {
        // Requests fail while the server is down; the property is pointed back at the server
        // before the retry.
        serverDown();
        MainActivity activity = startApp();
        System.setProperty("api.url", serverUrl);
        serve("get_category_index", CATEGORIES);
        retryLoads(shownScreen(activity).getView(), R.id.lyt_no_network, R.id.btn_failed_retry, 3);
    }

    static View openDetail(MainActivity activity, RecyclerView recyclerView, int i) {
        tap(recyclerView, i);
        waitUntil(() -> shownScreen(activity).getClass().getSimpleName().equals("FragmentCategoryDetail"));
        View detail = shownScreen(activity).getView();
        // The spinner stops on either the answer or the error, so callers can check rows or
        // layouts as soon as this returns.
        waitUntil(() -> !((SwipeRefreshLayout) detail.findViewById(R.id.swipeRefreshLayout)).isRefreshing());
        return detail;
    }

    @Test
    public void tapOpensStationsOfCategoryAndBackReturns() throws Exception {
        MainActivity activity = startWithCategories();
        Fragment parent = shownScreen(activity);
        View detail = openDetail(activity, list(parent.getView()), 0);
        assertEquals("Rock", ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(2, count(list(detail)));
        assertEquals("Rock Nights", row(list(detail), 1, R.id.txt_radio_name));
        // The detail was added over the categories screen, which is hidden, not destroyed, so Back
        // reveals it with its three rows.
        assertTrue(parent.isHidden());
        activity.getOnBackPressedDispatcher().onBackPressed();
        waitUntil(() -> shownScreen(activity) == parent);
        assertFalse(parent.isHidden());
        assertEquals(3, count(list(parent.getView())));
        // Waits until the search item is back on the categories toolbar's menu.
        waitUntil(() -> toolbar(activity).getMenu().findItem(R.id.search) != null);
        assertNotNull(toolbar(activity).getMenu().findItem(R.id.search));
    }

    @Test
    public void detailShowsEmptyAndFailureLayouts() throws Exception {
        MainActivity activity = startWithCategories();
        RecyclerView categories = list(shownScreen(activity).getView());
        // Row 2 is Classic Rock, cid 3, which has no station in STATIONS, so its detail shows the
        // empty layout.
        View empty = openDetail(activity, categories, 2);
        assertTrue(shown(empty.findViewById(R.id.lyt_empty)));
        activity.getOnBackPressedDispatcher().onBackPressed();
        // 50 rounds let the back navigation finish before the next tap.
        waitUntil(() -> false, 50);
        // With the detail file deleted, the test expects Pop's detail request to fail and show the
        // failure layout.
        new java.io.File(data, "get_category_detail.json").delete();
        View failed = openDetail(activity, categories, 1);
        assertTrue(shown(failed.findViewById(R.id.lyt_no_network)));
        serve("get_category_detail", STATIONS);
        // The retry on the same view must now load Pop's single station.
        failed.findViewById(R.id.btn_failed_retry).performClick();
        waitUntil(() -> count(list(failed)) == 1);
        assertEquals("Pop Hits", row(list(failed), 0, R.id.txt_radio_name));
    }

    static RecyclerView openSearch(MainActivity activity) throws Exception {
        // The search action is on the categories toolbar's menu.
        toolbar(activity).getMenu().performIdentifierAction(R.id.search, 0);
        waitUntil(() -> shownScreen(activity).getClass().getSimpleName().equals("FragmentSearch"));
        RecyclerView results = list(shownScreen(activity).getView());
        // Waits for all three categories, which the search screen fetches for itself.
        waitUntil(() -> count(results) == 3);
        return results;
    }

    static void type(MainActivity activity, String query, RecyclerView results, int rows) {
        ((EditText) shownScreen(activity).getView().findViewById(R.id.edt_search)).setText(query);
        // setText fires the watcher, and the filtered result arrives on a later looper turn, hence
        // the wait.
        waitUntil(() -> count(results) == rows);
        assertEquals(rows, count(results));
    }

    @Test
    public void searchNarrowsCategoriesAndOpensDetail() throws Exception {
        MainActivity activity = startWithCategories();
        RecyclerView results = openSearch(activity);
        // "roc" keeps Rock and Classic Rock, in that order.
        type(activity, "roc", results, 2);
        assertEquals("Classic Rock", row(results, 1, R.id.txt_category_name));
        // Row 0 is Rock, so its detail lists Rock FM first.
        View detail = openDetail(activity, results, 0);
        assertEquals("Rock FM", row(list(detail), 0, R.id.txt_radio_name));
        // Two Backs unwind first the detail and then the search, ending on the categories screen,
        // which must be visible again.
        activity.getOnBackPressedDispatcher().onBackPressed();
        waitUntil(() -> shownScreen(activity).getClass().getSimpleName().equals("FragmentSearch"));
        activity.getOnBackPressedDispatcher().onBackPressed();
        waitUntil(() -> shownScreen(activity) instanceof FragmentCategoryParent);
        assertFalse(shownScreen(activity).isHidden());
    }

    @Test
    public void searchFilterIgnoresCaseAndShowsAllForEmptyQuery() throws Exception {
        MainActivity activity = startWithCategories();
        RecyclerView results = openSearch(activity);
        // Upper-case "POP" still finds Pop, so the filter ignores case.
        type(activity, "POP", results, 1);
        assertEquals("Pop", row(results, 0, R.id.txt_category_name));
        // A query that matches nothing leaves no rows.
        type(activity, "jazz", results, 0);
        // An empty query brings back all three categories.
        type(activity, "", results, 3);
    }
}
