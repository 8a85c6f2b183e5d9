/*
 * Pages a flat gift list for a ViewPager, each page a PageHolder showing holderCapacity
 * consecutive gifts. Holders come from a recycle queue or from GiftPagerListener.createHolder, are
 * bound with bindPage in instantiateItem, and go back to the queue in destroyItem after release.
 * activeHolders tracks the pages currently instantiated so updateSelectedItem can push a new
 * selection to them. Methods that read or change this state first call ensureMainThread.
 */
package com.tencent.od.app.fragment.gift;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.util.AndroidRuntimeException;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.od.common.log.ODLog;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

import org.apache.http.annotation.GuardedBy;

public final class GiftPagerAdapter<T extends PageHolder> extends PagerAdapter {
	private final GiftPagerListener<T> l;
	private final int holderCapacity;

	/**
	 * Filled by package code; page boundaries in getCount and bindPage are computed from it
	 * directly.
	 */
	@GuardedBy("mainLooper")
	final List<ODGift> gifts = new LinkedList<ODGift>();

	/**
	 * Holders returned by destroyItem, reused first-in first-out by instantiateItem.
	 */
	private final Queue<T> recycledHolders = new LinkedList<T>();

	private final Set<T> activeHolders = new HashSet<T>();

	private final Context context;

	/**
	 * Index into gifts, or -1 for no selection.
	 */
	private int selectedIndex = -1;

	public GiftPagerAdapter(final Context context, final GiftPagerListener<T> l) {
		this.context = context;
		this.l = l;
		this.holderCapacity = l.getHolderDisplayCapacity();
		// A positive capacity is required because getCount and updateSelectedItem divide by it.
		if (holderCapacity <= 0) {
			throw new AndroidRuntimeException(
					"getHolderDisplayCapacity should return a positive number !");
		}

	}

	public void updateSelectedItem(final int selectedIndex) {
		ODLog.logDebug(GiftPagerAdapter.class.getSimpleName(),
				"updateSelectedItem : index = " + selectedIndex);
		ensureMainThread();

		// compute item-index and page-index
		int activePageIndex = -1;
		// An out-of-range index clears the selection and leaves activePageIndex at -1, so every
		// page is told to deselect.
		if (selectedIndex < 0 || selectedIndex >= gifts.size()) {
			this.selectedIndex = -1;
		} else {
			this.selectedIndex = selectedIndex;
			// if selected-item locates in N-Nth page, it means
			// instances has range of [N * capacity, (N+1) * capacity)]
			activePageIndex = this.selectedIndex / holderCapacity;
		}

		for (T h : activeHolders) {
			// Pages other than the selected one get -1; the selected page gets the global index,
			// which PageHolder.updateSelection converts to a position in the page, e.g. index 10
			// with capacity 8 is page 1, slot 2.
			if (h.pageIndex != activePageIndex) {
				h.updateSelection(-1);
			} else {
				h.updateSelection(this.selectedIndex);
			}
		}
	}

	@Override
	public int getCount() {
		ensureMainThread();
		// Rounds up: 17 gifts with capacity 8 give 16/8+1 = 3 pages; no gifts give 0.
		return gifts.size() <= 0 ? 0 : ((gifts.size() - 1) / holderCapacity + 1);
	}

	@Override
	public boolean isViewFromObject(final View view, final Object object) {
		return ((PageHolder) object).view == view;
	}

	@Override
	public int getItemPosition(final Object object) {
		// Always reporting POSITION_NONE makes the ViewPager destroy and recreate every page on
		// notifyDataSetChanged, so pages rebind to the new list.
		return POSITION_NONE;
	}

	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		ensureMainThread();

		T holder = recycledHolders.poll();
		if (holder == null) {
			holder = l.createHolder(context);
			ODLog.logDebug(GiftPagerAdapter.class.getSimpleName(),
					"create holder : holder=" + holder);
		}

		ODLog.logDebug(GiftPagerAdapter.class.getSimpleName(),
				"instantiateItem : position=" + position + ", holder=" + holder + ", selectIndex="
						+ selectedIndex);
		// The page is bound with the current selection before it is attached.
		holder.bindPage(gifts, position, selectedIndex);

		if (!activeHolders.add(holder)) {
			ODLog.logError(GiftPagerAdapter.class.getSimpleName(),
					"find duplicated holder from in-used-pool");
		}

		container.addView(holder.view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		return holder;
	}

	@Override
	public void destroyItem(final ViewGroup container, final int position, final Object object) {
		ODLog.logInfo(GiftPagerAdapter.class.getSimpleName(),
				"destroyItem : position=" + position + ", object=" + object);
		ensureMainThread();

		final T holder = (T) object;
		container.removeView(holder.view);
		// Released after being queued; for GiftPageHolder release cancels its pending free-gift
		// updates.
		recycledHolders.offer(holder);
		holder.release();
		if (!activeHolders.remove(holder)) {
			ODLog.logError(GiftPagerAdapter.class.getSimpleName(),
					"can not find holder from in-used-pool");
		}
	}

	static void ensureMainThread() {
		// Throws IllegalStateException when the calling thread's looper is not the main one.
		if (Looper.getMainLooper() != Looper.myLooper()) {
			throw new IllegalStateException("can not invoked at non-main thread");
		}
	}
}
