/*
 * Keeps the default shared preferences for the given context in a package-visible field; no method
 * here reads or writes them.
 */
package com.renbetix;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's preferences.
 */
public class Store_pref {

    SharedPreferences mSharedPreferences;

    public Store_pref(Context context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }
}
