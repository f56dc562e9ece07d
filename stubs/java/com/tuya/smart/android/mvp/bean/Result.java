/* Stand-in for the SDK's MVP result (not served by any registry): a model's answer, or its error. */
package com.tuya.smart.android.mvp.bean;

public class Result {
    public String errorCode;
    public String error;
    public Object obj;

    public Result() {
    }

    public Result(Object obj) {
        this.obj = obj;
    }

    public Object getObj() {
        return obj;
    }
}
