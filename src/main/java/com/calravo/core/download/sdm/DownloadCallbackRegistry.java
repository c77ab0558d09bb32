/*
 * Keeps, in one shared instance, the success and failure callbacks of system downloads, looked up
 * and dropped by download id.
 */
package com.calravo.core.download.sdm;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The callbacks waiting for system downloads, by download id.
 */
public class DownloadCallbackRegistry {

    private static final DownloadCallbackRegistry INSTANCE = new DownloadCallbackRegistry();

    /**
     * A concurrent map, so lookups and removals from different threads need no extra locking.
     */
    private final Map<Long, DownloadCallback> callbacks = new ConcurrentHashMap<Long, DownloadCallback>();

    private DownloadCallbackRegistry() {
    }

    public static DownloadCallbackRegistry getInstance() {
        return INSTANCE;
    }

    public DownloadCallback getCallback(long downloadId) {
        // Null when no callback is stored for the id.
        return callbacks.get(downloadId);
    }

    public void removeCallback(long downloadId) {
        callbacks.remove(downloadId);
    }

    public interface DownloadCallback {
        void onSuccess(long downloadId);

        void onFailure(long downloadId, String reason);
    }
}
