package com.tencent.od.app.fragment.gift.fixedlayout;

import android.database.Observable;

/**
 * The observers of one FixedAdapter; each change is passed to every registered observer, latest
 * first.
 */
public final class FixedObservable
  extends Observable<FixedObserver>
{
  public final void notifyChanged()
  {
    synchronized (this.mObservers)
    {
      for (int i = this.mObservers.size() - 1; i >= 0; i--) {
        this.mObservers.get(i).onChanged();
      }
    }
  }

  public final void notifyItemChanged(int position)
  {
    synchronized (this.mObservers)
    {
      for (int i = this.mObservers.size() - 1; i >= 0; i--) {
        this.mObservers.get(i).onItemChanged(position);
      }
    }
  }
}
