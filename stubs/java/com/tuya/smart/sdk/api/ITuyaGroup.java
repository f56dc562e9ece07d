/* Stand-in for the SDK's group handle (not served by any registry). */
package com.tuya.smart.sdk.api;

public interface ITuyaGroup {
    void registerGroupListener(IGroupListener listener);

    void unRegisterGroupListener();

    void publishDps(String dps, IResultCallback callback);

    void onDestroy();
}
