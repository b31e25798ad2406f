package com.yx.extend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.yx.extend.camera.CropImageIntentBuilder;

import java.io.File;

/**
 * 选择照片：拍照或相册，然后裁剪。结果由 YxBaseAct.onActivityResult 处理。
 */
public class YxPhoto {
    public static String picFilePath = null;
    // The crop is saved to uri; a camera photo is written to, and cropped from, cropSrcUri.
    public static Uri uri = null;
    public static Uri cropSrcUri = null;
    public static int mWidth = 400;
    public static int mHeight = 400;

    private final Activity activity;

    public YxPhoto(Activity activity) {
        this.activity = activity;
    }

    /**
     * @param path        where the picture is saved, and the path sent back to the game
     * @param requestCode the caller's request id; the results come back under 3022, 3024 and 3025
     */
    public void getPhoto(String path, int width, int height, int requestCode) {
        setPicPath(path);
        mWidth = width;
        mHeight = height;
        final String[] items = {activity.getString(R.string.photo_camera),
                activity.getString(R.string.photo_album)};
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setItems(items,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cropSrcUri);
                                    activity.startActivityForResult(intent, 3022);
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_PICK);
                                    intent.setDataAndType(
                                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                            "image/*");
                                    activity.startActivityForResult(intent, 3025);
                                }
                            }
                        }).show();
            }
        });
    }

    /**
     * Crops the picture at path into itself, 400x400 like a camera photo.
     */
    public void CropScreenShot(String path) {
        setPicPath(path);
        CropImageIntentBuilder cropImage = new CropImageIntentBuilder(400, 400, uri);
        cropImage.setSourceImage(cropSrcUri);
        activity.startActivityForResult(cropImage.getIntent(activity), 3024);
    }

    private void setPicPath(String path) {
        picFilePath = path;
        uri = cropSrcUri = Uri.fromFile(new File(path));
        // Kept so that YxBaseAct.initPicParams finds the path after the process was killed.
        activity.getSharedPreferences(YxBaseAct.PREFS_NAME, Activity.MODE_PRIVATE).edit()
                .putString(YxBaseAct.PIC_PATH, path).apply();
    }
}
