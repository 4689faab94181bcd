/*
 * Every Prefs made by with opens the same fixed-name file through the given context, so all of
 * them share one set of stored ints.
 */
package com.zenvivel.verloopchatlibrary;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes values in the library's private SharedPreferences file of the app.
 */
class Prefs {
    private static final String PREFS_FILE_NAME = "zenvivel_chat_prefs";

    private final SharedPreferences mPreferences;

    static Prefs with(Context context) {
        return new Prefs(context);
    }

    private Prefs(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_FILE_NAME, Context.MODE_PRIVATE);
    }

    int getInt(String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    void save(String key, int value) {
        // apply writes to disk in the background, but a getInt on the same file sees the new value
        // at once.
        mPreferences.edit().putInt(key, value).apply();
    }
}
