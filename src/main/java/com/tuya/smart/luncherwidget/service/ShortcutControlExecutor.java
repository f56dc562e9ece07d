/*
 * Runs widget requests on its own worker thread and acts as the view for a ShortcutPresenter.
 * onStartIntent wraps an Intent in a Message for a handler on a HandlerThread. onHandleIntent then
 * either asks the presenter to reload data or parses a JSON click command and forwards it. The
 * presenter's callbacks store the title, tip or item list in the IconDataManager singleton and
 * broadcast an update type to ShortcutControlWidgetProvider. The constructor builds the presenter,
 * initialises Fresco and starts the thread, so the handler exists before any onStartIntent call.
 */
package com.tuya.smart.luncherwidget.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.tuya.smart.android.common.utils.L;
import com.tuya.smart.luncherwidget.R;
import com.tuya.smart.luncherwidget.bean.ShortcutCommandBean;
import com.tuya.smart.luncherwidget.bean.WidgetItemBean;
import com.tuya.smart.luncherwidget.presenter.ShortcutPresenter;
import com.tuya.smart.luncherwidget.provider.ShortcutControlWidgetProvider;
import com.tuya.smart.luncherwidget.utils.Constant;
import com.tuya.smart.luncherwidget.utils.IconDataManager;
import com.tuya.smart.luncherwidget.utils.WidgetHelper;
import com.tuya.smart.luncherwidget.view.IShortcutView;

import java.util.List;

public class ShortcutControlExecutor implements IShortcutView {

    private static final String TAG = "ShortcutControlExecutor";

    /**
     * Written once in onCreate and read by callers of onStartIntent on other threads.
     */
    private volatile ServiceHandler mServiceHandler;
    private static volatile ShortcutControlExecutor instance;

    private Context mContext;

    private ShortcutPresenter mPresenter;

    //service handler
    final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // obj is the Intent placed by onStartIntent; messages are handled one at a time, in
            // send order, on the worker looper.
            onHandleIntent((Intent) msg.obj);
        }
    }

    /**
     * Double-checked locking on the volatile field; only the context from the first call is kept,
     * and later context arguments are ignored.
     */
    public static ShortcutControlExecutor getInstance(Context context) {
        if (instance == null) {
            synchronized (ShortcutControlExecutor.class) {
                if (instance == null) {
                    instance = new ShortcutControlExecutor(context);
                }
            }
        }
        return instance;
    }

    /**
     * Public, so callers can also build separate instances, each with its own presenter and worker
     * thread.
     */
    public ShortcutControlExecutor(Context context) {
        mContext = context;
        onCreate();
    }


    private void onHandleIntent(@Nullable Intent intent) {

        List<Integer> list = WidgetHelper.getWidgetIdList();
        L.i(TAG, "onStartCommand: intent = " + intent +", size = " + list);
        // A request is dropped when there is no intent or when WidgetHelper reports no widget ids
        // (null or empty).
        if (intent == null || list == null || list.size() == 0) {
            L.i(TAG, "onStartCommand: stopSelf()");
            return;
        }

        String operate = intent.getStringExtra(Constant.WIDGET_OPERATE_KEY);


        // TextUtils.equals tolerates a null operate, so an intent that has no operate extra, or an
        // unknown one, does nothing.
        if (TextUtils.equals(operate, Constant.WIDGET_OPERATE_UPDATE)) {
            mPresenter.requestData();
        } else if (TextUtils.equals(operate, Constant.WIDGET_OPERATE_CLICK)) {
            operateDeal(intent);
        }

    }

    public void onStartIntent(@Nullable Intent intent) {
        // arg1 is set to 0, but ServiceHandler reads only obj.
        Message msg = mServiceHandler.obtainMessage();
        msg.arg1 = 0;
        msg.obj = intent;
        mServiceHandler.sendMessage(msg);
    }

    private void onCreate() {
        mPresenter = new ShortcutPresenter(mContext, this);
        // Fresco must be ready because IconDataManager fetches icons through its image pipeline.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(mContext);
        }

        L.d(TAG, "onCreate getPackageName " + mContext.getPackageName());

        // 新开线程处理
        HandlerThread thread = new HandlerThread("IntentService[]");
        // The thread is started before getLooper(), which returns null for a thread that is not
        // alive.
        thread.start();
        mServiceHandler = new ServiceHandler(thread.getLooper());
    }

    private void operateDeal(Intent intent) {
        String cmdTxt = intent.getStringExtra(Constant.WIDGET_OPERATE_CLICK_DATA);
        if (TextUtils.isEmpty(cmdTxt)) {
            Log.e(TAG, "none command.");
            return;
        }

        // The click extra holds the command as JSON; a null parse result is logged and not
        // forwarded.
        ShortcutCommandBean bean = JSONObject.parseObject(cmdTxt, ShortcutCommandBean.class);
        Log.d(TAG, "operateDeal: bean = " + bean);

        if (bean != null) {
            mPresenter.operateSwitch(bean);
        } else {
            Log.e(TAG, "can not found ShortcutCommandBean.");
        }
    }


    @Override
    public void updateTitle(String titleText) {

        L.d(TAG, "updateTitle ." + titleText);
        IconDataManager.getInstance().updateWidgetTitle(titleText);
        sendUpdateWidgetUI(Constant.WIDGET_UI_UPDATE_NAME);
    }

    @Override
    public void updateNoneContentTip() {

        L.d(TAG, "updateNoneContentTip: ");
        IconDataManager.getInstance().updateWidgetTip(mContext.getString(R.string.widget_device_no_home));
        sendUpdateWidgetUI(Constant.WIDGET_UI_UPDATE_TIP);
    }

    @Override
    public void showToastTip(String tipText) {

    }

    @Override
    public void updateGridView(List<WidgetItemBean> list) {

        // list must be non-null here, because size() is called before IconDataManager's own null
        // handling runs.
        L.d(TAG, "updateGridView ." + list.size());
        IconDataManager.getInstance().updateData(list);
        sendUpdateWidgetUI(Constant.WIDGET_UI_UPDATE_GRID);
    }

    private void sendUpdateWidgetUI(String updateType) {
        Intent actionIntent = new Intent(Constant.WIDGET_ACTION_UI_UPDATE);
        actionIntent.putExtra(Constant.WIDGET_UI_UPDATE_KEY, updateType);
        // The explicit class sends the broadcast only to the widget provider; the extra tells it
        // which part changed.
        actionIntent.setClass(mContext, ShortcutControlWidgetProvider.class);
        mContext.sendBroadcast(actionIntent);
    }
}
