package com.tuya.smart.luncherwidget;

import android.app.Application;

import com.tuyasmart.stencil.app.AppContext;

/**
 * The app's start: every part reaches the application context through AppContext.
 */
public class WidgetApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // This must run before any preferences, storage or toast helper, since they read
        // AppContext.get().
        AppContext.init(this);
    }
}
