/*
 * Keeps the premium flag in a private SharedPreferences file, false until set. setPremium writes
 * to disk later through apply, but reads in the same process see the new value at once.
 */
package com.calbeza.persistence;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {
    private static final String PREFS_NAME = "TalkingGoggles_prefs";
    private static final String KEY_PREMIUM = "is_premium";

    private final SharedPreferences preferences;

    public PreferenceManager(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isPremium() {
        return preferences.getBoolean(KEY_PREMIUM, false);
    }

    public void setPremium(boolean premium) {
        preferences.edit().putBoolean(KEY_PREMIUM, premium).apply();
    }
}
