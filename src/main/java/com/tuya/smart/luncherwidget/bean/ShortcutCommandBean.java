package com.tuya.smart.luncherwidget.bean;

/**
 * A tile's click command, carried as JSON in the grid click's fill-in intent: the device or group
 * id, and the switch state to go to.
 */
public class ShortcutCommandBean {
    private String id;
    /**
     * This is the state to switch to, the opposite of what the tile showed when it was drawn.
     */
    private boolean openSwitch;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean getOpenSwitch() {
        return openSwitch;
    }

    public void setOpenSwitch(boolean openSwitch) {
        this.openSwitch = openSwitch;
    }
}
