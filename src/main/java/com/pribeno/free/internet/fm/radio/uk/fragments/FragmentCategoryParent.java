/*
 * Builds the categories screen in two steps. onCreateView makes its toolbar the activity's action
 * bar and adds FragmentCategory to category_container only on first creation. onActivityCreated,
 * which runs after the activity's onCreate has finished, then hands the same toolbar to
 * MainActivity's drawer setup.
 */
package com.pribeno.free.internet.fm.radio.uk.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.pribeno.free.internet.fm.radio.uk.R;
import com.pribeno.free.internet.fm.radio.uk.activities.MainActivity;

/**
 * The categories screen: holds the toolbar, made the action bar and tied to the drawer, and
 * FragmentCategory as its child. Details and search open over it in R.id.fragment_container.
 */
public class FragmentCategoryParent extends Fragment {

    private MainActivity mainActivity;
    private Toolbar toolbar;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast ties this fragment to MainActivity; attaching it to any other host throws
        // ClassCastException here.
        mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_parent, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.toolbar_title_category);
        mainActivity.setSupportActionBar(toolbar);
        // After recreation the child fragment manager restores FragmentCategory itself, so adding
        // it again would create a duplicate.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.category_container, new FragmentCategory()).commit();
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after every onCreateView, so returning to this screen ties the drawer to the newly
        // inflated toolbar.
        mainActivity.setupNavigationDrawer(toolbar);
    }
}
