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
    private static final String P = "/sdcard/photo.jpg";
    private static final Uri P_URI = Uri.fromFile(new File(P));

    /** Sends getPhoto and picks the dialog's item: 0 camera, 1 album. */
    private static ShadowActivity ask(YxBaseAct act, String size, int item) {
        act.callNativeJSON("{\"method\":\"getPhoto\",\"file_path\":\"" + P + "\"" + size + "}");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(2, dialog.getListView().getCount());
        shadowOf(dialog).clickOnItem(item);
        return shadowOf(act);
    }

    private static void assertCrop(Intent crop, Uri source, int x, int y) {
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(source, crop.getData());
        assertEquals("image/*", crop.getType());
        assertEquals(x, crop.getIntExtra("outputX", 0));
        assertEquals(y, crop.getIntExtra("outputY", 0));
        assertEquals(x, crop.getIntExtra("aspectX", 0));
        assertEquals(y, crop.getIntExtra("aspectY", 0));
        assertEquals(P_URI, crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
    }

    @Test
    public void albumThenCropThenReply() throws Exception {
        ShadowActivity act = ask(open(), ",\"width\":\"200\",\"height\":\"100\"", 1);
        ShadowActivity.IntentForResult pick = act.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(3025, pick.requestCode);

        Uri picked = Uri.parse("content://media/external/images/media/7");
        act.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = act.getNextStartedActivityForResult();
        assertEquals(3024, crop.requestCode);
        assertCrop(crop.intent, picked, 200, 100);

        act.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertEquals("getPhoto", lastReply().getString("method"));
        assertEquals(P, lastReply().getString("param"));
    }

    @Test
    public void cameraThenSquareCrop() throws Exception {
        ShadowActivity act = ask(open(), ",\"width\":\"200\",\"height\":\"100\"", 0);
        ShadowActivity.IntentForResult capture = act.getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(P_URI, capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        assertEquals(3022, capture.requestCode);

        act.receiveResult(capture.intent, Activity.RESULT_OK, null);
        assertCrop(act.getNextStartedActivityForResult().intent, P_URI, 400, 400);
    }

    @Test
    public void withoutWidthTheSizeIs400() throws Exception {
        ShadowActivity act = ask(open(), "", 1);
        Intent pick = act.getNextStartedActivityForResult().intent;
        Uri picked = Uri.parse("content://media/external/images/media/7");
        act.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertCrop(act.getNextStartedActivityForResult().intent, picked, 400, 400);
    }

    @Test
    public void cancelledStartsAndSendsNothing() throws Exception {
        ShadowActivity act = ask(open(), "", 1);
        act.receiveResult(act.getNextStartedActivityForResult().intent,
                Activity.RESULT_CANCELED, null);
        assertNull(act.getNextStartedActivityForResult());
        assertTrue(replies().isEmpty());
    }

    @Test
    public void pathSurvivesAKilledProcess() throws Exception {
        ShadowActivity act = ask(open(), "", 1);
        Intent pick = act.getNextStartedActivityForResult().intent;
        act.receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = act.getNextStartedActivityForResult().intent;

        // A killed process leaves the statics cleared; the kept path is read back.
        YxPhoto.picFilePath = null;
        YxPhoto.uri = YxPhoto.cropSrcUri = null;
        act.receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertEquals(P, lastReply().getString("param"));
    }
}
