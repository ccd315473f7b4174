/*
 * Wraps the private preferences file named setting, which is opened once when an instance is
 * constructed.
 */
package com.pribeno.free.internet.fm.radio.uk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's general settings store.
 */
public class SharedPref {

    private final SharedPreferences sharedPreferences;

    public SharedPref(Context context) {
        sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    }
}
