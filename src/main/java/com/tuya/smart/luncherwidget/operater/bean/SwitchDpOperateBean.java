package com.tuya.smart.luncherwidget.operater.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * One data point's current value, and the dps JSON that sets it to another value.
 */
public class SwitchDpOperateBean {
    /**
     * The dp id is fixed for the bean. Only the current value changes.
     */
    private final String mDpId;
    private Object mCurDpValue;

    public SwitchDpOperateBean(String dpId, Object curDpValue) {
        mDpId = dpId;
        mCurDpValue = curDpValue;
    }

    public Object getCurDpValue() {
        return mCurDpValue;
    }

    public void updateCurDpValue(Object value) {
        mCurDpValue = value;
    }

    /**
     * For example dp "1" and value true give {"1":true}.
     */
    public String getDps(Object value) {
        // Building the JSON leaves mCurDpValue untouched. That value changes only through
        // updateCurDpValue.
        JSONObject dps = new JSONObject();
        dps.put(mDpId, value);
        return dps.toJSONString();
    }
}
