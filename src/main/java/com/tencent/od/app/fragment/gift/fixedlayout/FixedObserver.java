package com.tencent.od.app.fragment.gift.fixedlayout;

/**
 * Told by a FixedAdapter's observable when all its items or one item changed.
 */
public interface FixedObserver
{
  void onChanged();

  void onItemChanged(int position);
}
