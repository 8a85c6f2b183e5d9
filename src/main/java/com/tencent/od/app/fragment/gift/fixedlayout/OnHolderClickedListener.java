/*
 * Told the index of the holder that was clicked.
 */
package com.tencent.od.app.fragment.gift.fixedlayout;

public interface OnHolderClickedListener
{
  void onHolderClicked(int index);
}
