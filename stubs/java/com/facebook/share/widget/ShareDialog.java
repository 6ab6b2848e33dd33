// Stand-in for Facebook's ShareDialog: opens the stand-in share screen, whose result comes back to the
// activity's onActivityResult with the share request code 64207.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.facebook.share.model.SharePhotoContent;

public final class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static boolean canShow(Class<?> contentType) {
        return contentType == SharePhotoContent.class;
    }

    public void show(SharePhotoContent content) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class), 64207);
    }
}
