/*
 * Reads session flags from the private "user_session" SharedPreferences, each false when unset,
 * and holds an optional pay fallback in memory. The file is reached through AppConfigs's
 * application context, so AppConfigs.init must have run; otherwise getContext is null and prefs()
 * throws.
 */
package com.galnerex.business.user;

import android.content.Context;
import android.content.SharedPreferences;

import com.galnerex.data.config.AppConfigs;

/**
 * The stored session of the signed-in user. Sign-in and billing are not rebuilt: the flags read
 * false until something stores them.
 */
public class UserSession {
    static final String PREFS = "user_session";
    private static final UserSession INSTANCE = new UserSession();
    /**
     * Held in memory only, not in the preferences, so it is lost when the process ends.
     */
    private PayFallback payFallback;

    public static UserSession getInstance() {
        return INSTANCE;
    }

    /**
     * Package-private so that business.user.UserManager reads the same file; a new handle is
     * fetched on every call.
     */
    static SharedPreferences prefs() {
        return AppConfigs.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The session was opened for a single piece of homework, so a deleted one can only be left.
     */
    public boolean isSingleHomework() {
        return prefs().getBoolean("single_homework", false);
    }

    /**
     * The account is in arrears.
     */
    public boolean isArrears() {
        return prefs().getBoolean("arrears", false);
    }

    /**
     * Another way to pay when the pay module is missing; null when there is none.
     */
    public PayFallback getPayFallback() {
        return payFallback;
    }

    public interface PayFallback {
        void pay();
    }
}
