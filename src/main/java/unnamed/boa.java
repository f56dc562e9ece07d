package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The loading dialog: a() shows it, b() hides it.
 */
public class boa {
    private static ProgressDialog sDialog;

    public static void a(Context context) {
        b();
        sDialog = new ProgressDialog(context);
        sDialog.setCancelable(false);
        sDialog.show();
    }

    public static void b() {
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
        }
    }
}
