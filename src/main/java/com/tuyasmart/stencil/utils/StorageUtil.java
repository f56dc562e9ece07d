package com.tuyasmart.stencil.utils;

import java.io.File;

import unnamed.asz;

public class StorageUtil {

    /**
     * A folder in the app's cache that may be cleared at any time, ending in a separator.
     */
    public static String getTuyaDeletableCacheDirectory() {
        return asz.b().getCacheDir().getAbsolutePath() + File.separator + "deletable" + File.separator;
    }
}
