/* Stand-in for the SDK's SafeHandler (not served by any registry): a Handler on the main looper. */
package com.tuya.smart.android.common.utils;

import android.os.Handler;
import android.os.Looper;

public class SafeHandler extends Handler {
    public SafeHandler(Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
