/* Stand-in for the SDK's callback type (not served by any registry). */
package com.tuya.smart.sdk.api;

public interface IResultCallback {
    void onError(String code, String error);

    void onSuccess();
}
