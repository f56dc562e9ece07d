/* Stand-in for the template engine's context (not served by any registry). */
package com.tuya.android.mist.flex;

import android.content.Context;

public class MistContext {
    public final Context context;

    public MistContext(Context context) {
        this.context = context;
    }
}
