/*
 * Process-wide holder of the application context and the key-value settings. init keeps the
 * context and loads assets/settings.properties, and the getters read through setting(). Nothing
 * here works before init; PracticeApplication calls it at startup.
 */
package com.galnerex.data.config;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The app context and the settings of assets/settings.properties.
 */
public class AppConfigs {
    private static final AppConfigs INSTANCE = new AppConfigs();
    private Context context;
    private final Properties settings = new Properties();

    public static AppConfigs getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Keeping the application context rather than the one passed in avoids holding an Activity
        // for the life of the process.
        this.context = context.getApplicationContext();
        // Cleared so that a repeated init reloads the file without keeping stale keys.
        settings.clear();
        try (InputStream in = context.getAssets().open("settings.properties")) {
            settings.load(in);
        } catch (IOException e) {
            // A missing file stops startup rather than letting the app run with every setting at
            // its default.
            throw new IllegalStateException("settings.properties is missing", e);
        }
    }

    /**
     * A setting of settings.properties; a system property of the same name takes its place.
     */
    private String setting(String key, String def) {
        // When a system property api.base_url is set, it wins over the file; otherwise the file's
        // value is used, and otherwise def.
        return System.getProperty(key, settings.getProperty(key, def));
    }

    public Context getContext() {
        return context;
    }

    public String getApiBaseUrl() {
        return setting("api.base_url", null);
    }

    /**
     * Sign-in is not rebuilt: the token of the stand-in server's user is a setting.
     */
    public String getAccessToken() {
        return setting("access_token", null);
    }

    public String getTaskId() {
        return setting("task_id", null);
    }

    public String getAppMemo() {
        return setting("app_memo", "");
    }

    public boolean isUploadUnlimited() {
        // Boolean.parseBoolean gives true only for "true" in any case, so "yes" or "1" reads as
        // false.
        return Boolean.parseBoolean(setting("upload_unlimited", "false"));
    }
}
