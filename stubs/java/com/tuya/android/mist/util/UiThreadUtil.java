/* Stand-in for the template engine's UI-thread helper (not served by any registry). */
package com.tuya.android.mist.util;

import android.os.Handler;
import android.os.Looper;

public class UiThreadUtil {
    public static void runOnUiThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
