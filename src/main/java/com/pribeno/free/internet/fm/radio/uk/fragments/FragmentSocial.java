/*
 * Lists social links, fetched as a JSON array from the app's API, in a RecyclerView. Tapping a
 * link opens it in a viewer app and counts the tap toward an interstitial ad. onCreateView themes
 * the screen, loads the ad network chosen in AdsPref, binds the adapter to socialList and starts
 * the first fetch. Swipe-to-refresh and both retry buttons go through refreshData, which clears
 * the list, shows the shimmer placeholder and fetches again after a delay if the network is up.
 * socialList backs the adapter, so it is changed only in place, followed by notifyDataSetChanged.
 */
package com.pribeno.free.internet.fm.radio.uk.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.toolbox.JsonArrayRequest;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribeno.free.internet.fm.radio.uk.R;
import com.pribeno.free.internet.fm.radio.uk.activities.MainActivity;
import com.pribeno.free.internet.fm.radio.uk.activities.MyApplication;
import com.pribeno.free.internet.fm.radio.uk.adapters.AdapterSocial;
import com.pribeno.free.internet.fm.radio.uk.models.ItemSocial;
import com.pribeno.free.internet.fm.radio.uk.utils.AdsPref;
import com.pribeno.free.internet.fm.radio.uk.utils.AppBarLayoutBehavior;
import com.pribeno.free.internet.fm.radio.uk.utils.ThemePref;
import com.pribeno.free.internet.fm.radio.uk.utils.Tools;
import com.startapp.sdk.adsbase.StartAppAd;

import java.util.ArrayList;
import java.util.List;

public class FragmentSocial extends Fragment {

    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    SwipeRefreshLayout swipeRefreshLayout = null;
    RecyclerView recyclerView;
    /**
     * lyt_empty is shown when the server returns an empty array; lyt_failed on a request error or
     * when there is no network.
     */
    View lyt_empty, lyt_failed;
    Button btn_failed_retry, btn_empty_retry;
    RelativeLayout lyt_content;
    ShimmerFrameLayout lyt_shimmer;
    RelativeLayout lyt_parent;

    private AdapterSocial mAdapter;
    /**
     * The same instance is handed to the adapter, so it must be cleared and refilled, never
     * reassigned.
     */
    private List<ItemSocial> socialList;
    private MainActivity mainActivity;

    ThemePref themePref;
    Tools tools;

    private InterstitialAd adMobInterstitialAd;
    private com.facebook.ads.InterstitialAd fanInterstitialAd;
    private StartAppAd startAppAd;
    private AdsPref adsPref;

