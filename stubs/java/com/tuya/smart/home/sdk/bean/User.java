/* Stand-in for the SDK's user bean (not served by any registry). */
package com.tuya.smart.home.sdk.bean;

public class User {
    private String mobile;

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
