/*
 * An empty event for MyDeviceUpdateEvent; its arrival is the whole message.
 */
package com.tuyasmart.stencil.event.type;

public class MyDeviceListUpdateModel {
}
