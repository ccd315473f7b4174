/*
 * Shows a list of categories fetched as a JSON array, with swipe-to-refresh, empty and failed
 * states, and opens a detail screen when a category is tapped. onCreateView wires the views,
 * prepares an interstitial for the configured ad network, starts the first fetch, and hooks the
 * retry buttons and swipe gesture to refreshData. refreshData clears the list, shows a shimmer
 * placeholder and, after one second, either fetches again or shows the failed layout when offline.
 * A successful fetch fills the list the adapter was built on and installs the tap handler, which
 * opens the detail fragment in the parent's container and counts taps toward the next
 * interstitial.
 */
package com.pribeno.free.internet.fm.radio.uk.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.toolbox.JsonArrayRequest;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.gson.Gson;
import com.pribeno.free.internet.fm.radio.uk.R;
import com.pribeno.free.internet.fm.radio.uk.activities.MyApplication;
import com.pribeno.free.internet.fm.radio.uk.adapters.AdapterCategory;
import com.pribeno.free.internet.fm.radio.uk.models.ItemCategory;
import com.pribeno.free.internet.fm.radio.uk.utils.AdsPref;
import com.pribeno.free.internet.fm.radio.uk.utils.ItemOffsetDecoration;
import com.pribeno.free.internet.fm.radio.uk.utils.ThemePref;
import com.pribeno.free.internet.fm.radio.uk.utils.Tools;
import com.startapp.sdk.adsbase.StartAppAd;

import java.util.ArrayList;
import java.util.List;

public class FragmentCategory extends Fragment {

    Button btn_empty_retry, btn_failed_retry;
    RecyclerView recyclerView;
    private AdapterCategory mAdapter;

    View lyt_empty, lyt_failed;
    RelativeLayout lyt_content;
    RelativeLayout lyt_parent;
    Tools tools;
    SwipeRefreshLayout swipeRefreshLayout = null;

    private AdsPref adsPref;
    /**
     * The same list instance handed to the adapter; it is only changed in place (clear, addAll),
     * so the adapter sees new data after notifyDataSetChanged.
     */
    private List<ItemCategory> categoryList;
    private com.facebook.ads.InterstitialAd fanInterstitialAd;
    private com.google.android.gms.ads.InterstitialAd adMobInterstitialAd;
    private StartAppAd startAppAd;
    /**
     * Counts qualifying taps since the last interstitial and starts at 1: with an interval of 3,
     * taps move it 1→2, 2→3, and the third tap finds 3 equal to the interval, shows the ad and
     * resets it to 1.
     */
    int counter = 1;
    ThemePref themePref;
    ShimmerFrameLayout lyt_shimmer;

    public FragmentCategory() {
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View view = inflater.inflate(R.layout.fragment_category, container, false);
        lyt_parent = view.findViewById(R.id.lyt_parent);

        // Needed so the system calls onCreateOptionsMenu and the search item appears.
        setHasOptionsMenu(true);
        tools = new Tools(getActivity());

        lyt_shimmer = view.findViewById(R.id.shimmer_view_container);
        lyt_content = view.findViewById(R.id.lyt_content);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        themePref = new ThemePref(getActivity());

        adsPref = new AdsPref(getActivity());
        // Must run after adsPref is created, because every branch reads ad settings from it.
        loadAdNetwork();

        lyt_empty = view.findViewById(R.id.lyt_empty);
        lyt_failed = view.findViewById(R.id.lyt_no_network);
        btn_empty_retry = view.findViewById(R.id.btn_empty_retry);
        btn_failed_retry = view.findViewById(R.id.btn_failed_retry);
        recyclerView = view.findViewById(R.id.recyclerView);

        // Created before the adapter, which keeps this reference for all later updates.
        categoryList = new ArrayList<>();
        mAdapter = new AdapterCategory(getActivity(), categoryList);
        // A grid with a single column, so items lay out as a vertical list.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.setHasFixedSize(true);

        if (getActivity() != null) {
            ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
            recyclerView.addItemDecoration(itemDecoration);
        }

        recyclerView.setAdapter(mAdapter);

        // The first load calls fetchData directly, without the one-second delay or the network
        // check that refreshData applies.
        fetchData();
        onRetry();

        swipeRefreshLayout.setOnRefreshListener(this::refreshData);
        return view;
    }

