package com.tuya.smart.luncherwidget;

import android.app.Application;

import unnamed.asz;

/**
 * The app's start: every part reaches the application context through asz.
 */
public class WidgetApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        asz.a(this);
    }
}
