// Stand-in for Facebook's SDK, whose work is done by Facebook's servers, which can't be reached here.
// The invite screen is another activity, started with the app link and preview URLs.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public static final String ACTION_APP_INVITE = "com.facebook.APP_INVITE";

    public static boolean canShow() {
        // Fixed true here; the SDK checks whether an invite dialog can open.
        return true;
    }

    public static void show(Activity activity, AppInviteContent content) {
        activity.startActivity(new Intent(ACTION_APP_INVITE)
                .putExtra("applink_url", content.getApplinkUrl())
                .putExtra("preview_image_url", content.getPreviewImageUrl()));
    }
}
