/*
 * Keeps at most one loading dialog: each show dismisses the one before it, and hide does nothing
 * when none is showing.
 */
package com.tuyasmart.stencil.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog.
 */
public class ProgressUtil {
    private static ProgressDialog sDialog;

    public static void showLoading(Context context) {
        hideLoading();
        sDialog = new ProgressDialog(context);
        // Not cancelable, so only hideLoading closes it.
        sDialog.setCancelable(false);
        sDialog.show();
    }

    public static void hideLoading() {
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
        }
    }
}
