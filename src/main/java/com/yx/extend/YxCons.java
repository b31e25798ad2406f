package com.yx.extend;

import android.os.Environment;

/**
 * 常量与全局设置
 */
public class YxCons {
    // Only init turns debug on, and only with "1".
    public static boolean isOnDebug = false;
    // The log folder, set by init.
    public static String logPath = "";
    public static final String STR_SDCARD_PATH = Environment.getExternalStorageDirectory().getPath();

    public static class NativeConst {
        // The init message's key that holds the game callback's name.
        public static final String NATIVE_TO_EGRET_METHOD = "native_to_egret_method";
    }
}
