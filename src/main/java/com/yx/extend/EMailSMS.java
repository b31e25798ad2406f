package com.yx.extend;

import android.app.Activity;
import android.content.Intent;

/**
 * 邀请好友：用邮件或短信发送邀请
 */
public class EMailSMS {
    private final Activity activity;

    public EMailSMS(Activity activity) {
        this.activity = activity;
    }

    public void callUI() {
        // The system chooser lets the user pick mail or SMS for the invite text.
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.invite_text));
        activity.startActivity(Intent.createChooser(send, null));
    }
}
