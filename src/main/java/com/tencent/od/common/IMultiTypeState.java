package com.tencent.od.common;

import com.tencent.od.common.eventcenter.IODObservable;

/**
 * A set of int values, one per type, whose changes are told to its observers. An unset type reads
 * -1.
 */
public interface IMultiTypeState extends IODObservable<IMultiTypeState.TypeListener> {
    int getType(int type);

    boolean setFlag(int type, boolean flag);

    interface TypeListener extends IODObservable.Observer {
        void onTypeChanged(int type, int value);
    }
}
