/* Stand-in for the template engine's text node (not served by any registry). */
package com.tuya.android.mist.flex.node.text;

import android.content.Context;
import android.widget.TextView;

public class MistTextView extends TextView {
    public MistTextView(Context context) {
        super(context);
    }
}
