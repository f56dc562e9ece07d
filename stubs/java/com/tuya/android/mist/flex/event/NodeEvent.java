/* Stand-in for the template engine's event (not served by any registry): the view it came from. */
package com.tuya.android.mist.flex.event;

import android.view.View;

public class NodeEvent {
    public View view;

    public NodeEvent(View view) {
        this.view = view;
    }
}
