/*
 * A ResultCallback whose success value is a MessageContent; it adds no methods.
 */
package com.calravo.imlib.core.callback;

import com.calravo.imlib.core.message.MessageContent;

public interface SendCallback extends ResultCallback<MessageContent> {
}
