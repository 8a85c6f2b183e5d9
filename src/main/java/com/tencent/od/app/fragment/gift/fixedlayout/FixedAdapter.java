package com.tencent.od.app.fragment.gift.fixedlayout;

import android.view.ViewGroup;

/**
 * Base for adapters that drive a FixedLayout. Subclasses supply the count, view types and binding,
 * and layouts follow changes through observable.
 */
public abstract class FixedAdapter<HOLDER extends FixedViewHolder>
{
  public final FixedObservable observable = new FixedObservable();
  
  public abstract int getItemCount();
  
  public int getItemViewType(int paramInt)
  {
    return 0;
  }
  
  public abstract HOLDER onCreateViewHolder(ViewGroup paramViewGroup, int paramInt);
  
  public abstract void onBindViewHolder(HOLDER paramHOLDER);
  
  public final void notifyItemChanged(int paramInt)
  {
    this.observable.notifyItemChanged(paramInt);
  }
  
  public final HOLDER createViewHolder(ViewGroup paramViewGroup, int paramInt)
  {
    HOLDER localFixedViewHolder = onCreateViewHolder(paramViewGroup, paramInt);
    // The view type is stamped here so the layout can later tell whether a slot's holder must be
    // recreated for a new type.
    localFixedViewHolder.viewType = paramInt;
    return localFixedViewHolder;
  }
  
  public final void bindViewHolder(HOLDER paramHOLDER, int paramInt)
  {
    // Position is set before onBindViewHolder, so the subclass reads the slot it is binding from
    // the holder itself.
    paramHOLDER.position = paramInt;
    onBindViewHolder(paramHOLDER);
  }
}
