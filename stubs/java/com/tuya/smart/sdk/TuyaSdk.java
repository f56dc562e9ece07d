/* Stand-in for the SDK's entry point (not served by any registry): its event bus is greenrobot's. */
package com.tuya.smart.sdk;

import de.greenrobot.event.EventBus;

public class TuyaSdk {
    public static EventBus getEventBus() {
        return EventBus.getDefault();
    }
}
