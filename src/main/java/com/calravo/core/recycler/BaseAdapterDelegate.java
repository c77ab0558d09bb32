/*
 * Stores the shared data and context that MultiTypeAdapter injects into each delegate, leaving
 * getLayoutId, getItemView and bind to subclasses.
 */
package com.calravo.core.recycler;

import android.content.Context;

public abstract class BaseAdapterDelegate<T, U> implements AdapterDelegate<T, U> {

    private U data;
    private Context context;

    @Override
    public void setData(U data) {
        this.data = data;
    }

    public U getData() {
        return data;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
