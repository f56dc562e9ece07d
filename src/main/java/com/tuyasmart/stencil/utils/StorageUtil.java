package com.tuyasmart.stencil.utils;

import com.tuyasmart.stencil.app.AppContext;

import java.io.File;

public class StorageUtil {

    /**
     * A folder in the app's cache that may be cleared at any time, ending in a separator.
     */
    public static String getTuyaDeletableCacheDirectory() {
        // The path ends in a separator so a file name can be appended directly. The folder is not
        // created here.
        return AppContext.get().getCacheDir().getAbsolutePath() + File.separator + "deletable" + File.separator;
    }
}
