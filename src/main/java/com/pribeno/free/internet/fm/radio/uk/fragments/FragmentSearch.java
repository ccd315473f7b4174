/*
 * Fetches the whole category index once when the view is built and narrows it as the user types.
 * The items go into categoryList, which the adapter holds. Every text change, and the arrival of
 * the data, passes the current query to the adapter's filter, so the shown rows follow the latest
 * text. A tap hides this fragment and adds FragmentCategoryDetail over it on the back stack, so
 * Back shows the search again with its query and results.
 */
package com.pribeno.free.internet.fm.radio.uk.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.JsonArrayRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pribeno.free.internet.fm.radio.uk.R;
import com.pribeno.free.internet.fm.radio.uk.activities.MyApplication;
import com.pribeno.free.internet.fm.radio.uk.adapters.AdapterCategory;
import com.pribeno.free.internet.fm.radio.uk.models.ItemCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the categories and narrows them by name, through AdapterCategory's filter, as the user
 * types. A tap opens the category's detail over this screen.
 */
public class FragmentSearch extends Fragment {

    /**
     * Holds every fetched category; narrowing is left to the adapter's filter, and this fragment
     * only ever adds to the list.
     */
    private final List<ItemCategory> categoryList = new ArrayList<>();
    private AdapterCategory mAdapter;
    /**
     * Kept as a field so fetchData can read the text typed before the answer arrived.
     */
    private EditText edt_search;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.menu_search);

        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new AdapterCategory(getActivity(), categoryList);
        mAdapter.setOnItemClickListener((v, obj, position) -> {
            Fragment fragment = new FragmentCategoryDetail();
            Bundle bundle = new Bundle();
            // These are the two argument keys that FragmentCategoryDetail reads.
            bundle.putString("category_id", obj.getCid());
            bundle.putString("category_name", obj.getCategory_name());
            fragment.setArguments(bundle);
            // hide and add, not replace, keep this fragment and its typed query alive underneath.
            // The category name serves as both the tag and the back-stack entry name.
            // MainActivity's showFragment pops every such entry when the drawer switches screens.
            getParentFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).hide(this).add(R.id.fragment_container, fragment, obj.getCategory_name()).addToBackStack(obj.getCategory_name()).commit();
        });
        recyclerView.setAdapter(mAdapter);

        edt_search = view.findViewById(R.id.edt_search);
        edt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole current text is passed on every keystroke; typing "roc" filters three
                // times, for "r", "ro" and "roc".
                mAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        fetchData();
        return view;
    }

    private void fetchData() {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest("https://api.example/app/services/api.php?get_category_index&api_key=YOUR_API_KEY", array -> {
            List<ItemCategory> items = new Gson().fromJson(array.toString(), new TypeToken<List<ItemCategory>>() {
            }.getType());
            // Appended to the list the adapter was built with, so the adapter sees the items
            // without being replaced.
            categoryList.addAll(items);
            // Applies what was typed before the list arrived.
            mAdapter.getFilter().filter(edt_search.getText());
        }, null);
        MyApplication.getInstance().addToRequestQueue(jsonArrayRequest);
    }
}
