package com.tuya.smart.login.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * What follows a login: the app opens on its start screen, and the login screen closes.
 */
public class LoginHelper {

    public static void afterLogin(Context context) {
        // This is null when the package has no launch activity. Then nothing opens, but the login
        // screen still closes.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            // NEW_TASK lets a non-activity context start it. CLEAR_TOP drops any screens above an
            // existing start screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
