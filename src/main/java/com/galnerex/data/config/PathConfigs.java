/*
 * Builds folder paths under the app's internal storage and creates the folders. Each path ends
 * with a separator so file names can be appended.
 */
package com.galnerex.data.config;

import android.content.Context;

import java.io.File;

/**
 * The app's folders; each is created when asked for and named with a trailing '/'.
 */
public class PathConfigs {

    /**
     * Where the answers are recorded.
     */
    public static String getRecordDir(Context context) {
        return dir(new File(context.getFilesDir(), "record"));
    }

    /**
     * Where downloaded exam audio is kept, under the file name of its URL.
     */
    public static String getAudioCacheDir(Context context) {
        // Under the cache folder, so Android may delete downloaded audio when storage runs low;
        // recordings sit under the files folder and are kept.
        return dir(new File(context.getCacheDir(), "audio"));
    }

    private static String dir(File dir) {
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
