/* Stand-in for the SDK's MVP model base (not served by any registry): results go to the presenter's handler. */
package com.tuya.smart.android.mvp.model;

import android.content.Context;

import com.tuya.smart.android.common.utils.SafeHandler;
import com.tuya.smart.android.mvp.bean.Result;

public abstract class BaseModel {
    protected Context mContext;
    protected SafeHandler mHandler;

    public BaseModel(Context context, SafeHandler handler) {
        mContext = context;
        mHandler = handler;
    }

    /**
     * Sends message what, with obj in a Result, to the presenter.
     */
    protected void resultSuccess(int what, Object obj) {
        mHandler.sendMessage(mHandler.obtainMessage(what, new Result(obj)));
    }

    public abstract void onDestroy();
}
