/*
 * Error handler that adds nothing beyond the base class's code-specific handling. It logs each
 * error's bid, code and message at debug level, tagged with the class's simple name.
 */
package com.calravo.purchase.qa.api;

import android.app.Activity;

import com.calravo.core.utils.log.Logger;

public class DefaultErrorHandler extends BaseErrorHandler {

    private static final String TAG = DefaultErrorHandler.class.getSimpleName();

    public DefaultErrorHandler(Activity activity) {
        super(activity);
    }

    @Override
    protected void onHandleError(int bid, int errorCode, String message) {
        // 若无特殊处理业务，则输出
        Logger.debug(TAG, "default handleBusinessError, bid:" + bid + ", errorCode:" + errorCode + ", message:" + message);
    }

}
