package com.calravo.core.network;

import com.calravo.core.network.builder.GetRequestBuilder;
import com.calravo.core.network.builder.PostRequestBuilder;

/**
 * This class is used to be a stub of default {@link com.calravo.core.network.NetWork} until one is set.
 */
class UnsetNetWork extends NetWork{
    UnsetNetWork() {
        // A null queue is passed, so get and post below are overridden to throw before any builder
        // would check the queue.
        super(null);
    }

    private void throwUnsupported() {
        throw new UnsupportedOperationException();
    }

    @Override
    public GetRequestBuilder get(String url) {
        throwUnsupported();
        return null;
    }

    @Override
    public PostRequestBuilder post(String url) {
        throwUnsupported();
        return null;
    }
}
