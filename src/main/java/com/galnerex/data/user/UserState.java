/*
 * Reads one unlock flag from the private "user_state" preferences; it is false until that key
 * holds true. It relies on AppConfigs.init having set the context, and fetches the file handle on
 * each call.
 */
package com.galnerex.data.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnerex.data.config.AppConfigs;

/**
 * The stored purchase state of the practice units. Billing is not rebuilt: the units stay locked
 * until something stores otherwise.
 */
public class UserState {
    private static final UserState INSTANCE = new UserState();

    public static UserState getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppConfigs.getInstance().getContext().getSharedPreferences("user_state", Context.MODE_PRIVATE);
    }

    public boolean isUnlocked() {
        return prefs().getBoolean("unlocked", false);
    }
}
