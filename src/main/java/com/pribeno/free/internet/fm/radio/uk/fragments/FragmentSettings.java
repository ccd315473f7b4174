/*
 * Shows the settings screen inside MainActivity. It inflates the layout, gives the app bar a
 * custom scroll behavior, installs the toolbar as the activity's action bar and colors it from the
 * saved theme, then wires the theme, privacy-policy, rate and more-apps buttons. The theme picker
 * saves the chosen index in ThemePref and restarts the hosting activity so the whole UI is rebuilt
 * with it. The privacy-policy button gets its click handler only after a network request for the
 * policy text succeeds. onAttach must run before onCreateView and onActivityCreated, because both
 * use the cast mainActivity.
 */
package com.pribeno.free.internet.fm.radio.uk.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.material.appbar.AppBarLayout;
import com.pribeno.free.internet.fm.radio.uk.R;
import com.pribeno.free.internet.fm.radio.uk.activities.MainActivity;
import com.pribeno.free.internet.fm.radio.uk.activities.MyApplication;
import com.pribeno.free.internet.fm.radio.uk.utils.AppBarLayoutBehavior;
import com.pribeno.free.internet.fm.radio.uk.utils.ThemePref;
import com.pribeno.free.internet.fm.radio.uk.utils.Tools;

import org.json.JSONException;

public class FragmentSettings extends Fragment {

    private MainActivity mainActivity;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    /**
     * Label currently picked in the theme dialog. It is set when the dialog opens and on each
     * radio click, and read when OK is pressed.
     */
    private String single_choice_selected;
    ThemePref themePref;
    Tools tools;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the host activity is not a MainActivity.
        mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        // Must be created before themeColor and changeTheme, which both read the stored theme
        // index.
        themePref = new ThemePref(getActivity());

        appBarLayout = view.findViewById(R.id.tab_appbar_layout);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        layoutParams.setBehavior(new AppBarLayoutBehavior());

        // With false, this fragment contributes no items to the options menu.
        setHasOptionsMenu(false);

        toolbar = view.findViewById(R.id.toolbar);
        // Needs toolbar assigned on the line above, since setupToolbar hands it to the activity.
        setupToolbar();

        tools = new Tools(getActivity());

        // Relies on appBarLayout, toolbar and themePref already being set in this method.
        themeColor();

        changeTheme(view);

        getPrivacyPolicy(view);

        rateApps(view);
        moreApps(view);

        return view;
    }

    private void changeTheme(View _view) {
        TextView txtCurrentTheme = _view.findViewById(R.id.txt_current_theme);
        // Theme indexes map as 0 light, 1 dark, 2 primary; any other stored value leaves the label
        // as laid out.
        if (themePref.getCurrentTheme() == 0) {
            txtCurrentTheme.setText(getResources().getString(R.string.theme_light));
        } else if (themePref.getCurrentTheme() == 1) {
            txtCurrentTheme.setText(getResources().getString(R.string.theme_dark));
        } else if (themePref.getCurrentTheme() == 2) {
            txtCurrentTheme.setText(getResources().getString(R.string.theme_primary));
        }

        _view.findViewById(R.id.btn_switch_theme).setOnClickListener(v -> {
            String[] single_choice_list = getResources().getStringArray(R.array.dialog_set_theme);
            // The stored index is used directly as an array position, so it must lie within the
            // bounds of dialog_set_theme.
            single_choice_selected = single_choice_list[themePref.getCurrentTheme()];
            int single_choice_selected_index = themePref.getCurrentTheme();
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.dialog_title_theme)
                    .setSingleChoiceItems(single_choice_list, single_choice_selected_index, (dialogInterface, i) -> single_choice_selected = single_choice_list[i])
                    .setPositiveButton(R.string.option_ok, (dialogInterface, i) -> {
                        // Maps the picked label back to an index by comparing it with the string
                        // resources; for example, picking the dark label saves 1. A label matching
                        // none of them saves nothing, but the activity still restarts.
                        if (single_choice_selected.equals(getResources().getString(R.string.theme_light))) {
                            themePref.updateTheme(0);
                        } else if (single_choice_selected.equals(getResources().getString(R.string.theme_dark))) {
                            themePref.updateTheme(1);
                        } else if (single_choice_selected.equals(getResources().getString(R.string.theme_primary))) {
                            themePref.updateTheme(2);
                        }
                        // Finishes and relaunches the same intent so every screen picks up the new
                        // theme; the zero transitions make the restart look instant.
                        getActivity().finish();
                        startActivity(getActivity().getIntent());
                        getActivity().overridePendingTransition(0, 0);
                    }).setNegativeButton(R.string.cancel, null).show();
        });

    }

    public void getPrivacyPolicy(View _view) {
        final JsonObjectRequest jsonObjectReq = new JsonObjectRequest(Request.Method.GET, "https://radio-api.example/services/api.php?get_privacy_policy", null, response -> {
            try {
                String privacy_policy = response.getString("privacy_policy");
                // The listener is attached inside the success callback, so before a response
                // arrives, or after an error, tapping the button does nothing.
                _view.findViewById(R.id.btn_privacy_policy).setOnClickListener(v -> {
                    // The response can arrive after the fragment is detached, so the dialog is
                    // built only while an activity is present.
                    if (getActivity() != null) {
                        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
                        mBuilder.setTitle(getString(R.string.title_about_privacy));
                        // The policy is rendered from HTML into styled text.
                        mBuilder.setMessage(Html.fromHtml(privacy_policy));
                        mBuilder.setPositiveButton(getString(R.string.option_ok), null);
                        mBuilder.show();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> Log.d("ERROR", "" + error.getMessage()));
        // Sent on the application-wide Volley queue.
        MyApplication.getInstance().addToRequestQueue(jsonObjectReq);
    }

    public void rateApps(View _view) {
        _view.findViewById(R.id.btn_rate).setOnClickListener(v -> {
            try {
                // The market URI opens the store app; if no app handles it,
                // ActivityNotFoundException falls through to the web page.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.pribeno.free.internet.fm.radio.uk")));
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.pribeno.free.internet.fm.radio.uk")));
            }
        });
    }

    public void moreApps(View _view) {
        // The target URL comes from a string resource; there is no fallback if no app can open it.
        _view.findViewById(R.id.btn_more).setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.play_more_apps)))));
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so toolbar is already set when the drawer toggle is attached.
        mainActivity.setupNavigationDrawer(toolbar);
    }

    private void setupToolbar() {
        toolbar.setTitle(R.string.toolbar_title_settings);
        mainActivity.setSupportActionBar(toolbar);
    }

    private void themeColor() {
        // Only indexes 0 and 1 recolor the bars; any other index keeps the colors from the layout.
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
