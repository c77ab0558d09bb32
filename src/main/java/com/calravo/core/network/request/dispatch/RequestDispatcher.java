package com.calravo.core.network.request.dispatch;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * Sends a built request.
 */
public interface RequestDispatcher {

    <T> void dispatch(RequestQueue queue, Request<T> request);
}
