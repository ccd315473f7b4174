/*
 * Builds the app's single-activity shell. onCreate applies the saved theme before inflating,
 * routes every drawer selection to showFragment, and shows the categories screen only on a fresh
 * start. Each shown screen owns its toolbar, makes it the support action bar, and then calls
 * setupNavigationDrawer so the drawer's toggle icon sits on that toolbar. showFragment empties the
 * back stack before replacing the container, so the drawer always leads to a single top-level
 * screen.
 */
package com.pribeno.free.internet.fm.radio.uk.activities;

import android.os.Bundle;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.navigation.NavigationView;
import com.pribeno.free.internet.fm.radio.uk.R;
import com.pribeno.free.internet.fm.radio.uk.fragments.FragmentCategoryParent;
import com.pribeno.free.internet.fm.radio.uk.fragments.FragmentSettings;
import com.pribeno.free.internet.fm.radio.uk.fragments.FragmentSocial;
import com.pribeno.free.internet.fm.radio.uk.utils.Tools;

/**
 * Hosts the screens in R.id.fragment_container and switches between them from the navigation
 * drawer. Opens on the categories screen.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Set once in onCreate and used by the item listener and by setupNavigationDrawer.
     */
    private DrawerLayout drawerLayout;
    /**
     * Null until the first screen calls setupNavigationDrawer; afterwards it is the toggle for the
     * current screen's toolbar.
     */
    private ActionBarDrawerToggle drawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before the layout, as ActivitySplash does.
        Tools.getTheme(this);
        setContentView(R.layout.activity_main);
        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(item -> {
            int id = item.getItemId();
            if (id == R.id.nav_social) {
                showFragment(new FragmentSocial());
            } else if (id == R.id.nav_settings) {
                showFragment(new FragmentSettings());
            } else {
                // Any other item, including the categories entry, leads to the categories screen.
                showFragment(new FragmentCategoryParent());
            }
            drawerLayout.closeDrawers();
            // Returning true marks the item as handled.
            return true;
        });
        // On recreation the FragmentManager restores the last screen itself, so adding one here
        // would stack a second copy.
        if (savedInstanceState == null) {
            showFragment(new FragmentCategoryParent());
        }
    }

    private void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        // Details and search opened over the previous screen are dropped with it.
        fm.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        fm.beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * Ties the drawer to the toolbar that the shown screen has made the support action bar.
     */
    public void setupNavigationDrawer(Toolbar toolbar) {
        // Screens call this every time their view is built; without this removal, each call would
        // leave one more toggle listening to the drawer.
        if (drawerToggle != null) {
            drawerLayout.removeDrawerListener(drawerToggle);
        }
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Sets the toggle's icon to match whether the drawer is open right now.
        drawerToggle.syncState();
    }
}
