package unnamed;

import android.content.Context;

/**
 * Holds the application context, given by the Application at start.
 */
public class asz {
    private static Context sContext;

    public static void a(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context b() {
        return sContext;
    }
}
