/*
 * Base adapter for FixedLayout's fixed slots: subclasses supply the count, view types, holder
 * creation and binding, while the final wrappers stamp each holder's viewType and position and
 * FixedLayout listens on observable for changes.
 */
package com.tencent.od.app.fragment.gift.fixedlayout;

import android.view.ViewGroup;

public abstract class FixedAdapter<HOLDER extends FixedViewHolder>
{
  public final FixedObservable observable = new FixedObservable();
  
  public abstract int getItemCount();
  
  public int getItemViewType(int position)
  {
    return 0;
  }
  
  public abstract HOLDER onCreateViewHolder(ViewGroup parent, int viewType);
  
  public abstract void onBindViewHolder(HOLDER holder);
  
  public final void notifyItemChanged(int position)
  {
    this.observable.notifyItemChanged(position);
  }
  
  public final HOLDER createViewHolder(ViewGroup parent, int viewType)
  {
    HOLDER holder = onCreateViewHolder(parent, viewType);
    holder.viewType = viewType;
    return holder;
  }
  
  public final void bindViewHolder(HOLDER holder, int position)
  {
    // Set first, since onBindViewHolder gets no position argument and reads it from the holder.
    holder.position = position;
    onBindViewHolder(holder);
  }
}
