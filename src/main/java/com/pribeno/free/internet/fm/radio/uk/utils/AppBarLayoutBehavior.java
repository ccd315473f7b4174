package com.pribeno.free.internet.fm.radio.uk.utils;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The behaviour the screens give their AppBarLayout inside a CoordinatorLayout, so that the app
 * bar lays out above the scrolling content and follows its scrolling.
 */
public class AppBarLayoutBehavior extends AppBarLayout.Behavior {
}
