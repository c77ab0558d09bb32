/*
 * Dispatches by adding the request to the given Volley queue, which then runs and delivers it.
 */
package com.calravo.core.network.request.dispatch;

import com.android.volley.Request;
import com.android.volley.RequestQueue;

/**
 * Adds the request to the queue.
 */
public class DefaultRequestDispatcher implements RequestDispatcher {

    @Override
    public <T> void dispatch(RequestQueue queue, Request<T> request) {
        queue.add(request);
    }
}
