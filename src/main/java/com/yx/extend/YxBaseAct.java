/*
 * Base activity for game builds running on the Egret native launcher. The game sends JSON commands
 * to callNativeJSON. It dispatches on the "method" field to hooks that product subclasses
 * override; pay and getFlurryKey are abstract. Replies go back through sendMsgToGame, which
 * forwards to YxTool. init fills the static configuration (callback names, servers, product ids,
 * log path) that later calls read. Photo requests go to the shared mpt helper. onActivityResult
 * then chains the request codes 3022 or 3025 into a crop started with 3024, and the 3024 result
 * reports the picture path back to the game.
 */
package com.yx.extend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import com.yx.extend.camera.CropImageIntentBuilder;

import java.io.File;

import org.egret.launcher.egret_android_launcher.NativeActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 所有产品的基础类
 *
 */
public abstract class YxBaseAct extends NativeActivity {
    /**
     * Shared photo helper that getPhoto and CropScreenShot dereference directly, so it has to be
     * assigned before a getPhoto command arrives.
     */
    public static YxPhoto mpt = null;     //选择照片，使用裁剪功能

    /**
     * PIC_PATH is the key and PREFS_NAME the preferences file that initPicParams reads to recover
     * a lost picture path.
     */
    public final static String PIC_PATH = "pic_path";          //图片路径
    public final static String PREFS_NAME = "com.youxin.picpath";  //图片路径SharedPreferences 名称

    /**
     * Set by setUserInfo and cleared in onCreate, because static fields outlive a single activity
     * instance within the process.
     */
    public static String uId = "";

    /**
     * Both names are overwritten by init; the JSON form of init always passes an empty game object
     * name.
     */
    public static String globalGameObjectName = "Global";
    public static String globalNativeCallbackName = "NativeCallBack";

    public static String payServer = "";
    public static String httpServer = "";
    /**
     * Stays null until init runs; init fills it by splitting a comma-separated string.
     */
    public static String[] productIds;

    /**
     * Created in onCreate; mailSMS and inviteFrd both call into it, so they depend on onCreate
     * having run.
     */
    private EMailSMS emailSMS = null;

