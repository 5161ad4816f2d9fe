/*
 * Application.onCreate runs before any activity, so AppConfigs has its context and settings ready
 * for every screen.
 */
package com.galnerex.data.config;

import android.app.Application;

/**
 * The program's Application: hands its context to AppConfigs before any screen starts.
 */
public class PracticeApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppConfigs.getInstance().init(this);
    }
}
