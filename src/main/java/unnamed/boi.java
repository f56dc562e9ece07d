package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts.
 */
public class boi {

    public static void b(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void b(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
