package com.tencent.hy.common.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Lists of listeners that can be walked while listeners are added or removed. */
public final class ListenerSets {

    private ListenerSets() {
    }

    public interface ListenerList<T> extends List<T> {
        /** The listeners as they stand now; later changes do not reach the copy. */
        List<T> getListeners();

        List<T> getAll();
    }

    public static class ListenerArrayList<T> extends CopyOnWriteArrayList<T> implements ListenerList<T> {
        @Override
        public List<T> getListeners() {
            return new ArrayList<T>(this);
        }

        @Override
        public List<T> getAll() {
            return getListeners();
        }
    }
}
