/*
 * Robolectric tests of the picture flow. A getPhoto message opens a two-item dialog: the camera
 * item starts a capture and the album item a pick. Either way the phone's crop screen is started
 * next, and the game gets the saved path back. ShadowActivity feeds in the outside apps' results,
 * and the helpers from YxMainActTest open the activity and read replies.
 */
package com.yx.extend;

import static com.yx.extend.YxMainActTest.lastReply;
import static com.yx.extend.YxMainActTest.open;
import static com.yx.extend.YxMainActTest.replies;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class YxPhotoTest {
    /**
     * PATH is both the file_path sent to getPhoto and the path the game gets back; PATH_URI is
     * where every crop must be saved.
     */
    private static final String PATH = "/sdcard/photo.jpg";
    private static final Uri PATH_URI = Uri.fromFile(new File(PATH));
    /**
     * Any content URI serves as the album's pick result, and it becomes the crop source.
     */
    private static final Uri PICKED = Uri.parse("content://media/external/images/media/7");

    /** Sends getPhoto and picks the dialog's item: 0 camera, 1 album. */
    private static ShadowActivity ask(YxBaseAct act, String size, int item) {
        // size is spliced raw into the JSON, so it must be empty or start with a comma.
        act.callNativeJSON("{\"method\":\"getPhoto\",\"file_path\":\"" + PATH + "\"" + size + "}");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // There are two items, camera then album, in the order getPhoto builds them.
        assertEquals(2, dialog.getListView().getCount());
        shadowOf(dialog).clickOnItem(item);
        return shadowOf(act);
    }

    /** Answers the album pick with PICKED and returns the crop request that follows. */
    private static ShadowActivity.IntentForResult pickAlbum(ShadowActivity act) {
        ShadowActivity.IntentForResult pick = act.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(3025, pick.requestCode);
        // The data URI of the pick result becomes the crop source.
        act.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PICKED));
        // The next request started after the pick must be the crop.
        return act.getNextStartedActivityForResult();
    }

    private static void assertCrop(Intent crop, Uri source, int x, int y) {
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(source, crop.getData());
        assertEquals("image/*", crop.getType());
        assertEquals(x, crop.getIntExtra("outputX", 0));
        assertEquals(y, crop.getIntExtra("outputY", 0));
        // The checks require the aspect to equal the output size.
        assertEquals(x, crop.getIntExtra("aspectX", 0));
        assertEquals(y, crop.getIntExtra("aspectY", 0));
        assertEquals(PATH_URI, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void albumThenCropThenReply() throws Exception {
        // Width 200 and height 100 are sent as strings and must reach the crop as ints.
        ShadowActivity act = ask(open(), ",\"width\":\"200\",\"height\":\"100\"", 1);
        ShadowActivity.IntentForResult crop = pickAlbum(act);
        // A successful album pick leads to the crop request under code 3024.
        assertEquals(3024, crop.requestCode);
        assertCrop(crop.intent, PICKED, 200, 100);

        // A successful crop sends the game method getPhoto with PATH as param, not the picked URI.
        act.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertEquals("getPhoto", lastReply().getString("method"));
        assertEquals(PATH, lastReply().getString("param"));
    }

    @Test
    public void cameraThenSquareCrop() throws Exception {
        // 200x100 is requested here, but a camera photo is still cropped at 400x400.
        ShadowActivity act = ask(open(), ",\"width\":\"200\",\"height\":\"100\"", 0);
        ShadowActivity.IntentForResult capture = act.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(PATH_URI, capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals(3022, capture.requestCode);

        // Null result data works because the capture was written to PATH_URI, which is also the
        // crop source.
        act.receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertCrop(act.getNextStartedActivityForResult().intent, PATH_URI, 400, 400);
    }

    @Test
    public void withoutWidthTheSizeIs400() throws Exception {
        // Without width and height the crop stays at 400x400.
        assertCrop(pickAlbum(ask(open(), "", 1)).intent, PICKED, 400, 400);
    }

    @Test
    public void cancelledStartsAndSendsNothing() throws Exception {
        ShadowActivity act = ask(open(), "", 1);
        // A cancelled pick starts no crop and sends the game nothing.
        act.receiveResult(act.getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertNull(act.getNextStartedActivityForResult());
        assertTrue(replies().isEmpty());
    }

    @Test
    public void pathSurvivesAKilledProcess() throws Exception {
        ShadowActivity act = ask(open(), "", 1);
        Intent crop = pickAlbum(act).intent;

        // A killed process leaves the statics cleared; the kept path is read back.
        YxPhoto.picFilePath = null;
        YxPhoto.uri = YxPhoto.cropSrcUri = null;
        // With the statics cleared, the returned path can only come from what setPicPath kept in
        // preferences.
        act.receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertEquals(PATH, lastReply().getString("param"));
    }
}
