package com.tuyasmart.stencil.manager;

import android.os.Handler;
import android.os.Looper;

import com.tuya.smart.home.sdk.TuyaHomeSdk;
import com.tuya.smart.home.sdk.api.ITuyaHome;
import com.tuya.smart.home.sdk.bean.HomeBean;
import com.tuya.smart.home.sdk.callback.ITuyaHomeResultCallback;
import com.tuya.smart.sdk.TuyaSdk;
import com.tuyasmart.stencil.event.type.FamilyShiftModel;
import com.tuyasmart.stencil.utils.PreferencesUtil;

/**
 * The current home. Its id is kept in preferences, 0 when the user has no home.
 */
public class FamilyManager {
    private static final String PREFERENCE_CURRENT_HOME_ID = "current_home_id";
    private static FamilyManager sFamilyManager;

    /**
     * synchronized so concurrent first calls create a single instance.
     */
    public static synchronized FamilyManager getInstance() {
        if (sFamilyManager == null) {
            sFamilyManager = new FamilyManager();
        }
        return sFamilyManager;
    }

    public long getCurrentHomeId() {
        // 0 until a home is set, the same value that means no home.
        return PreferencesUtil.getLong(PREFERENCE_CURRENT_HOME_ID, 0);
    }

    /**
     * Makes homeId the current home and posts FamilyShiftModel, once the new home's detail is
     * fetched; 0 leaves no home.
     */
    public void setCurrentHomeId(final long homeId) {
        // The id is saved before the fetch, so getTuyaHome uses the new home at once, even if the
        // fetch fails.
        PreferencesUtil.set(PREFERENCE_CURRENT_HOME_ID, homeId);
        if (homeId == 0) {
            // There is no detail to fetch for 0, so the event is posted at once.
            TuyaSdk.getEventBus().post(new FamilyShiftModel(0));
            return;
        }
        getHomeDetail(new ITuyaHomeResultCallback() {
            @Override
            public void onSuccess(HomeBean bean) {
                TuyaSdk.getEventBus().post(new FamilyShiftModel(homeId));
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
            }
        }, true);
    }

    public ITuyaHome getTuyaHome() {
        // Each call builds a new instance for the id saved at that moment.
        return TuyaHomeSdk.newHomeInstance(getCurrentHomeId());
    }

    /**
     * Answers on the main thread. With refresh, or before any detail was fetched, the detail comes
     * from the cloud; otherwise the last one fetched is given.
     */
    public void getHomeDetail(final ITuyaHomeResultCallback callback, boolean refresh) {
        ITuyaHome home = getTuyaHome();
        final HomeBean cached = home.getHomeBean();
        if (refresh || cached == null) {
            home.getHomeDetail(callback);
        } else {
            // The cached answer is posted, not called directly, so the callback always runs later
            // on the main thread and never inside this call.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(cached);
                }
            });
        }
    }
}
