/*
 * Shows adapter items in a fixed set of container views found in an inflated layout, one item per
 * container, and tracks one selected slot. setAdapter registers an observer on the adapter's
 * observable and rebuilds every slot through invalidateAll, while a single-item notice only
 * rebinds that slot. A container click reports its slot to the click listener and then moves the
 * selection through selectIndex, which flips the item views' selected state and calls the
 * selection listener. itemCount, selectedIndex and the holders map are shared by all these paths,
 * and the selection checks read itemCount as invalidateAll last set it.
 */
package com.tencent.od.app.fragment.gift.fixedlayout;

import android.content.Context;
import android.util.AndroidRuntimeException;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FixedLayout
  extends FrameLayout
{
  private OnHolderClickedListener clickedListener;
  /**
   * Number of container ids; slots at or past it never get a holder.
   */
  private final int capacity;
  private final ViewGroup[] containers;
  private FixedAdapter adapter;
  private FixedObserver adapterObserver = new FixedObserver()
  {
    @Override
    public final void onChanged()
    {
      FixedLayout.this.invalidateAll();
    }
    
    @Override
    public final void onItemChanged(int position)
    {
      // The position must name an existing slot and an item. Example: capacity 6 and itemCount 4,
      // so position 5 passes the first check and throws at the second.
      if ((position < 0) || (position >= FixedLayout.this.capacity)) {
        throw new IndexOutOfBoundsException("invalidateOne, position = " + position);
      }
      if (!FixedLayout.this.isValidPosition(position)) {
        throw new IndexOutOfBoundsException("invalidateOne, position = " + position);
      }
      FixedLayout.this.invalidateOne(FixedLayout.this.adapter, position);
    }
  };
  private int itemCount;
  private int selectedIndex = -1;
  private OnHolderSelectedListener selectedListener;
  private final SparseArray<FixedViewHolder> holders = new SparseArray();
  
  public FixedLayout(Context context, int layoutId, int[] containerIds)
  {
    super(context);
    // With attachToRoot true the call returns this layout itself, so the containers are looked up
    // among the inflated children.
    View root = LayoutInflater.from(context).inflate(layoutId, this, true);
    this.capacity = containerIds.length;
    this.containers = new ViewGroup[this.capacity];
    for (int i = 0; i < this.capacity; i++)
    {
      this.containers[i] = ((ViewGroup)root.findViewById(containerIds[i]));
      if (this.containers[i] == null) {
        // A missing id fails construction rather than leaving a null slot.
        throw new AndroidRuntimeException("can not find view by id : " + containerIds[i]);
      }
      // the container's tag holds its slot index
      this.containers[i].setTag(Integer.valueOf(i));
      this.containers[i].setOnClickListener(new View.OnClickListener()
      {
        @Override
        public final void onClick(View v)
        {
          int index = ((Integer)v.getTag()).intValue();
          OnHolderClickedListener listener = FixedLayout.this.clickedListener;
          // The click listener hears only slots that hold an item, but selectIndex still runs, so
          // tapping an empty slot clears the selection.
          if ((listener != null) && (FixedLayout.this.isValidPosition(index)))
          {
            listener.onHolderClicked(index);
          }
          FixedLayout.this.selectIndex(index);
        }
      });
    }
  }
  
  public FixedAdapter getAdapter()
  {
    return this.adapter;
  }
  
  public void setAdapter(FixedAdapter adapter)
  {
    // Unregistering first keeps the old adapter's notices from reaching this layout; a null
    // adapter detaches and clears every slot.
    if (this.adapter != null) {
      this.adapter.observable.unregisterObserver(this.adapterObserver);
    }
    this.adapter = adapter;
    if (this.adapter != null) {
      this.adapter.observable.registerObserver(this.adapterObserver);
    }
    invalidateAll();
  }
  
  private void invalidateAll()
  {
    FixedAdapter currentAdapter = this.adapter;
    this.itemCount = (currentAdapter != null) ? currentAdapter.getItemCount() : 0;
    // The count may have shrunk; a selection past it is dropped without telling the listener.
    if (!isValidPosition(this.selectedIndex)) {
      this.selectedIndex = -1;
    }
    // create or replace a holder per slot when its view type changes, clear the slots beyond the item count
    for (int i = 0; i < this.capacity; i++)
    {
      FixedViewHolder holder;
      if ((i >= this.itemCount) || (currentAdapter == null))
      {
        // The holder stays in the map with viewType -1, so if the slot is used again the type
        // mismatch forces a fresh holder, which is needed because its view was removed here.
        holder = this.holders.get(i);
        if (holder != null)
        {
          this.containers[i].removeAllViews();
          holder.viewType = -1;
          holder.position = -1;
        }
      }
      else
      {
        holder = this.holders.get(i);
        if (holder == null)
        {
          holder = currentAdapter.createViewHolder(this, currentAdapter.getItemViewType(i));
          this.holders.put(i, holder);
          this.containers[i].addView(holder.itemView);
        }
        else if (holder.viewType != currentAdapter.getItemViewType(i))
        {
          holder = currentAdapter.createViewHolder(this, currentAdapter.getItemViewType(i));
          this.holders.put(i, holder);
          this.containers[i].removeAllViews();
          this.containers[i].addView(holder.itemView);
          // The replacement view takes over the selected state so the highlight survives the type
          // change.
          if (this.selectedIndex == i) {
            holder.itemView.setSelected(true);
          }
        }
      }
    }
    currentAdapter = this.adapter;
    // Binding runs after all holders exist. With a null adapter itemCount is 0 and nothing is
    // bound; above capacity, positions from capacity on have no holder and are only logged.
    // Example: capacity 8 with 5 items binds slots 0 to 4 and clears 5 to 7.
    for (int i = 0; i < this.itemCount; i++)
    {
      FixedViewHolder holder = this.holders.get(i);
      if (holder != null) {
        currentAdapter.bindViewHolder(holder, i);
      } else {
        Log.e("FixedLayout", "invalidateAll find null view holder, position = " + i);
      }
    }
  }
  
  public int getCapacity()
  {
    return this.capacity;
  }
  
  /**
   * Rebinds the existing holder as is; a changed view type for this position is only picked up by
   * invalidateAll.
   */
  private void invalidateOne(FixedAdapter adapter, int position)
  {
    if (adapter != null)
    {
      FixedViewHolder holder = this.holders.get(position);
      if (holder != null) {
        adapter.bindViewHolder(holder, position);
      } else {
        Log.e("FixedLayout", "invalidateOne find null view holder, position = " + position);
      }
    }
  }
  
  /**
   * Any index outside the item count or the capacity means no selection, and re-selecting the current index does
   * nothing. Otherwise the old holder is deselected and the listener told false before the new one
   * is selected and told true.
   */
  public final void selectIndex(int index)
  {
    int newIndex = index;
    // The capacity check matters when itemCount exceeds capacity, since such positions pass
    // isValidPosition but have no holder.
    if (!isValidPosition(index) || (index >= this.capacity)) {
      newIndex = -1;
    }
    if (newIndex == this.selectedIndex) {
      return;
    }
    OnHolderSelectedListener listener = this.selectedListener;
    FixedViewHolder holder;
    // Example: slot 2 selected and selectIndex(9) with 5 items: newIndex becomes -1, slot 2 is
    // deselected and reported false, and nothing is reported true.
    if (isValidPosition(this.selectedIndex))
    {
      Log.d("FixedLayout", "on item unselected : index = " + this.selectedIndex);
      holder = this.holders.get(this.selectedIndex);
      holder.itemView.setSelected(false);
      if (listener != null) {
        listener.onHolderSelected(holder, this.selectedIndex, false);
      }
    }
    if (isValidPosition(newIndex))
    {
      Log.d("FixedLayout", "on item selected : index = " + newIndex);
      this.selectedIndex = newIndex;
      holder = this.holders.get(this.selectedIndex);
      holder.itemView.setSelected(true);
      if (listener != null) {
        listener.onHolderSelected(holder, this.selectedIndex, true);
      }
    }
    else
    {
      this.selectedIndex = -1;
    }
  }
  
  public void setOnHolderSelectedListener(OnHolderSelectedListener listener)
  {
    this.selectedListener = listener;
    int index = this.selectedIndex;
    // A new listener is told the current selection at once.
    if ((listener != null) && (isValidPosition(index)))
    {
      FixedViewHolder holder = this.holders.get(index);
      listener.onHolderSelected(holder, index, true);
    }
  }
  
  public void setOnHolderClickedListener(OnHolderClickedListener listener)
  {
    this.clickedListener = listener;
  }
  
  /**
   * Checks against itemCount only, not capacity.
   */
  private boolean isValidPosition(int position)
  {
    return (position >= 0) && (position < this.itemCount);
  }
  
  public int getSelectedHolderIndex()
  {
    return this.selectedIndex;
  }
  
  public FixedViewHolder getSelectedItemHolder()
  {
    int index = this.selectedIndex;
    if (isValidPosition(index)) {
      return this.holders.get(index);
    }
    return null;
  }
}
