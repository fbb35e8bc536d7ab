// Stand-in for com.facebook.share.widget.ShareDialog (Facebook SDK): no dialog or network; show()
// keeps the content it was given. Tests read it through getLastSharedContent().
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.SharePhotoContent;

public class ShareDialog {

    private static SharePhotoContent sLastSharedContent;

    public static void show(Activity activity, SharePhotoContent content) {
        sLastSharedContent = content;
    }

    public static SharePhotoContent getLastSharedContent() {
        return sLastSharedContent;
    }
}
