/*
 * Stand-in for the Egret launcher's activity. The Egret runtime that runs the game is not rebuilt
 * here: this is a plain Activity, and a message for the game is logged under the callback's name.
 */
package org.egret.launcher.egret_android_launcher;

import android.app.Activity;
import android.util.Log;

public class NativeActivity extends Activity {
    /**
     * Hands a message to the game's callback.
     *
     * @param name    the game callback's name
     * @param message the message for the game
     */
    public static void callExternalInterface(String name, String message) {
        Log.i(name, message);
    }
}
