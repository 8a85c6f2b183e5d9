package com.tencent.qt.base.log;

import java.util.HashMap;
import java.util.Vector;

public final class EventRegistry
{
  public Vector<EventListener> listeners = null;

  private EventRegistry()
  {
    this.listeners = new Vector();
  }

  /**
   * Lazily creates the shared map and the one registry stored under key 1. Every call returns that
   * same instance.
   */
  public static EventRegistry getInstance()
  {
    if (instances == null)
      instances = new HashMap();
    EventRegistry localEventRegistry = (EventRegistry)instances.get(Integer.valueOf(1));
    if (localEventRegistry == null)
    {
      localEventRegistry = new EventRegistry();
      instances.put(Integer.valueOf(1), localEventRegistry);
    }
    return localEventRegistry;
  }

  /**
   * A null listener is rejected with false. Vector keeps duplicates, so a listener added twice
   * stays registered until it is removed twice.
   */
  public static boolean addListener(EventListener paramEventListener)
  {
    boolean bool;
    if (paramEventListener == null)
      bool = false;
    else
    {
      EventRegistry localEventRegistry;
      if (instances == null)
      {
        localEventRegistry = getInstance();
      }
      else
      {
        localEventRegistry = (EventRegistry)instances.get(Integer.valueOf(1));
        if (localEventRegistry == null)
          localEventRegistry = getInstance();
      }
      localEventRegistry.listeners.add(paramEventListener);
      bool = true;
    }
    return bool;
  }

  /**
   * Returns false only if no registry was ever created. A missing or empty registry reports true
   * even though nothing was removed.
   */
  public static boolean removeListener(EventListener paramEventListener)
  {
    boolean bool;
    if (instances == null)
      bool = false;
    else
    {
      EventRegistry localEventRegistry = (EventRegistry)instances.get(Integer.valueOf(1));
      if ((localEventRegistry == null) || (localEventRegistry.listeners == null) || (localEventRegistry.listeners.isEmpty()))
        bool = true;
      else
        bool = localEventRegistry.listeners.remove(paramEventListener);
    }
    return bool;
  }

  private static HashMap<Integer, EventRegistry> instances = null;
}
