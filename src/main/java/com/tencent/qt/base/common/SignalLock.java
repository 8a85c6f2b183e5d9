/*
 * Lets one thread wait up to one second for another thread's signal, with notified showing that a
 * waiter is present.
 */
package com.tencent.qt.base.common;

public final class SignalLock
{
  public volatile boolean notified = false;
  public Object lock = new Object();

  public SignalLock()
  {
    this.notified = false;
  }

  public final void await()
  {
    if (!this.notified)
    {
      synchronized (this.lock)
      {
        try
        {
          this.notified = true;
          this.lock.wait(1000L);
        }
        catch (Exception e)
        {
          e.printStackTrace();
          Thread.currentThread().interrupt();
        }
        finally
        {
          this.notified = false;
        }
      }
    }
  }

  /**
   * A signal sent while notified is unset is dropped, so a later await waits the full second.
   */
  public final void signal()
  {
    if (this.notified)
    {
      synchronized (this.lock)
      {
        this.lock.notifyAll();
        this.notified = false;
      }
    }
  }
}
