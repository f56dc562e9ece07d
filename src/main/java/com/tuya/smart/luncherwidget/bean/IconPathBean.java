package com.tuya.smart.luncherwidget.bean;

/**
 * Where a tile's icon is saved, and whether its download has finished; kept in preferences as
 * JSON.
 */
public class IconPathBean {
    /**
     * DONE marks a finished download at path. While DOWNLOADING, the file there may be incomplete.
     */
    public enum STATUS {
        DOWNLOADING, DONE
    }

    /**
     * The fields are read and written through their getters and setters when saved as JSON.
     */
    private String id;
    private String path;
    private STATUS status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public STATUS getStatus() {
        return status;
    }

    public void setStatus(STATUS status) {
        this.status = status;
    }
}
