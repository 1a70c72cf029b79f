/*
 * Writes a flag to the app's default shared preferences under a public key, so other code and the
 * tests can read it by the same name.
 */
package com.download.fvd.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Sharepref {

    public static final String TOOLTIP_CREATE_PLAYLIST_BTN = "tooltip_create_playlist_btn";

    private final SharedPreferences preferences;

    public Sharepref(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void setTooltip_create_playlist_btn(boolean value) {
        // apply writes to disk in the background, but readers of these preferences see the new
        // value at once.
        preferences.edit().putBoolean(TOOLTIP_CREATE_PLAYLIST_BTN, value).apply();
    }
}
