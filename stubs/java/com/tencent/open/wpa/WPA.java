// Stand-in for Tencent QQ open WPA (not served): opens a QQ chat with a service account the way the
// QQ app accepts it, through its mqqwpa:// link; without the QQ app it reports an error.
package com.tencent.open.wpa;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.connect.auth.QQToken;

public class WPA {

    /** No app on the device handles QQ chat links. */
    public static final int ERROR_NO_QQ = -1;

    public WPA(Context context, QQToken token) {
    }

    /** Returns 0 once the chat with qq is opened, else an error code. */
    public int startWPAConversation(Activity activity, String qq, String message) {
        if (qq == null || qq.length() == 0) {
            return ERROR_NO_QQ;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + Uri.encode(qq) + "&version=1"));
        try {
            activity.startActivity(intent);
            return 0;
        } catch (ActivityNotFoundException e) {
            return ERROR_NO_QQ;
        }
    }
}
