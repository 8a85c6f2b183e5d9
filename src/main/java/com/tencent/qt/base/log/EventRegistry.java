/*
 * Keeps one shared list of EventListeners, stored in a static map under key 1 and created on first
 * use. The static add and remove methods reach that list without the caller holding an instance.
 */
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

  public static EventRegistry getInstance()
  {
    if (instances == null)
      instances = new HashMap();
    EventRegistry registry = instances.get(Integer.valueOf(1));
    if (registry == null)
    {
      registry = new EventRegistry();
      instances.put(Integer.valueOf(1), registry);
    }
    return registry;
  }

  /**
   * A null listener is refused with false; a duplicate is appended again because Vector.add does
   * not check for it.
   */
  public static boolean addListener(EventListener listener)
  {
    boolean added;
    if (listener == null)
      added = false;
    else
    {
      EventRegistry registry;
      if (instances == null)
      {
        registry = getInstance();
      }
      else
      {
        registry = instances.get(Integer.valueOf(1));
        if (registry == null)
          registry = getInstance();
      }
      registry.listeners.add(listener);
      added = true;
    }
    return added;
  }

  public static boolean removeListener(EventListener listener)
  {
    boolean removed;
    // Returns false only before any registry exists. An absent or empty list counts as success;
    // otherwise only the first matching entry is removed.
    if (instances == null)
      removed = false;
    else
    {
      EventRegistry registry = instances.get(Integer.valueOf(1));
      if ((registry == null) || (registry.listeners == null) || (registry.listeners.isEmpty()))
        removed = true;
      else
        removed = registry.listeners.remove(listener);
    }
    return removed;
  }

  private static HashMap<Integer, EventRegistry> instances = null;
}
