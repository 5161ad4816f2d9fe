/*
 * Keeps the student id in the private "user_info" SharedPreferences, a file separate from the
 * business package's "user_session". Reads and writes go through AppConfigs's context, which init
 * must have set.
 */
package com.galnerex.data.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in student's data that the mock exam needs, stored in SharedPreferences.
 */
public class UserManager {
    private static final String PREFS = "user_info";
    private static final String KEY_STUDENT_ID = "student_id";
    private static final UserManager INSTANCE = new UserManager();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppConfigs.getInstance().getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The student id, or null until one is stored.
     */
    public String getStudentId() {
        return prefs().getString(KEY_STUDENT_ID, null);
    }

    public void setStudentId(String studentId) {
        // apply updates memory at once and writes to disk in the background. Passing null removes
        // the key, so getStudentId returns null again.
        prefs().edit().putString(KEY_STUDENT_ID, studentId).apply();
    }
}
