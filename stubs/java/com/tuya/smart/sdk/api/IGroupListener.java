/* Stand-in for the SDK's group listener (not served by any registry); called on the main thread. */
package com.tuya.smart.sdk.api;

public interface IGroupListener {
    void onDpUpdate(long groupId, String dps);

    void onGroupRemoved(long groupId);

    void onGroupInfoUpdate(long groupId);
}
