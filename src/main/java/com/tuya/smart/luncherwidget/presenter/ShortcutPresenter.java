/*
 * Connects an IShortcutView to a ShortcutModel that answers through the presenter's handler. Calls
 * from the view side go straight to the model. The model replies by posting messages, and
 * handleMessage turns each one into a call on the view: a "no family" tip, a new title, or a grid
 * refresh. onDestroy shuts down the base presenter first and then the model.
 */
package com.tuya.smart.luncherwidget.presenter;

import android.content.Context;
import android.os.Message;

import com.tuya.smart.android.mvp.bean.Result;
import com.tuya.smart.android.mvp.model.BaseModel;
import com.tuya.smart.android.mvp.presenter.BasePresenter;
import com.tuya.smart.luncherwidget.bean.ShortcutCommandBean;
import com.tuya.smart.luncherwidget.model.IShortcutModel;
import com.tuya.smart.luncherwidget.model.ShortcutModel;
import com.tuya.smart.luncherwidget.view.IShortcutView;

public class ShortcutPresenter extends BasePresenter {

    private static final String TAG = "ShortcutPresenter";

    private IShortcutModel mModel;
    private IShortcutView mView;


    public ShortcutPresenter(Context context, IShortcutView view) {
        super(context);
        mView = view;
        // The model gets the inherited mHandler, so every result it posts comes back through
        // handleMessage below on that handler's thread.
        mModel = new ShortcutModel(context, mHandler);
    }

    public void operateSwitch(ShortcutCommandBean cmdBean) {
        mModel.operate(cmdBean);
    }

    public void requestData() {
        mModel.requestData();
    }


    @Override
    public boolean handleMessage(Message msg) {

        boolean status = true;
        switch (msg.what) {
            // These are the codes the model posts; any other code goes to the base presenter, whose
            // return value is passed back.
            case ShortcutModel.MSG_NONE_FAMILY:
                mView.updateNoneContentTip();
                break;

            case ShortcutModel.MSG_UPDATE_FAMILY_NAME:
                // The payload is read from a Result and passed through String.valueOf, so a null
                // payload reaches the view as the text "null".
                Result result = (Result)msg.obj;
                mView.updateTitle(String.valueOf(result.getObj()));
                break;

            case ShortcutModel.MSG_UPDATE_FAMILY_DEVICE:
                // The message carries no item list; the grid is filled from the model's cache as
                // it stands when the message is handled.
                mView.updateGridView(mModel.getWidgetItemDataCache());
                break;

            default:
                status = super.handleMessage(msg);
                break;
        }
        return status;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((BaseModel) mModel).onDestroy();
    }
}
