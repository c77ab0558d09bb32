package com.calravo.imlib.core.http;

import com.calravo.core.exception.NetWorkError;

/**
 * Answer of one im-api call: the parsed response, or the network error.
 */
public interface HttpCallback<T> {
    void onSuccess(T response);

    void onFailure(NetWorkError error);
}
