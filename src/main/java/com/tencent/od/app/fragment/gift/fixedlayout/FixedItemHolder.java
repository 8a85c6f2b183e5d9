package com.tencent.od.app.fragment.gift.fixedlayout;

import android.view.View;

/**
 * A holder that keeps the item it was last bound to; subclasses show that item in bindData.
 */
public abstract class FixedItemHolder<T>
  extends FixedViewHolder
{
  private T data;

  public FixedItemHolder(View itemView)
  {
    super(itemView);
  }

  public final void bind(T data)
  {
    this.data = data;
    bindData(data);
  }

  public final T getData()
  {
    return this.data;
  }

  protected abstract void bindData(T data);
}
