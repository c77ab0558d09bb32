// Stand-in for the UnionPay payment plug-in (com.unionpay, not served). A billing service is not
// rebuilt: the plug-in is never found, so no payment starts and nothing is paid.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
    }
}
