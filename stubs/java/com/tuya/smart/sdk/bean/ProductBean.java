/* Stand-in for the SDK's product bean (not served by any registry): its shortcut switch dp, 0 for none. */
package com.tuya.smart.sdk.bean;

public class ProductBean {
    private Shortcut shortcut = new Shortcut();

    public Shortcut getShortcut() {
        return shortcut;
    }

    public void setShortcut(Shortcut shortcut) {
        this.shortcut = shortcut;
    }

    public static class Shortcut {
        private int switchDp;

        public int getSwitchDp() {
            return switchDp;
        }

        public void setSwitchDp(int switchDp) {
            this.switchDp = switchDp;
        }
    }
}
