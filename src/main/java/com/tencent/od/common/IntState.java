/*
 * Holds a single int state and synchronously notifies each registered StateListener whenever the
 * value changes to something different. setState and updateState perform the same operation, and
 * setting an equal value does nothing.
 */
package com.tencent.od.common;

import com.tencent.od.common.eventcenter.IODObservable;
import com.tencent.od.common.log.ODLog;

import java.util.Iterator;

public class IntState implements IState {
  private static String TAG = "Base|State";
  private IODObservable.ObManager<StateListener> observers;
  public int state;

  public IntState() {
    this.observers = new IODObservable.ObManager<>();
  }

  @Override
  public final int getState() {
    return this.state;
  }

  @Override
  public final boolean setState(int newState) {
    return this.updateState(newState);
  }

  public final boolean updateState(int newState) {
    boolean isSuccess = true;
    int oldState = this.state;
    // When the value is unchanged (for example 3 -> 3), it returns false with no log and no
    // callback.
    if (newState != oldState) {
      ODLog.logDebug(TAG, this.getClass().getSimpleName() + " " + oldState + "->" + newState);
      // The field is written before the callbacks run, so a listener that calls getState sees
      // newState.
      this.state = newState;
      Iterator iterator = this.observers.getObservers().iterator();

      while (iterator.hasNext()) {
        StateListener listener = (StateListener) iterator.next();
        listener.onStateChanged(newState);
      }
    }else{
      isSuccess=false;
    }

    return isSuccess;
  }

  public final boolean isState(int expected) {
    return this.state == expected;
  }

  @Override
  public IODObservable.ObManager<StateListener> getObManager() {
    if (this.observers == null) {
      this.observers = new IODObservable.ObManager<>();
    }

    return this.observers;
  }
}
