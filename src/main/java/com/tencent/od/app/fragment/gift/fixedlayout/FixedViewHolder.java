/*
 * Holds one slot's item view plus the viewType and position FixedAdapter stamps; -1 means
 * unassigned.
 */
package com.tencent.od.app.fragment.gift.fixedlayout;

import android.view.View;

public class FixedViewHolder
{
  public final View itemView;
  public int position;
  int viewType;
  
  public FixedViewHolder(View itemView)
  {
    this.viewType = -1;
    this.position = -1;
    this.itemView = itemView;
  }
}
