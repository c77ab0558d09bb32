/*
 * Builds an AdapterDelegate by reflection from a class name.
 */
package com.calravo.core.recycler;

import com.calravo.core.utils.log.Logger;

/**
 * 适配器代理工厂
 */
public class AdapterDelegateFactory {

    /**
     * The class needs an accessible no-argument constructor. Any lookup, construction or cast
     * error is logged and then rethrown as a RuntimeException naming the class, so null is never
     * returned.
     */
    public static <T, U> AdapterDelegate<T, U> createDelegate(String className) {

        AdapterDelegate<T, U> delegate = null;

        try {
            Class clazz = Class.forName(className);
            delegate = (AdapterDelegate<T, U>) clazz.newInstance();
        } catch (Exception e) {
            Logger.log("AdapterDelegateFactory ==> " + e.toString());
        }

        if (delegate == null) {
            throw new RuntimeException("new IAdapterDelegate Failed:" + className
                    + ", check you had a default constructor method.");
        }

        return delegate;
    }
}
