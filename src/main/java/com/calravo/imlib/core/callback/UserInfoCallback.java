/*
 * Receives a UserInfo with an isPeer flag, or an error code and reason.
 */
package com.calravo.imlib.core.callback;

import com.calravo.imlib.core.message.UserInfo;

public interface UserInfoCallback {
    void onSuccess(UserInfo userInfo, boolean isPeer);

    void onFailure(int errorCode, String reason);
}
