package com.tuyasmart.stencil.event;

import com.tuyasmart.stencil.event.type.MyDeviceListUpdateModel;

/**
 * Delivered on the main thread by the SDK's event bus when the home's device list changes.
 */
public interface MyDeviceUpdateEvent {
    /**
     * The model carries no data. Handlers must reload the device list themselves.
     */
    void onEventMainThread(MyDeviceListUpdateModel myDeviceListUpdateModel);
}
