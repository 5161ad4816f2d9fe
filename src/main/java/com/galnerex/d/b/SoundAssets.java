/*
 * Copies the three cue mp3 files from assets/sound into the app's files folder on demand and
 * returns that folder's path, so players can use plain file paths. A file already present is never
 * copied again.
 */
package com.galnerex.d.b;

import android.content.Context;

import com.ixnevel.corelib.utils.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The cue sounds of the exam (start and stop of a recording, the ding), shipped in assets/sound.
 */
public class SoundAssets {
    private static final String ASSET_DIR = "sound";
    private static final String[] SOUNDS = {"startrecord.mp3", "stoprecord.mp3", "ding.mp3"};

    /**
     * The folder, with a trailing '/', that holds the cue sounds; they are copied there from the
     * assets on first use.
     */
    public static synchronized String getSoundDir(Context context) {
        File dir = new File(context.getFilesDir(), ASSET_DIR);
        dir.mkdirs();
        for (String name : SOUNDS) {
            File file = new File(dir, name);
            // A failed copy leaves no target file, so the next call tries that sound again.
            if (!file.exists()) {
                copyAsset(context, ASSET_DIR + "/" + name, file);
            }
        }
        // The trailing separator lets callers append a name directly, giving for example
        // ".../files/sound/ding.mp3".
        return dir.getAbsolutePath() + File.separator;
    }

    private static void copyAsset(Context context, String asset, File target) {
        // Writing to a .part file and then renaming it means the target exists only once it is
        // complete; a .part file left by an interrupted copy is overwritten next time, because
        // FileOutputStream truncates it.
        File temp = new File(target.getPath() + ".part");
        try (InputStream in = context.getAssets().open(asset);
             OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            LogUtils.error("copy of " + asset + " failed: " + e.getMessage());
            // Returning here skips the rename, so a partial file never gets the final name; the
            // folder path is still returned to the caller.
            return;
        }
        temp.renameTo(target);
    }
}
