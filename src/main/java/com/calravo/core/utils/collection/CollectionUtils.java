/*
 * Emptiness checks that treat null the same as empty, for collections, maps and arrays, so callers
 * need no separate null test.
 */
package com.calravo.core.utils.collection;

import java.util.Collection;
import java.util.Map;

/** Null-safe emptiness of collections, maps and arrays. */
public final class CollectionUtils {

    /**
     * No instances; only static methods.
     */
    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
