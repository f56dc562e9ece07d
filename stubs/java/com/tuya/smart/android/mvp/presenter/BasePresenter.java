/* Stand-in for the SDK's MVP presenter base (not served by any registry): messages arrive in handleMessage on the main thread. */
package com.tuya.smart.android.mvp.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.tuya.smart.android.common.utils.SafeHandler;

public abstract class BasePresenter implements Handler.Callback {
    protected Context mContext;
    protected SafeHandler mHandler;

    public BasePresenter(Context context) {
        mContext = context;
        mHandler = new SafeHandler(this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
