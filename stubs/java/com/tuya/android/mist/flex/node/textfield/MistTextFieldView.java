/* Stand-in for the template engine's text field node (not served by any registry). */
package com.tuya.android.mist.flex.node.textfield;

import android.content.Context;
import android.widget.EditText;

public class MistTextFieldView extends EditText {
    public MistTextFieldView(Context context) {
        super(context);
    }
}
