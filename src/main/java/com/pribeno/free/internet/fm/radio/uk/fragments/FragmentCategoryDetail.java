/*
 * Loads one category's stations from get_category_detail through the shared Volley queue and lists
 * them with AdapterRadio. onCreateView reads the arguments, wires the swipe and both retry buttons
 * to refreshData, and starts the first fetchData at once. refreshData hides both status layouts
 * and fetches only when a network is available; otherwise it shows the failure layout itself.
 * fetchData turns the spinner on and, when the answer arrives, refills the list that the adapter
 * shares.
 */
package com.pribeno.free.internet.fm.radio.uk.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribeno.free.internet.fm.radio.uk.R;
import com.pribeno.free.internet.fm.radio.uk.activities.MyApplication;
import com.pribeno.free.internet.fm.radio.uk.adapters.AdapterRadio;
import com.pribeno.free.internet.fm.radio.uk.models.ItemRadio;
import com.pribeno.free.internet.fm.radio.uk.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the name of the category given in category_name and lists its stations, fetched by
 * category_id.
 */
public class FragmentCategoryDetail extends Fragment {

    /**
     * Final and shared with mAdapter, so every load clears and refills it instead of replacing it.
     */
    private final List<ItemRadio> radioList = new ArrayList<>();
    private AdapterRadio mAdapter;
    private View lyt_empty, lyt_failed;
    private SwipeRefreshLayout swipeRefreshLayout;
    private String category_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_detail, container, false);
        // The opener must set arguments with category_id and category_name; with none,
        // getArguments returns null and this line throws.
        category_id = getArguments().getString("category_id");
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(getArguments().getString("category_name"));

        lyt_empty = view.findViewById(R.id.lyt_empty);
        lyt_failed = view.findViewById(R.id.lyt_no_network);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this::refreshData);
        view.findViewById(R.id.btn_empty_retry).setOnClickListener(v -> refreshData());
        view.findViewById(R.id.btn_failed_retry).setOnClickListener(v -> refreshData());

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new AdapterRadio(radioList);
        recyclerView.setAdapter(mAdapter);
        // The first load skips refreshData's network check, so offline the request fails and its
        // error callback shows lyt_failed.
        fetchData();
        return view;
    }

    private void refreshData() {
        // Both layouts are hidden first so a retry never leaves the previous outcome showing while
        // it loads.
        lyt_empty.setVisibility(View.GONE);
        lyt_failed.setVisibility(View.GONE);
        if (new Tools(getActivity()).isNetworkAvailable()) {
            fetchData();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            lyt_failed.setVisibility(View.VISIBLE);
        }
    }

    private void fetchData() {
        swipeRefreshLayout.setRefreshing(true);
        // The answer must be a JSON array. Volley runs both callbacks on the main thread, so they
        // touch views directly.
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest("https://api.example/app/services/api.php?get_category_detail&category_id=" + category_id + "&api_key=YOUR_API_KEY", array -> {
            List<ItemRadio> items = new Gson().fromJson(array.toString(), new TypeToken<List<ItemRadio>>() {
            }.getType());
            // Clear then add keeps the adapter's list reference, and an empty answer leaves no
            // rows from an earlier load.
            radioList.clear();
            radioList.addAll(items);
            mAdapter.notifyDataSetChanged();
            // For example, [] gives an empty items list, so lyt_empty shows over a list with no
            // rows.
            lyt_empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            swipeRefreshLayout.setRefreshing(false);
        }, error -> {
            // On error the list is left as it was, so rows from an earlier successful load stay
            // under the failure layout.
            lyt_failed.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
        });
        MyApplication.getInstance().addToRequestQueue(jsonArrayRequest);
    }
}
