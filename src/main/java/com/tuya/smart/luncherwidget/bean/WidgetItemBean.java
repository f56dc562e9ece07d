/*
 * Holds one grid tile: its id, label and icon URL, plus the switch and online flags that
 * GridWidgetService turns into the tile's colour and click command.
 */
package com.tuya.smart.luncherwidget.bean;

/**
 * One tile of the widget's grid: a switchable device or group.
 */
public class WidgetItemBean {
    private String id;
    private String name;
    private String iconUrl;
    /**
     * Matters only while online is true; an offline tile gets the offline colour whatever this
     * holds.
     */
    private boolean switchOn;
    private boolean online;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public void setSwitchOn(boolean switchOn) {
        this.switchOn = switchOn;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
