/*
 * Declares a marker type for observers and a synchronized list that holds observers through weak
 * references, so registering an observer does not keep it alive.
 */
package com.tencent.hy.common.update;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public interface ObserverRegistry<T extends ObserverRegistry.Observer> {
    /**
     * 观察者标记接口
     */
    interface Observer {
    }

    /** 观察者列表 */
    final class ObserverList<T extends Observer> {
        private final String tag = "ObManager:"+getClass().getName();

        /** 观察者列表 */
        public final List<WeakReference<T>> observers =
            new ArrayList<WeakReference<T>>();

        /**
         * 添加观察者
         * 
         * @param observer 观察者
         * @return true for add success
         */
        public synchronized boolean addObserver(T observer) {
            // A null observer is rejected and the call returns false.
            if (observer == null) {
                return false;
            }
            // 检查是否已经存在
            Iterator<WeakReference<T>> iterator = observers.iterator();
            while (iterator.hasNext()) {
                WeakReference<T> ref = iterator.next();
                if (ref == null)
                    continue;
                // Duplicates are found by identity against live referents; a reference whose
                // observer was collected yields null and never matches a real observer, so adding
                // the same observer twice returns false the second time.
                if (observer == ref.get()) {
                    return false;
                }
            }
            observers.add(new WeakReference<T>(observer));
            return true;
        }

        /**
         * Drops every reference under the same lock that addObserver uses.
         */
        public synchronized void clear() {
            if (observers != null) {
                observers.clear();
            }
        }

    }
}
