/*
 * Keeps one CalravoReactNativeHost per module name in a process-wide singleton and creates a host
 * the first time a module is asked for. recreateHost puts a fresh host in place of one that is
 * already cached and clears the image pipeline's memory caches. The next getHost call for that
 * module then returns the new host. The map is a plain HashMap without locking, so access to it is
 * not synchronized.
 */
package com.calravo.purchase.react;

import android.text.TextUtils;

import com.calravo.purchase.CalravoApplication;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.common.MapBuilder;

import java.util.Map;

/**
 * RN reactHost缓存类
 */

public class ReactHostCache {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile ReactHostCache instance = null;
    private Map<String, CalravoReactNativeHost> hosts = MapBuilder.newHashMap();

    private ReactHostCache() {}

    public static ReactHostCache getInstance() {
        if (instance == null) {
            synchronized (ReactHostCache.class) {
                if (instance == null) {
                    instance = new ReactHostCache();
                }
            }
        }
        return instance;
    }

    public ReactNativeHost getHost(String moduleName) {
        CalravoReactNativeHost host = hosts.get(moduleName);

        // Lookup and insert are separate steps; a null name is also a valid HashMap key here and
        // gets its own host.
        if (host == null) {
            host = createHost(moduleName);
            hosts.put(moduleName,host);
        }
        return host;
    }

    public void recreateHost(String moduleName) {
        // Empty names and names that were never cached are ignored; only a module already in the
        // map gets a new host.
        if(TextUtils.isEmpty(moduleName)) {
            return;
        }
        if(hosts.containsKey(moduleName)) {
            CalravoReactNativeHost host = hosts.get(moduleName);
            hosts.remove(host);
            hosts.put(moduleName, createHost(moduleName));
            // Drops decoded images held in memory by the image pipeline after the host is
            // replaced.
            ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
        }
    }

    private CalravoReactNativeHost createHost(String moduleName) {
        return new CalravoReactNativeHost(CalravoApplication.getInstance(),moduleName);
    }
}
