/*
 * Stores the upload tasks still to be sent for each exam result as JSON in a private
 * SharedPreferences file, through one instance shared by the whole process. saveMockData builds a
 * MockData and writes it under the key taskId + "_" + resultId, so saving again for the same task
 * and result replaces the earlier entry.
 */
package com.ixnevel.corelib.utils.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;

/**
 * Keeps the upload tasks of a mock exam that could not be sent, for a later upload: one entry of
 * SharedPreferences per task and result, in JSON.
 */
public class MockReUploadHelper {
    static final String PREFS = "mock_re_upload";
    private static MockReUploadHelper sInstance;
    private final SharedPreferences mPrefs;

    private MockReUploadHelper(Context context) {
        // Only the application context is used, so the shared instance never keeps hold of an
        // Activity passed to getInstance.
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two first calls from different threads create only one instance; the
     * context of the first call is the one used.
     */
    public static synchronized MockReUploadHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MockReUploadHelper(context);
        }
        return sInstance;
    }

    /**
     * Stores the tasks left of the exam, in place of what was stored for it before.
     */
    public void saveMockData(String taskId, String resultId, String examName, String created,
                             List<EvalHelper.EvalParamsEntity> tasks) {
        MockData data = new MockData();
        data.taskId = taskId;
        data.resultId = resultId;
        data.examName = examName;
        data.created = created;
        data.tasks = tasks;
        // Key example: task "t1" and result "r9" give "t1_r9". apply() writes to disk in the
        // background, so this returns before the file is written.
        mPrefs.edit().putString(taskId + "_" + resultId, new Gson().toJson(data)).apply();
    }

    /**
     * What is stored of one exam.
     */
    static class MockData {
        String taskId;
        String resultId;
        String examName;
        String created;
        List<EvalHelper.EvalParamsEntity> tasks;
    }
}
