package com.tencent.od.common;

import com.tencent.od.common.eventcenter.IODObservable;

/**
 * A single int state whose changes are told to its observers.
 */
public interface IState extends IODObservable<IState.StateListener> {
    int getState();

    boolean setState(int state);

    interface StateListener extends IODObservable.Observer {
        void onStateChanged(int state);
    }
}
