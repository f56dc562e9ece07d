/* Stand-in for the SDK's device handle (not served by any registry). */
package com.tuya.smart.sdk.api;

public interface ITuyaDevice {
    void registerDevListener(IDevListener listener);

    void unRegisterDevListener();

    void publishDps(String dps, IResultCallback callback);

    void onDestroy();
}
