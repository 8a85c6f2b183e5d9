package com.tencent.qt.framework.util;

import java.util.Collection;
import java.util.Map;

public final class CollectionUtils {
    /**
     * True for null or for a collection with no elements.
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
