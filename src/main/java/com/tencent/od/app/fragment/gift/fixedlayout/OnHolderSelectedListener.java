/*
 * Told a holder, its index and whether it became selected.
 */
package com.tencent.od.app.fragment.gift.fixedlayout;

public interface OnHolderSelectedListener
{
  void onHolderSelected(FixedViewHolder holder, int index, boolean selected);
}
