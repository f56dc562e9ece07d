package com.tuyasmart.stencil.utils;

import android.app.Activity;

public class ActivityUtils {

    /**
     * Closes the screen, going back to the one before it.
     */
    public static void back(Activity activity) {
        // No result is set, so a caller waiting for one gets RESULT_CANCELED.
        activity.finish();
    }
}
