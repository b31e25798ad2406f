/*
 * Static helpers for logging and for messages to the game. log always writes to Logcat, and while
 * YxCons.isOnDebug is on and YxCons.logPath is set, it also appends a dated line to log.txt in
 * that folder. sendMsgToGame logs each message through log, then passes it to
 * callExternalInterface under YxBaseAct's current callback name.
 */
package com.yx.extend;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import org.egret.launcher.egret_android_launcher.NativeActivity;
import org.json.JSONObject;

/**
 * 工具类：日志与发往游戏的消息
 */
public class YxTool {
    public static final String LOG_FILE = "log.txt";

    /**
     * This stays null until setDeftContext runs, and logLaunchApp dereferences it without a check.
     */
    private static Context deftContext = null;

    public static void setDeftContext(Context context) {
        deftContext = context;
    }

    public static void log(String tag, String msg) {
        // String.valueOf writes a null msg as the text "null".
        Log.d(tag, String.valueOf(msg));
        // With debug on, the line is appended to the log file in YxCons.logPath too.
        if (YxCons.isOnDebug && !TextUtils.isEmpty(YxCons.logPath)) {
            File dir = new File(YxCons.logPath);
            dir.mkdirs();
            // The true argument opens the file for appending, so earlier lines are kept.
            try (FileWriter writer = new FileWriter(new File(dir, LOG_FILE), true)) {
                writer.write(new Date() + " " + tag + " " + msg + "\n");
            } catch (IOException e) {
                Log.e("YxTool", "[log] " + e.getMessage());
            }
        }
    }

    public static void logLaunchApp() {
        log("YxTool", "[logLaunchApp] " + deftContext.getPackageName() + " launched at "
                + new Date());
    }

    public static void sendMsgToGame(String msg) {
        log("[YxTool.sendMsgToGame] ", msg);
        NativeActivity.callExternalInterface(YxBaseAct.globalNativeCallbackName, msg);
    }

    public static void sendMsgToGame(JSONObject json) {
        sendMsgToGame(json.toString());
    }
}
