/*
 * Keeps a map from type key to int value and notifies TypeListeners each time setType stores a
 * different value. Keys never set read as -1, and setFlag stores booleans as 1 or 0 in the same
 * map. The observer manager is created lazily on first use.
 */
package com.tencent.od.common;

import com.tencent.od.common.eventcenter.IODObservable;
import com.tencent.od.common.log.ODLog;

import java.util.HashMap;
import java.util.Iterator;

public class MultiTypeState implements IMultiTypeState {

  private static  String TAG="Base|MultiTypeState";
  protected IODObservable.ObManager<TypeListener> observers;
  protected MultiTypeState.TypeStore types =new MultiTypeState.TypeStore();

  @Override
  public final int getType(int type) {
    int result;
    Integer value;
    // A missing key yields -1 rather than null, so a stored -1 cannot be told apart from a key
    // that was never set.
    if ((value = this.types.types.get(Integer.valueOf(type))) == null) {
      result = -1;
    } else {
      result = value.intValue();
    }

    return result;
  }

  @Override
  public final boolean setFlag(int type, boolean flag) {
    // extra is passed as 0, and setType never reads it.
    return this.setType(type, flag ? 1 : 0, 0);
  }

  public final boolean isActive() {
    // Reads key 1, which stays -1 until something sets it.
    return MicStateUtils.isOn(this.getType(1));
  }

  public boolean setType(int type, int value, int extra) {
    boolean changed = true;
    int oldValue = this.getType(type);
    // The comparison uses getType, so setting an absent key to -1 counts as no change and stores
    // nothing. On an empty store, setFlag(2, false) goes -1 -> 0, stores the value and notifies
    // listeners.
    if (oldValue != value) {
      ODLog.logDebug(TAG, this.getClass().getSimpleName() + ":" + this.toString() + " type=" + type + " " + oldValue + "->" + value);
      this.types.types.put(type, value);
      // Uses getObManager rather than the field because observers is still null until first use.
      Iterator iterator = this.getObManager().getObservers().iterator();

      while (iterator.hasNext()) {
        TypeListener listener = (TypeListener) iterator.next();
        listener.onTypeChanged(type, value);
      }
    } else {
      changed = false;
    }

    return changed;
  }

  @Override
  public IODObservable.ObManager<TypeListener> getObManager() {
    if (this.observers == null) {
      this.observers = new IODObservable.ObManager<>();
    }

    return this.observers;
  }

  //存储typeState
  public static final class TypeStore {
    /**
     * Package-visible so the outer class reads and writes entries directly.
     */
    HashMap<Integer, Integer> types = new HashMap<>();

    public TypeStore() {
    }
  }
}
