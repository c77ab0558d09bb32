// Stand-in for Tencent XG push (not served): keeps the "pro" switch the app sets.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPro {

    static boolean enabled;

    public static void enableXGPro(Context context, boolean enable) {
        enabled = enable;
    }
}
