/* Stand-in for the SDK's home handle (not served by any registry). */
package com.tuya.smart.home.sdk.api;

import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;

public interface ITuyaHome {
    /**
     * The home's detail last fetched, or null before the first fetch.
     */
    HomeBean getHomeBean();

    void getHomeDetail(ITuyaHomeResultCallback callback);
}
