/* Stand-in for the SDK's home bean (not served by any registry). */
package com.tuya.smart.home.sdk.bean;

import com.tuya.smart.sdk.bean.DeviceBean;
import com.tuya.smart.sdk.bean.GroupBean;

import java.util.List;

public class HomeBean {
    private long homeId;
    private String name;
    private List<DeviceBean> deviceList;
    private List<DeviceBean> sharedDeviceList;
    private List<GroupBean> groupList;

    public long getHomeId() {
        return homeId;
    }

    public void setHomeId(long homeId) {
        this.homeId = homeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DeviceBean> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<DeviceBean> deviceList) {
        this.deviceList = deviceList;
    }

    public List<DeviceBean> getSharedDeviceList() {
        return sharedDeviceList;
    }

    public void setSharedDeviceList(List<DeviceBean> sharedDeviceList) {
        this.sharedDeviceList = sharedDeviceList;
    }

    public List<GroupBean> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<GroupBean> groupList) {
        this.groupList = groupList;
    }
}
