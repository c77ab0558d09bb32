/*
 * Maps a handler class name to one GroupItemHandler instance. The instance is created by
 * reflection through the no-argument constructor and cached behind a WeakReference, so it is
 * reused until garbage collected and then recreated.
 */
package com.calravo.purchase.app.adapter.group;

import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.string.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 创建viewHandler的工厂，目的在于返回缓存的item的视图解析类
 */
public class ViewHandlerFactory {

    /**
     * Keyed by class name. Entries are never removed; a cleared reference is simply replaced on
     * the next lookup.
     */
    private static Map<String, WeakReference<GroupItemHandler>> handlerCache = new HashMap();

    public static GroupItemHandler getViewHandler(String className) {
        GroupItemHandler handler = null;
        // 类名为空时采用默认的视图处理类
        if (StringUtils.isEmpty(className)) {
            className = DefaultViewHandle.class.getName();
        }
        // A cached reference may already be cleared, which leaves handler null and leads to
        // re-creation below.
        if (handlerCache.get(className) != null) {
            handler = handlerCache.get(className).get();
        }
        if (handler == null) {
            try {
                handler = (GroupItemHandler) Class.forName(className)
                        .newInstance();
                handlerCache.put(className, new WeakReference(handler));
            } catch (Exception e) {
                Logger.error("[ViewHandlerFactory:devuser]", e.toString());
            }
        }
        // Creation failures are logged first and then raised as this exception naming the class.
        // They include an unknown class, a missing public no-argument constructor and a class that
        // is not a GroupItemHandler.
        if (handler == null) {
            throw new RuntimeException("IViewHandler创建失败:" + className);
        }
        return handler;
    }
}
