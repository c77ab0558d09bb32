/*
 * Receives a system command message as a SysCommandMessage.
 */
package com.calravo.imlib.core.callback;

import com.calravo.imlib.core.message.SysCommandMessage;

public interface SysCommandCallback {
    void onSysCommand(SysCommandMessage command);
}