    private void onRetry(){

        btn_empty_retry.setOnClickListener(view -> refreshData());

        btn_failed_retry.setOnClickListener(view -> refreshData());
    }

    /**
     * Clears the rows at once so stale items vanish behind the shimmer; the 1000 ms delay comes
     * before the network check, and when offline no request is made, only the failed layout is
     * shown.
     */
    private void refreshData(){
        categoryList.clear();
        mAdapter.notifyDataSetChanged();
        showRefresh(true);
        new Handler().postDelayed(() -> {
            if (tools.isNetworkAvailable()) {
                fetchData();
            } else {
                showRefresh(false);
                lyt_failed.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    private void fetchData() {
        // Volley delivers both listeners on the main thread, so they update views directly; the
        // error listener shows the failed layout and stops the refresh indicator.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest("https://api.example/app/services/api.php?get_category_index&api_key=YOUR_API_KEY", array -> {
            if (array == null) {
                lyt_failed.setVisibility(View.VISIBLE);
                return;
            }
            // CategoryListTypeToken supplies the generic type List<ItemCategory>, which Gson needs
            // in order to build typed list elements from the array.
            List<ItemCategory> categories = new Gson().fromJson(array.toString(), new CategoryListTypeToken(this).getType());
            // An empty array shows the empty layout and leaves categoryList as it was, which is
            // already empty after a refresh or on first load.
            if (categories.size() == 0) {
                lyt_empty.setVisibility(View.VISIBLE);
            } else {
                categoryList.clear();
                categoryList.addAll(categories);
                mAdapter.notifyDataSetChanged();
                lyt_empty.setVisibility(View.GONE);
                // The tap handler is set only after data arrives and is set again on each
                // successful load, replacing the previous one.
                onClick();
            }
            // Reached on both the empty and non-empty paths; showRefresh(false) also makes the
            // content layout visible again.
            lyt_failed.setVisibility(View.GONE);
            showRefresh(false);
        }, volleyError -> {
            lyt_failed.setVisibility(View.VISIBLE);
            showRefresh(false);
        });

        MyApplication.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    public void onClick() {

        mAdapter.setOnItemClickListener((view, obj, position) -> {

            // Navigation runs 250 ms after the tap, while the interstitial check below runs
            // immediately, so any ad is shown before the detail fragment is added.
            new Handler().postDelayed(() -> {

                FragmentManager fm = null;
                // Relies on this fragment being nested in a parent: the parent's manager hides the
                // parent and adds the detail into fragment_container, so pressing back pops the
                // detail and shows the parent again.
                if (getParentFragment() != null) {
                    fm = getParentFragment().getFragmentManager();
                }
                Fragment fragment = new FragmentCategoryDetail();
                Bundle bundle = new Bundle();
                // The detail fragment reads the category under the keys "category_id" and
                // "category_name"; the name also serves as the transaction tag and back-stack
                // entry name.
                bundle.putString("category_id", obj.getCid());
                bundle.putString("category_name", obj.getCategory_name());
                fragment.setArguments(bundle);
                FragmentTransaction ft = fm.beginTransaction();
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).hide(getParentFragment()).add(R.id.fragment_container, fragment, obj.getCategory_name()).addToBackStack(obj.getCategory_name()).commit();
            }, 250);

            showInterstitialAdNetwork();
        });
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {

        // Theme value 0 gets the light search menu; any other value gets the dark one.
        if (themePref.getCurrentTheme() == 0) {
            inflater.inflate(R.menu.menu_search_light, menu);
        } else {
            inflater.inflate(R.menu.menu_search_dark, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        int itemID = item.getItemId();
        if (itemID == R.id.search) {
            // Opens search with the same hide-parent, add, back-stack pattern used for category
            // taps, tagged with the search menu string.
            FragmentManager fm = getParentFragment().getFragmentManager();
            Fragment fragment = new FragmentSearch();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).hide(getParentFragment()).add(R.id.fragment_container, fragment, getString(R.string.menu_search)).addToBackStack(getString(R.string.menu_search)).commit();
            return true;
        }

        // Returning false lets other handlers process menu items this fragment does not handle.
        return false;
    }

    private void loadAdNetwork() {
        // Only one network is prepared, chosen when status is "on" and type is "admob", "fan" or
        // "startapp"; for AdMob and StartApp an id of "0" skips setup.
        if (adsPref.getAdStatus().equals("on") && adsPref.getAdType().equals("admob")) {
            if (!adsPref.getAdMobInterstitialId().equals("0")) {
                adMobInterstitialAd = new com.google.android.gms.ads.InterstitialAd(getActivity());
                adMobInterstitialAd.setAdUnitId(adsPref.getAdMobInterstitialId());
                adMobInterstitialAd.loadAd(Tools.getAdRequest(getActivity()));
                adMobInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Loads the next ad when one is closed, so a loaded ad is ready for the
                        // next interval.
                        adMobInterstitialAd.loadAd(Tools.getAdRequest(getActivity()));
                    }
                });
            }
        } else if (adsPref.getAdStatus().equals("on") && adsPref.getAdType().equals("fan")) {
            fanInterstitialAd = new com.facebook.ads.InterstitialAd(getActivity(), adsPref.getFanInterstitialUnitId());
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Reloads after dismissal for the same reason as the AdMob close handler.
                    fanInterstitialAd.loadAd();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            };

            // The listener is attached through the load config rather than set on the ad directly.
            com.facebook.ads.InterstitialAd.InterstitialLoadAdConfig loadAdConfig = fanInterstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build();
            fanInterstitialAd.loadAd(loadAdConfig);
        } else if (adsPref.getAdStatus().equals("on") && adsPref.getAdType().equals("startapp")) {
            if (!adsPref.getStartappAppID().equals("0")) {
                // No load call is made here; showAd is called directly when the interval is
                // reached.
                startAppAd = new StartAppAd(getActivity());
            }
        }
    }

