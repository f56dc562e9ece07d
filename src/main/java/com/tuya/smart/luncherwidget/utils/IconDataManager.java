/*
 * A singleton that holds what the widget draws: the item list, the title and tip, and icon
 * bitmaps. An icon is looked up by id, first in an in-memory bitmap map, then in IconPathBean
 * records saved as JSON in preferences. A missing record or file starts a background Fresco fetch.
 * The fetch writes a PNG to the cache directory, marks the record DONE, saves the list again and
 * broadcasts an icon update. isRefresh flags when the item list has moved between empty and
 * non-empty, so the layout must change.
 */
package com.tuya.smart.luncherwidget.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tuya.smart.android.common.task.TuyaExecutor;
import com.tuya.smart.luncherwidget.bean.IconPathBean;
import com.tuya.smart.luncherwidget.bean.WidgetItemBean;
import com.tuya.smart.luncherwidget.provider.ShortcutControlWidgetProvider;
import com.tuyasmart.stencil.app.AppContext;
import com.tuyasmart.stencil.utils.PreferencesUtil;
import com.tuyasmart.stencil.utils.StorageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class IconDataManager {
    private static final String PREFERANCE_WIDGET_ICON_CONFIG = "preferance_widget_icon_config";
    private static final String TAG = "IconDataManager";
    private static IconDataManager sIconDataManager;

    /**
     * Title and tip are static, so every caller of the singleton sees the last value set by the
     * executor's callbacks.
     */
    private static String widgetTitle;
    private static String widgetTip;
    /**
     * Starts true, so the first layout check reports a change before any data has arrived.
     */
    private static AtomicBoolean isRefresh = new AtomicBoolean(true);
    private List<WidgetItemBean> mData;
    private List<IconPathBean> mIconPathList;
    private Map<String, Bitmap> mBitmapCache;


    private IconDataManager() {
        mData = new ArrayList<>();

        mIconPathList = new ArrayList<>();
        mBitmapCache = new HashMap<>();

    }

    public static synchronized IconDataManager getInstance() {
        if (null == sIconDataManager) {
            sIconDataManager = new IconDataManager();
        }
        return sIconDataManager;

    }

    public void onDestory() {
    }

    /**
     * Returns null while an icon is still DOWNLOADING; the caller gets the bitmap on a later call,
     * after the icon broadcast. A null stored by a failed decode is rechecked, so the lookup runs
     * through getIconPath again.
     */
    public Bitmap getBitmap(String id, String uri) {

        Bitmap bp = null;
        if (mBitmapCache.containsKey(id)) {
            bp = mBitmapCache.get(id);
        }

        if (bp == null) {
            IconPathBean bean = getIconPath(id, uri);
            if (bean.getStatus() == IconPathBean.STATUS.DONE) {
                bp = BitmapFactory.decodeFile(bean.getPath());
                mBitmapCache.put(id, bp);
            }
        }

        return bp;

    }

    /**
     * null counts as an empty list. The flag is set only when the list goes between empty and
     * non-empty: 0 items to 2 sets it, 3 items to 5 leaves it as it is.
     */
    public void updateData(List<WidgetItemBean> list) {
        if (list == null) {
            list = new ArrayList<>();
        }


        if ((mData.size() > 0) && list.size() == 0) {
            isRefresh.set(true);
        }

        if ((mData.size() == 0) && list.size() > 0) {
            isRefresh.set(true);
        }
        mData.clear();
        mData.addAll(list);
    }

    public boolean isLayoutChanged() {
        return isRefresh.get();
    }

    /**
     * Passing true clears the layout-changed flag and false sets it.
     */
    public void setIsGridLayout(boolean isSet) {
        isRefresh.set(!isSet);
    }

    public void updateWidgetTitle(String title) {
        widgetTitle = title;
    }

    public void updateWidgetTip(String tip) {
        widgetTip = tip;
    }

    public String getWidgetTitle() {
        return widgetTitle;
    }

    public String getWidgetTip() {
        return widgetTip;
    }

    /**
     * An empty string leaves the current data alone; otherwise the parsed list replaces it, and a
     * null parse becomes an empty list. isRefresh is not touched here.
     */
    public void updateData(String dataArray) {
        if (!TextUtils.isEmpty(dataArray)) {
            mData.clear();
            mData = JSONArray.parseArray(dataArray, WidgetItemBean.class);
            if (mData == null) {
                mData = new ArrayList<>();
            }
        }
    }


    /**
     * The stored list is loaded only when the preference string is non-empty; otherwise the
     * in-memory list stays as it is.
     */
    private void readIconPathList() {
        String str = PreferencesUtil.getString(PREFERANCE_WIDGET_ICON_CONFIG, "");
        if (!TextUtils.isEmpty(str)) {
            mIconPathList = JSONArray.parseArray(str, IconPathBean.class);
            if (mIconPathList == null) {
                mIconPathList = new ArrayList<>();
            }
        }
    }

    private synchronized void saveIconPathList() {
        PreferencesUtil.set(PREFERANCE_WIDGET_ICON_CONFIG, JSONArray.toJSONString(mIconPathList));
    }

    private void addAIconPathBean2List(IconPathBean bean) {
        mIconPathList.add(bean);
        saveIconPathList();
    }

    /**
     * The saved list is loaded lazily, on the first call that finds it empty. The first record
     * with a matching id wins. A record whose file still exists is marked DONE. A missing record
     * or a missing file starts a new download, and the returned record is in DOWNLOADING state.
     */
    public synchronized IconPathBean getIconPath(String id, String uri) {

        if (mIconPathList.isEmpty()) { readIconPathList(); }

        IconPathBean bean = null;
        for (IconPathBean ibp : mIconPathList) {
            if (ibp.getId().equals(id)) {
                bean = ibp;
                break;
            }
        }

        if (bean == null) {
            bean = downloadIcon(uri, id);

        } else {

            File file = new File(bean.getPath());
            if (file.exists()) {
                bean.setStatus(IconPathBean.STATUS.DONE);
            } else {
                bean = downloadIcon(uri, id);
            }

        }

        return bean;
    }

    public List<WidgetItemBean> getData() {
        return mData;
    }

    /**
     * The path is the cache directory plus id plus ".png"; for id "42" that is dirPath + "42.png".
     * The record is added and saved as DOWNLOADING before the fetch, which runs on the shared
     * executor service.
     */
    private IconPathBean downloadIcon(final String url, final String id) {

        final IconPathBean bean = new IconPathBean();
        bean.setId(id);
        bean.setStatus(IconPathBean.STATUS.DOWNLOADING);
        final String dirPath = StorageUtil.getTuyaDeletableCacheDirectory();
        final String allPath = dirPath + id + ".png";
        bean.setPath(allPath);

        TuyaExecutor.getInstance().getExecutorService().execute(new Runnable() {
            @Override
            public void run() {
                saveImageFromDataSource(url, id, dirPath, allPath);
            }
        });
        addAIconPathBean2List(bean);
        return bean;
    }

    /**
     * Marks only the first record with this id, matching the lookup order in getIconPath.
     */
    private synchronized void updateDownloadStatus(String id) {
        for (IconPathBean bean : mIconPathList) {
            if (bean.getId().equals(id)) {
                bean.setStatus(IconPathBean.STATUS.DONE);
                break;
            }
        }
    }

    /**
     * True when no record is DOWNLOADING, which includes an empty list.
     */
    private boolean isAllDownloadOver() {
        boolean isOver = true;
        for (IconPathBean bean : mIconPathList) {
            if (bean.getStatus() == IconPathBean.STATUS.DOWNLOADING) {
                isOver = false;
                break;
            }
        }
        return isOver;
    }


    private void saveImageFromDataSource(final String url, final String id, final String dirPath, final String allPath) {


        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                .setProgressiveRenderingEnabled(true).build();

        DataSource<CloseableReference<CloseableImage>>
                dataSource = Fresco
                .getImagePipeline()
                .fetchDecodedImage(imageRequest, AppContext.get());


        // CallerThreadExecutor runs the callback on whichever thread delivers the result. The
        // bitmap is only valid inside onNewResultImpl, which is why it is written to disk at once.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            public void onNewResultImpl(@Nullable Bitmap bitmap) {

                if (bitmap != null) {

                    Boolean saveOK = saveBitmap(bitmap, dirPath, allPath);
                    if (saveOK) {

                        // The status is set and saved before the broadcast, so a getBitmap call
                        // triggered by the broadcast finds DONE and decodes the file.
                        updateDownloadStatus(id);
                        Log.d(TAG, "notify update list!!!");
                        saveIconPathList();

                        Intent actionIntent = new Intent(Constant.WIDGET_ACTION_UI_UPDATE);
                        actionIntent.setClass(AppContext.get(), ShortcutControlWidgetProvider.class);
                        actionIntent.putExtra(Constant.WIDGET_UI_UPDATE_KEY, Constant.WIDGET_UI_UPDATE_ICON);

                        AppContext.get().sendBroadcast(actionIntent);

                    } else {
                        Log.e(TAG, "load icon fail. save fail. ");
                    }

                } else {
                    Log.e(TAG, "load icon fail. bitmap fail. ");
                }

            }

            @Override
            public void onFailureImpl(DataSource dataSource) {
                Log.e(TAG, "load icon fail.");
            }

        }, CallerThreadExecutor.getInstance());


    }

    /**
     * Returns false for an empty path, a stream that can't be opened, or a failed flush or close.
     * Any existing file is deleted first, so the PNG is written fresh; PNG is lossless, so the
     * quality value 100 has no effect.
     */
    public Boolean saveBitmap(Bitmap bitmap, String dirPath, String allPath) {

        if (TextUtils.isEmpty(allPath)) {
            return false;
        }

        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        File f = new File(allPath);
        if (f.exists()) {
            f.delete();
        }

        try {
            f.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }

        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(f);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
        try {
            fOut.flush();
            fOut.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }


}