    private static final String TAG = "YxBaseAct";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        YxTool.log(TAG, "[onCreate]");
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Android accepts requestWindowFeature only before content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        uId = "";
        YxTool.log(TAG, "[onCreate] 11111111111 ");
        YxTool.log(TAG, "[onCreate] 2222222222222222");
        // YxTool gets the application context, not the activity, so it doesn't hold a reference to
        // this activity.
        YxTool.setDeftContext(getApplicationContext());
        emailSMS = new EMailSMS(this);
    }

    @SuppressLint("NewApi")
    public boolean isEmulator() {
        String androidId = Settings.Secure.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // Counts as an emulator when ANDROID_ID is null or empty, or when the model string is
        // exactly one of the two SDK names.
        if (TextUtils.isEmpty(androidId) || "google_sdk".equals(Build.MODEL)
                || "sdk".equals(Build.MODEL)) {
            return true;
        }
        return false;
    }

    public String getProduct() {
        return Build.PRODUCT;
    }

    // 解析json消息
    public void callNativeJSON(String param) {
        YxTool.log("[YxBaseAct.callNativeJSON] param : ", param);
        // A missing "method" key throws JSONException, which is logged below and the command
        // dropped; unknown methods fall through every branch and are ignored without a reply, and
        // some known names (baseUrl, isDebug, test, requestLocation) also do nothing.
        try {
            JSONObject json = new JSONObject(param);
            String method = json.getString("method");

            if ("init".equals(method)) {
                init(json);
            } else if ("getMiei".equals(method)) {
                getMiei(json);
            } else if ("userInfo".equals(method)) {
                setUserInfo(json);
            } else if ("getPhoto".equals(method)) {
                getPhoto(json);
            } else if ("baseUrl".equals(method) || "isDebug".equals(method)) {
            } else if ("payChoose".equals(method)) {
                choose(json);
            } else if ("pay".equals(method)) {
                pay(json);
            } else if ("mail_sms".equals(method)) {
                mailSMS(json);
            } else if ("setPaySaveFile".equals(method)) {
                setPaySaveFile(json);
            } else if ("test".equals(method)) {
            } else if ("login".equals(method)) {
                login(json);
            } else if ("getToken".equals(method)) {
                getToken(json);
            } else if ("logout".equals(method)) {
                logout(json);
            } else if ("exit".equals(method)) {
                exit(json);
            } else if ("autoLogin".equals(method)) {
                autoLogin(json);
            } else if ("switchAccount".equals(method)) {
                switchAccount(json);
            } else if ("platExit".equals(method)) {
                platExit(json);
            } else if ("requestLocation".equals(method)) {
            } else if ("submitInfo".equals(method)) {
                SubmitInfo(json);
            } else if ("showGameCenter".equals(method)) {
                showGameCenter(json);
            } else if ("hasSDCard".equals(method)) {
                // The reply echoes the incoming object with a string flag added, so for
                // {"method":"hasSDCard"} the game gets back
                // {"method":"hasSDCard","hasSDCard":"true"} or "false".
                if (hasSDCard()) {
                    json.put("hasSDCard", "true");
                } else {
                    json.put("hasSDCard", "false");
                }
                sendMsgToGame(json.toString());
            } else if ("is_emulator".equals(method)) {
                if (isEmulator()) {
                    json.put("is_emulator", "true");
                } else {
                    json.put("is_emulator", "false");
                }
                sendMsgToGame(json.toString());
            } else if ("checkPlat".equals(method)) {
                checkPlat(json);
            } else if ("onPause".equals(method)) {
                toPause(json);
            } else if ("load_account_from_file".equals(method)) {
                // No reply is sent when nothing has been stored yet.
                SharedPreferences settings = getSharedPreferences("account_key", MODE_PRIVATE);
                String file = settings.getString("account_file", null);
                if (file != null) {
                    json.put("account_file", file);
                    sendMsgToGame(json.toString());
                }
            }else if ("save_account_to_file".equals(method)) {
                // Saving is skipped when the key is absent or its value empty, so a stored value
                // is never overwritten with a blank; apply writes in the background.
                if (json.has("account_file")) {
                    String file = json.getString("account_file");
                    if (!file.isEmpty()) {
                        SharedPreferences settings = getSharedPreferences("account_key",
                                MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("account_file", file);
                        editor.apply();
                    }
                }
            }
        } catch (JSONException e) {
            YxTool.log("[YxBaseAct.callNativeJSON] exception : ",
                    e.getMessage());
        }
    }

    public void checkPlat(JSONObject json) {

    }

    public void toPause(JSONObject json) {

    }

    public void showGameCenter(JSONObject json) {

    }

    /**
     * Read by onStart on every start.
     */
    public abstract String getFlurryKey();

    public abstract void pay(JSONObject json) throws JSONException;

    /**
     * Most hooks below are empty defaults for subclasses to override; many come in pairs, one
     * taking the JSON command and one taking a String array.
     */
    public void choose(JSONObject json) throws JSONException {
    }

    public void choose(String[] param) {
    }

    protected void login(JSONObject json) {
    }

    protected void login(String[] param) {
    }

    protected void getToken(JSONObject json) {
    }

    protected void getToken(String[] param) {
    }

    protected void logout(JSONObject json) {
    }

    protected void logout(String[] param) {
    }

    protected void exit(JSONObject json) {
        // The JSON content is ignored; shutdown always goes through the array form.
        exit(new String[0]);
    }

    protected void exit(String[] param) {
        // onFinish is posted to the UI thread regardless of which thread delivered the command.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onFinish();
            }
        });
    }

    public void isTokenValid(JSONObject json) {

    }

    public String[] isTokenValid() {
        return null;
    }

    public void switchAccount(JSONObject json) {

    }

    public void switchAccount(String[] param) {

    }

    public void platExit(JSONObject json) {

    }

    public void platExit(String[] param) {

    }

    public void autoLogin(JSONObject json) {

    }
    public void autoLogin(String[] param) {

    }

    public void SubmitInfo(JSONObject json) {
    }

    public boolean isGoogleMarket() {
        return false;
    }

    private void mailSMS(JSONObject json) {
        // The JSON argument is ignored; this opens the same UI as inviteFrd.
        emailSMS.callUI();
    }

    public void sendMsgToGame(String param) {
        YxTool.sendMsgToGame(param);
    }

    private void setPaySaveFile(JSONObject json) {
    }

    private void setPaySaveFile(String[] param) {
    }

    protected void init() {
    }

    private void init(JSONObject json) {
        try {
            // The game object name is always empty on this path. All six keys must be present,
            // because getString throws on a missing one; then the whole init is skipped and the
            // earlier static values stay in place.
            String gameObjectName = "";

            String nativeCallbackName = json
                    .getString(YxCons.NativeConst.NATIVE_TO_EGRET_METHOD);
            String logFile = json.getString("file_path");
            String payServer = json.getString("pay_server");
            String httpServer = json.getString("http_server");
            String debug = json.getString("debug");
            String productIds = json.getString("product_id");
            YxTool.log("[YxBaseAct.init] debug : ", debug);

            init(gameObjectName, nativeCallbackName, logFile, payServer,
                    httpServer, debug, productIds);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String[] getProductIds() {
        return productIds;
    }

    private void init(String[] param) {
        // Needs at least six elements, or an ArrayIndexOutOfBoundsException is thrown; product ids
        // are passed as "", which split turns into a one-element array holding an empty string.
        init(param[0], param[1], param[2], param[3], param[4], param[5], "");
    }

    private void init(String gameObjectName, String nativeCallbackName,
                      String logFile, String payServer, String httpServer,
                      String debug, String paramProductIds) {
        globalGameObjectName = gameObjectName;
        globalNativeCallbackName = nativeCallbackName;
        // Without mounted external storage the log path goes under the internal files directory:
        // logFile "logs" gives <filesDir>/logs/. Otherwise it goes under YxCons.STR_SDCARD_PATH.
        if (!hasSDCard()) {
            YxCons.logPath = getWriteFileDir() + "/" + logFile + "/";
        } else {
            YxCons.logPath = YxCons.STR_SDCARD_PATH + "/" + logFile + "/";
        }

        YxBaseAct.payServer = payServer;
        YxBaseAct.httpServer = httpServer;
        isDebug(debug);
        // For example "a,b,c" becomes {"a","b","c"}; String.split drops trailing empty entries, so
        // "a,b," yields two ids.
        productIds = paramProductIds.split(",");
        YxTool.log("[YxBaseAct.init]", YxCons.logPath + ",payServer:"
                + payServer + ",httpServer" + httpServer
                + ", paramProductIds" + paramProductIds);
        // The subclass hook runs last, once all static configuration above is set.
        init();
    }

    private void test(String[] param) {
        JSONObject json;
        try {
            // Builds {"method":"test","param":{"param":"test"}} and sends it to the game.
            json = new JSONObject();
            JSONObject paramJSON = new JSONObject();
            paramJSON.put("param", "test");
            json.put("method", "test");
            json.put("param", paramJSON);
            YxTool.sendMsgToGame(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        String flurryKEY = getFlurryKey();
        if (flurryKEY != null && "".equals(flurryKEY)) {
        }
    }

    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void onPause() {
        super.onPause();
    }

    private void isDebug(boolean debug) {
        YxCons.isOnDebug = debug;
        YxTool.logLaunchApp();
    }

    private void isDebug(String param) {
        // Only the exact string "1" turns debug on; "true" or "0" leave it off.
        YxCons.isOnDebug = "1".equals(param);
        YxTool.logLaunchApp();
    }

    public String GetExternalStorageDirectory() {
        return Environment.getExternalStorageDirectory().toString()
                + "/";
    }

    public void baseUrl(String url) {
        YxTool.log("YxBaseAct", "[baseUrl] " + url);
    }

    private void setUserInfo(JSONObject json) {
        try {
            // The level is parsed with Integer.parseInt, so a non-numeric level throws
            // NumberFormatException; the catch here takes only JSONException, and the error also
            // passes out of callNativeJSON. Only gender "1" counts as male.
            String userId = json.getString("user_id");
            String level = json.getString("level");
            boolean male = "1".equals(json.getString("gender"));
            userInfo(userId, Integer.parseInt(level), male);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param userId 游戏用户Id
     * @param lv     游戏角色等级
     * @param male   游戏角色性别
     */

    private void userInfo(String userId, int lv, boolean male) {
        // Only the user id is stored.
        uId = userId;
    }

    /**
     * @param errId 标记Id
     * @param tip   提示
     * @param cls   类名
     */
    public void markErr(String errId, String tip, String cls) {

    }

    public void markEvt(String evtId) {

    }

    public void markParam(String evtId) {

    }

    public void addMarkParam(String key, String value) {

    }

    /**
     * 获得照片
     */
    private void getPhoto(JSONObject json) throws JSONException {
        // When "width" is present, "height" must be too, and both must be integer strings; without
        // a width the crop size falls back to 400 by 400. Both forms pass request code 3026.
        String filePath = json.getString("file_path");
        if (json.has("width")) {
            String width = json.getString("width");
            String height = json.getString("height");
            getPhoto(filePath, width, height);
        } else {
            getPhoto(filePath);
        }
    }

    private void getPhoto(String param) {
        mpt.getPhoto(param, 400, 400, 3026);
    }

    private void getPhoto(String cropPath, String x, String y) {
        mpt.getPhoto(cropPath, Integer.parseInt(x), Integer.parseInt(y),
                3026);
    }

    private void CropScreenShot(final String cropPath) {
        // Logs the path at error level, then hands the work to the shared helper.
        Log.e("CropScreenShot", cropPath);
        mpt.CropScreenShot(cropPath);

    }

    /**
     * 打开谷歌市场
     */
    public void openMarket() {
    }

    public void EditImg(String srcPath, String descPath, String descWidth,
                        String descHeight) {
    }

    /**
     * 邀请好友
     */
    public void inviteFrd() {
        emailSMS.callUI();
    }

    /**
     * 是否有SD卡
     *
     */
    public static boolean hasSDCardStatic() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only is treated as absent.
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public boolean hasSDCard() {
        return hasSDCardStatic();
    }

    public String getWriteFileDir() {
        return getFilesDir().getPath();
    }

    public void getMiei(JSONObject json) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results are ignored, so no getPhoto reply reaches the game in those
        // cases.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3022:
                    // Crops a fixed 400 by 400 area from YxPhoto.cropSrcUri into YxPhoto.uri; the
                    // crop result comes back under 3024.
                    initPicParams();
                    CropImageIntentBuilder cropImage = new CropImageIntentBuilder(400,
                            400, YxPhoto.uri);
                    cropImage.setSourceImage(YxPhoto.cropSrcUri);
                    startActivityForResult(cropImage.getIntent(this), 3024);
                    break;
                case 3024:
                    // The path may first be restored from preferences if static state was lost.
                    // The game then receives {"method":"getPhoto","param":<picFilePath>}.
                    initPicParams();

                    JSONObject json = new JSONObject();
                    try {
                        json.put("method", "getPhoto");
                        json.put("param", YxPhoto.picFilePath);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    YxTool.sendMsgToGame(json);
                    // Extras are cleared only when both the intent and its extras exist, which
                    // avoids a null dereference on a bare result.
                    if (null != data && null != data.getExtras()) {
                        data.getExtras().clear();
                    }
                    break;
                case 3025:
                    initPicParams();
                    // Uses the picked image's URI as the crop source, sized to YxPhoto.mWidth by
                    // mHeight, and chains into 3024; a result with no data URI ends the flow
                    // silently.
                    if (null != data && null != data.getData()) {
                        cropImage = new CropImageIntentBuilder(YxPhoto.mWidth,
                                YxPhoto.mHeight, YxPhoto.mWidth,
                                YxPhoto.mHeight, YxPhoto.uri);
                        cropImage.setSourceImage(data.getData());
                        startActivityForResult(cropImage.getIntent(this), 3024);
                    }
                    break;
            }
        }
    }

    private void initPicParams() {
        // Restores only when the static path is empty, for example after the process was
        // restarted. The stored path then becomes the source and target URI as well as the file
        // path.
        if (TextUtils.isEmpty(YxPhoto.picFilePath)) {
            SharedPreferences settings = getSharedPreferences(
                    PREFS_NAME, MODE_PRIVATE);
            String picPath = settings.getString(PIC_PATH, "");
            if (!TextUtils.isEmpty(picPath)) {
                YxPhoto.picFilePath = picPath;
                YxPhoto.uri = YxPhoto.cropSrcUri = Uri.fromFile(new File(picPath));
            }
        }
    }

    /**
     * 请求退出游戏
     */
    public void onFinish() {
        // After finishing, the process is killed and System.exit called, so all static state above
        // is lost; initPicParams exists to recover from such a loss.
        super.finish();
        this.onDestroy();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    public AudioParam getAudioParam() {
        // A new object with fixed values on every call: frequency 16000, channel 4 and sample bits
        // 2.
        AudioParam param = new AudioParam();
        param.mFrequency = 16000;
        param.mChannel = 4;
        param.mSampBit = 2;
        return param;
    }
}
