package com.tuyasmart.stencil.app;

import android.content.Context;

/**
 * Holds the application context, given by the Application at start.
 */
public class AppContext {
    private static Context sContext;

    public static void init(Context context) {
        // Only the application context is kept, so a passed Activity is never held. get() returns
        // null before init.
        sContext = context.getApplicationContext();
    }

    public static Context get() {
        return sContext;
    }
}
