/*
 * Lets an object expose an ObManager, a synchronized registry that holds observers through weak
 * references, so registering does not keep an observer alive. Observers are compared by identity:
 * register refuses null and duplicates, unregister removes the first matching entry, and
 * getObservers returns a fresh list of those still reachable. Cleared references are skipped when
 * reading but stay in the list until clear empties it.
 */
package com.tencent.od.common.eventcenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public interface IODObservable<T extends IODObservable.Observer> {
    public static class ObManager<T extends Observer> {
        private final String tag = "ObManager:" + this.getClass().getName();
        private final List<WeakReference<T>> observers = new ArrayList<>();

        /**
         * Returns false for null or for an observer already present, so callers can tell whether
         * this call added it.
         */
        public final synchronized boolean register(T observer) {
            if (observer == null) {
                return false;
            }

            // 防止observer相同，进行一次迭代判断
            for (WeakReference<T> obRef : observers) {
                if (obRef != null && observer == obRef.get()) {
                    return false;
                }
            }

            observers.add(new WeakReference<T>(observer));
            return true;
        }

        public final synchronized boolean unregister(T observer) {
            if (observer == null) {
                return false;
            }

            for (WeakReference<T> obRef : observers) {
                if (obRef != null && observer == obRef.get()) {
                    // Removing inside the for-each loop does not fail here only because the method
                    // returns before the iterator advances again.
                    observers.remove(obRef);
                    return true;
                }
            }

            return false;
        }

        // The names most callers use for register and unregister
        public final boolean addObserver(T observer) {
            return register(observer);
        }

        public final boolean removeObserver(T observer) {
            return unregister(observer);
        }

        public final synchronized void clear() {
            if (observers != null) {
                observers.clear();
            }
        }

        /**
         * Returns a snapshot that callers can iterate without the lock; while the caller holds it,
         * the list keeps strong references to the observers.
         */
        public final synchronized List<T> getObservers() {
            List<T> obsList = new ArrayList<>();
            StringBuilder obSb = new StringBuilder("Observers:[");
            for (WeakReference<T> obRef : observers) {
                if (obRef != null) {
                    T ob = obRef.get();
                    if (ob != null) {
                        obSb.append(ob.toString()).append(",");
                        obsList.add(ob);
                    }
                }
            }
            obSb.append("]");

            return obsList;
        }
    }

    public ObManager<T> getObManager();

    public interface Observer {
    }
}