    private void showInterstitialAdNetwork() {
        // Mirrors the branches in loadAdNetwork; for AdMob and FAN the counter only advances while
        // an ad is loaded, so taps during loading don't count, whereas the StartApp branch counts
        // every tap.
        if (adsPref.getAdStatus().equals("on") && adsPref.getAdType().equals("admob")) {
            if (!adsPref.getAdMobInterstitialId().equals("0")) {
                if (adMobInterstitialAd != null && adMobInterstitialAd.isLoaded()) {
                    if (counter == adsPref.getInterstitialAdInterval()) {
                        adMobInterstitialAd.show();
                        counter = 1;
                    } else {
                        counter++;
                    }
                }
            }
        } else if (adsPref.getAdStatus().equals("on") && adsPref.getAdType().equals("fan")) {
            if (!adsPref.getFanInterstitialUnitId().equals("0")) {
                if (fanInterstitialAd != null && fanInterstitialAd.isAdLoaded()) {
                    if (counter == adsPref.getInterstitialAdInterval()) {
                        fanInterstitialAd.show();
                        counter = 1;
                    } else {
                        counter++;
                    }
                }
            }
        } else if (adsPref.getAdStatus().equals("on") && adsPref.getAdType().equals("startapp")) {
            if (!adsPref.getStartappAppID().equals("0")) {
                if (counter == adsPref.getInterstitialAdInterval()) {
                    startAppAd.showAd();
                    counter = 1;
                } else {
                    counter++;
                }
            }
        }
    }

    /**
     * true hides the content, failed and empty layouts and runs the shimmer; false restores the
     * content and stops the shimmer but leaves the failed and empty layouts as the caller set
     * them.
     */
    private void showRefresh(final boolean show) {
        if (show) {
            swipeRefreshLayout.setRefreshing(true);
            lyt_content.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.GONE);
            lyt_empty.setVisibility(View.GONE);
            lyt_shimmer.setVisibility(View.VISIBLE);
            lyt_shimmer.startShimmer();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            lyt_content.setVisibility(View.VISIBLE);
            lyt_shimmer.setVisibility(View.GONE);
            lyt_shimmer.stopShimmer();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the refresh spinner and the shimmer animation before the fragment is destroyed.
        showRefresh(false);
        lyt_shimmer.stopShimmer();
        super.onDestroy();
    }
}
