/*
 * Reads and writes one int under the key theme in the private theme_pref file; Tools.getTheme maps
 * that int to a style.
 */
package com.pribeno.free.internet.fm.radio.uk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the chosen theme code: 0 light (the default), 1 dark, 2 primary.
 */
public class ThemePref {

    private final SharedPreferences sharedPreferences;

    public ThemePref(Context context) {
        sharedPreferences = context.getSharedPreferences("theme_pref", Context.MODE_PRIVATE);
    }

    public int getCurrentTheme() {
        return sharedPreferences.getInt("theme", 0);
    }

    public void updateTheme(int theme) {
        // Saved asynchronously; the new code takes effect when an activity next calls
        // Tools.getTheme in onCreate.
        sharedPreferences.edit().putInt("theme", theme).apply();
    }
}
