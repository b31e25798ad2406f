/*
 * Robolectric tests that open the app's launcher activity and drive it through callNativeJSON, the
 * JSON entry point the game calls. They check each method's effect on YxBaseAct and YxCons
 * statics, the replies sent to the game, and the intents the activity starts. Replies are read
 * back from ShadowLog, because callExternalInterface logs each message under the callback name.
 * Statics persist across tests in one JVM, so reset restores the ones the tests change before each
 * test.
 */
package com.yx.extend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Environment;
import android.provider.Settings;
import android.view.WindowManager;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class YxMainActTest {

    /** YxMainAct as the launcher opens it, from the manifest's launcher intent. */
    @SuppressWarnings("unchecked")
    static YxBaseAct open() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName());
        // The class is taken from the manifest's launcher entry rather than named, so start can
        // check that the launcher really is YxMainAct.
        Class<? extends YxBaseAct> cls = (Class<? extends YxBaseAct>) Class
                .forName(launch.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, so onCreate's window flags
        // and orientation are in place when get returns.
        return Robolectric.buildActivity(cls, launch).setup().get();
    }

    /** The messages the game has received, as the engine stand-in logs them. */
    static List<JSONObject> replies() throws Exception {
        List<JSONObject> out = new ArrayList<>();
        // Only entries under the current callback name count, so after an init that renames the
        // callback a test must read the new tag directly.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(YxBaseAct.globalNativeCallbackName)) {
            // Every logged message must be valid JSON, or this throws.
            out.add(new JSONObject(item.msg));
        }
        return out;
    }

    static JSONObject lastReply() throws Exception {
        List<JSONObject> all = replies();
        // This throws IndexOutOfBoundsException when nothing was sent, so any test using it also
        // requires that some reply exists.
        return all.get(all.size() - 1);
    }

    @Before
    public void reset() {
        // Statics set by init or by an earlier test would otherwise leak into the next one, and
        // replies reads the tag NativeCallBack.
        YxCons.isOnDebug = false;
        YxCons.logPath = "";
        YxBaseAct.globalNativeCallbackName = "NativeCallBack";
    }

    @Test
    public void start() throws Exception {
        // uId is set beforehand so the final assertion shows that launching clears it to an empty
        // string.
        YxBaseAct.uId = "old";
        YxBaseAct act = open();
        assertTrue(act instanceof YxMainAct);
        // flags is a bit mask, so each flag is tested with & rather than equality.
        int flags = act.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, act.getRequestedOrientation());
        assertEquals("", YxBaseAct.uId);
    }

    @Test
    public void init() throws Exception {
        YxBaseAct act = open();
        // External storage is not mounted yet, so the log folder resolves under getFilesDir, as
        // the second init's different result shows.
        act.callNativeJSON("{\"method\":\"init\",\"native_to_egret_method\":\"onNative\","
                + "\"file_path\":\"log\",\"pay_server\":\"p\",\"http_server\":\"h\","
                + "\"debug\":\"1\",\"product_id\":\"a,b\"}");
        assertEquals("onNative", YxBaseAct.globalNativeCallbackName);
        assertEquals(act.getFilesDir().getPath() + "/log/", YxCons.logPath);
        assertEquals("p", YxBaseAct.payServer);
        assertEquals("h", YxBaseAct.httpServer);
        assertTrue(YxCons.isOnDebug);
        // The product_id "a,b" is split on commas into two ids.
        assertArrayEquals(new String[]{"a", "b"}, act.getProductIds());
        // With debug "1" the launch entry logged during init lands in log.txt, and that line
        // carries the package name.
        String log = new String(Files.readAllBytes(new File(YxCons.logPath, YxTool.LOG_FILE).toPath()));
        assertTrue(log, log.contains("com.yx.extend launched"));
        // Replies now go to the renamed tag onNative, so exactly one hasSDCard answer appears
        // there.
        act.callNativeJSON("{\"method\":\"hasSDCard\"}");
        assertEquals(1, ShadowLog.getLogsForTag("onNative").size());

        // With the SD card mounted the log goes there; debug "0" writes no file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        act.callNativeJSON("{\"method\":\"init\",\"native_to_egret_method\":\"onNative\","
                + "\"file_path\":\"log2\",\"pay_server\":\"p\",\"http_server\":\"h\","
                + "\"debug\":\"0\",\"product_id\":\"a\"}");
        // STR_SDCARD_PATH is read once when YxCons loads, so the expected path uses the same
        // value.
        assertEquals(YxCons.STR_SDCARD_PATH + "/log2/", YxCons.logPath);
        assertFalse(YxCons.isOnDebug);
        assertFalse(new File(YxCons.logPath, YxTool.LOG_FILE).exists());
    }

    @Test
    public void userInfo() throws Exception {
        open().callNativeJSON(
                "{\"method\":\"userInfo\",\"user_id\":\"42\",\"level\":\"3\",\"gender\":\"1\"}");
        // Only user_id is asserted; level and gender are sent but leave no checked state.
        assertEquals("42", YxBaseAct.uId);
    }

    @Test
    public void payIsUnpaid() throws Exception {
        YxBaseAct act = open();
        // PayService always answers false here, so paid must be false.
        act.callNativeJSON("{\"method\":\"pay\",\"product_id\":\"gem\"}");
        JSONObject reply = lastReply();
        assertEquals("pay", reply.getString("method"));
        assertEquals("gem", reply.getJSONObject("param").getString("product_id"));
        assertFalse(reply.getJSONObject("param").getBoolean("paid"));

        // Without product_id no reply is sent, so the count stays at one.
        act.callNativeJSON("{\"method\":\"pay\"}");
        assertEquals(1, replies().size());
    }

    @Test
    public void accountIsKept() throws Exception {
        YxBaseAct act = open();
        // Nothing has been saved yet, so the load sends no reply at all.
        act.callNativeJSON("{\"method\":\"load_account_from_file\"}");
        assertTrue(replies().isEmpty());
        act.callNativeJSON("{\"method\":\"save_account_to_file\",\"account_file\":\"acc\"}");
        // Saving an empty account_file does not replace "acc": the later load still returns it.
        act.callNativeJSON("{\"method\":\"save_account_to_file\",\"account_file\":\"\"}");

        // A fresh activity still loads "acc", so the value is not held only in the first
        // instance's fields.
        open().callNativeJSON("{\"method\":\"load_account_from_file\"}");
        JSONObject reply = lastReply();
        assertEquals("load_account_from_file", reply.getString("method"));
        assertEquals("acc", reply.getString("account_file"));
    }

    @Test
    public void notJsonIsLogged() throws Exception {
        open().callNativeJSON("not json");
        // A parse failure is caught and logged under this exact tag, trailing spaces included, so
        // callNativeJSON does not throw.
        assertEquals(1, ShadowLog.getLogsForTag("[YxBaseAct.callNativeJSON] exception : ").size());
    }

    @Test
    public void hasSDCard() throws Exception {
        YxBaseAct act = open();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        act.callNativeJSON("{\"method\":\"hasSDCard\"}");
        // The answer is the string "true" or "false", not a JSON boolean.
        assertEquals("true", lastReply().getString("hasSDCard"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        act.callNativeJSON("{\"method\":\"hasSDCard\"}");
        assertEquals("false", lastReply().getString("hasSDCard"));
    }

    @Test
    public void isEmulator() throws Exception {
        YxBaseAct act = open();
        // With no ANDROID_ID the answer is "true".
        Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        act.callNativeJSON("{\"method\":\"is_emulator\"}");
        assertEquals("true", lastReply().getString("is_emulator"));
        Settings.Secure.putString(act.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // With an id present and the model set to Pixel, the answer turns "false".
        ShadowBuild.setModel("Pixel");
        act.callNativeJSON("{\"method\":\"is_emulator\"}");
        assertEquals("false", lastReply().getString("is_emulator"));
    }

    @Test
    public void mailSmsStartsChooser() throws Exception {
        YxBaseAct act = open();
        act.callNativeJSON("{\"method\":\"mail_sms\"}");
        // createChooser wraps the send intent, which is read back from EXTRA_INTENT.
        Intent chooser = shadowOf(act).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(act.getString(R.string.invite_text), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void exitFinishes() throws Exception {
        YxBaseAct act = open();
        // onFinish ends in System.exit(0), which is stopped here so the test JVM goes on.
        System.setSecurityManager(new SecurityManager() {
            // Allowing every other permission keeps the rest of the run working under this
            // manager.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                // The message carries the status so the catch can check that exit was called with
                // 0.
                throw new SecurityException("exit " + status);
            }
        });
        try {
            act.callNativeJSON("{\"method\":\"exit\"}");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // The manager is removed in finally so later tests run without it.
            System.setSecurityManager(null);
        }
        // The activity is already finishing when exit is stopped, so finish ran before exit.
        assertTrue(act.isFinishing());
    }

    @Test
    public void audioParam() throws Exception {
        AudioParam param = open().getAudioParam();
        // getAudioParam returns these fixed values on a freshly opened activity.
        assertEquals(16000, param.mFrequency);
        assertEquals(4, param.mChannel);
        assertEquals(2, param.mSampBit);
    }
}
