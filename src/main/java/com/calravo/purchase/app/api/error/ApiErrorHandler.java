/*
 * Default callback for API errors; it only logs the error's message through Logger and takes no
 * other action.
 */
package com.calravo.purchase.app.api.error;

import com.calravo.core.exception.ErrorCallback;
import com.calravo.core.utils.log.Logger;

/**
 * 
 * 默认错误处理类
 * 
 */
public class ApiErrorHandler implements ErrorCallback<BasicAPIError> {

    @Override
    public void onError(BasicAPIError error) {
        Logger.logError(error.getMsg());
    }

}
