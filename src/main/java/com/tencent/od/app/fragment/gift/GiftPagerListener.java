package com.tencent.od.app.fragment.gift;

import android.content.Context;

/**
 * What a GiftPagerAdapter asks of its owner: how many gifts one page holds, and a new page holder.
 */
public interface GiftPagerListener<T extends PageHolder> {
	int getHolderDisplayCapacity();

	T createHolder(Context context);
}