    /**
     * Taps since the last ad, starting at 1. With an interval of 3, taps one and two raise it to 2
     * and 3, and tap three shows the ad and resets it to 1. It is shared by whichever ad network
     * is active.
     */
    int counter = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity is not a MainActivity.
        mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_social, container, false);

        lyt_parent = view.findViewById(R.id.lyt_parent);

        themePref = new ThemePref(getActivity());

        appBarLayout = view.findViewById(R.id.tab_appbar_layout);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        layoutParams.setBehavior(new AppBarLayoutBehavior());

        // True so that onCreateOptionsMenu is called and inflates the shared menu.
        setHasOptionsMenu(true);

        toolbar = view.findViewById(R.id.toolbar);
        setupToolbar();

        tools = new Tools(getActivity());

        lyt_shimmer = view.findViewById(R.id.shimmer_view_container);
        lyt_content = view.findViewById(R.id.lyt_content);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        adsPref = new AdsPref(getActivity());
        // adsPref must exist first. Loading here, before any tap, gives the interstitial time to
        // be ready.
        loadAdNetwork();

        lyt_empty = view.findViewById(R.id.lyt_empty);
        lyt_failed = view.findViewById(R.id.lyt_no_network);
        btn_empty_retry = view.findViewById(R.id.btn_empty_retry);
        btn_failed_retry = view.findViewById(R.id.btn_failed_retry);

        recyclerView = view.findViewById(R.id.recyclerView);
        socialList = new ArrayList<>();
        mAdapter = new AdapterSocial(getActivity(), socialList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
        // The first load runs at once, without the network check and delay that refreshData adds.
        fetchData();
        onRetry();

        swipeRefreshLayout.setOnRefreshListener(this::refreshData);

        themeColor();

        return view;
    }

    private void onRetry() {
        btn_empty_retry.setOnClickListener(v -> refreshData());
        btn_failed_retry.setOnClickListener(v -> refreshData());
    }

    private void refreshData() {
        // Clears the old items from screen before the reload so stale links are not tappable.
        this.socialList.clear();
        mAdapter.notifyDataSetChanged();
        showRefresh(true);
        // Runs on the main thread after 1500 ms. Without a network, it hides the spinner and shows
        // the failed layout instead of fetching.
        new Handler().postDelayed(() -> {
            if (tools.isNetworkAvailable()) {
                fetchData();
            } else {
                showRefresh(false);
                lyt_failed.setVisibility(View.VISIBLE);
            }
        }, 1500);
    }

    private void fetchData() {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest("https://radio-api.example/services/api.php?get_social", response -> {
            // A null body counts as a failure; the spinner state is left unchanged in this path.
            if (response == null) {
                lyt_failed.setVisibility(View.VISIBLE);
                return;
            }
            Gson gson = new Gson();
            // Gson needs the TypeToken because the generic list type is erased at runtime. This
            // local shadows the field, which is reached as this.socialList.
            List<ItemSocial> socialList = gson.fromJson(response.toString(), new TypeToken<List<ItemSocial>>() {
            }.getType());
            // On an empty array the adapter list is left as it was, which is already empty after
            // refreshData.
            if (socialList.size() == 0) {
                lyt_empty.setVisibility(View.VISIBLE);
            } else {
                this.socialList.clear();
                this.socialList.addAll(socialList);
                mAdapter.notifyDataSetChanged();
                lyt_empty.setVisibility(View.GONE);
                // The click listener is installed only after a non-empty load, and reinstalled on
                // each one.
                onClick();
            }
            // Reached for both empty and non-empty results, so a later success hides an earlier
            // failure screen.
            lyt_failed.setVisibility(View.GONE);
            showRefresh(false);
        }, error -> {
            lyt_failed.setVisibility(View.VISIBLE);
            showRefresh(false);
        });
        MyApplication.getInstance().addToRequestQueue(jsonArrayRequest);
    }

    public void onClick() {
        mAdapter.setOnItemClickListener((view, obj, position) -> {
            // The link opens first; the ad check runs right after, for the same tap.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(obj.getUrl())));
            showInterstitialAdNetwork();
        });
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void loadAdNetwork() {
        // Each branch requires the status "on" plus one ad type, so at most one network is loaded.
        if (adsPref.getAdStatus().equals("on") && adsPref.getAdType().equals("admob")) {
            // An id of "0" skips creating the ad, leaving adMobInterstitialAd null.
            if (!adsPref.getAdMobInterstitialId().equals("0")) {
                adMobInterstitialAd = new InterstitialAd(getActivity());
                adMobInterstitialAd.setAdUnitId(adsPref.getAdMobInterstitialId());
                adMobInterstitialAd.loadAd(Tools.getAdRequest(getActivity()));
                adMobInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Reloads after each close so the next show has a fresh ad ready.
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
                    // Reloads after dismissal so a later tap can show another ad.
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
            // The listener is attached through the load config rather than a setter.
            com.facebook.ads.InterstitialAd.InterstitialLoadAdConfig loadAdConfig = fanInterstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build();
            fanInterstitialAd.loadAd(loadAdConfig);
        } else if (adsPref.getAdStatus().equals("on") && adsPref.getAdType().equals("startapp") && !adsPref.getStartappAppID().equals("0")) {
            // Only creates the object; the ad is requested when showAd is called.
            startAppAd = new StartAppAd(getActivity());
        }
    }

    private void showInterstitialAdNetwork() {
        if (adsPref.getAdStatus().equals("on") && adsPref.getAdType().equals("admob")) {
            if (!adsPref.getAdMobInterstitialId().equals("0")) {
                // A tap is counted only while the ad is loaded, so taps during loading do not
                // advance counter.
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
        } else if (adsPref.getAdStatus().equals("on") && adsPref.getAdType().equals("startapp") && !adsPref.getStartappAppID().equals("0")) {
            // This branch has no loaded check, so every tap advances counter.
            if (counter == adsPref.getInterstitialAdInterval()) {
                startAppAd.showAd();
                counter = 1;
            } else {
                counter++;
            }
        }
    }

    /**
     * True hides the content, failed and empty layouts and runs the shimmer. False shows the
     * content and stops the shimmer but leaves the failed and empty layouts for the caller to set.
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
        // Stops the spinner and shimmer animation before the fragment goes away.
        showRefresh(false);
        lyt_shimmer.stopShimmer();
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so toolbar is set when the drawer toggle is attached.
        mainActivity.setupNavigationDrawer(toolbar);
    }

    private void setupToolbar() {
        toolbar.setTitle(R.string.toolbar_title_social);
        mainActivity.setSupportActionBar(toolbar);
    }

    private void themeColor() {
        // Same mapping as the settings screen: 0 light, 1 dark; other indexes keep the layout
        // colors.
        if (themePref.getCurrentTheme() == 0) {
            appBarLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorLight));
            toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorLight));
            toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.grey));
        } else if (themePref.getCurrentTheme() == 1) {
            appBarLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorBackgroundDark));
            toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorToolbarDark));
            toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.white));

        }
    }
}
