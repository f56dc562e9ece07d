/* Stand-in for the SDK's device listener (not served by any registry); called on the main thread. */
package com.tuya.smart.sdk.api;

public interface IDevListener {
    void onDpUpdate(String devId, String dpStr);

    void onRemoved(String devId);

    void onStatusChanged(String devId, boolean online);

    void onNetworkStatusChanged(String devId, boolean status);

    void onDevInfoUpdate(String devId);
}
