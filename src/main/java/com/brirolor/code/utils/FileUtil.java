package com.brirolor.code.utils;

import android.os.Environment;

public class FileUtil {
    /**
     * The shared storage root, without a trailing "/".
     */
    public static final String SDCARD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath();
}
