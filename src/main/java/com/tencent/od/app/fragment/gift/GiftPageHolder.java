/*
 * Shows one page of up to eight gifts in a fixed grid and keeps free-gift cells refreshing over
 * time. bindItems copies the page's slice into the inner adapter and reapplies the selection. It
 * then starts a main-thread Handler chain for the first free gift, which re-binds that cell at
 * icon-step boundaries and reports it through GiftSelectionListener.onGiftUpdated. Taps on cells
 * reach onGiftSelected through the FixedLayout selection listener. Pending updates are dropped on
 * every rebind and by release.
 */
package com.tencent.od.app.fragment.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.od.app.fragment.gift.fixedlayout.FixedAdapter;
import com.tencent.od.app.fragment.gift.fixedlayout.FixedItemHolder;
import com.tencent.od.app.fragment.gift.fixedlayout.FixedLayout;
import com.tencent.od.app.fragment.gift.fixedlayout.FixedViewHolder;
import com.tencent.od.app.fragment.gift.fixedlayout.OnHolderSelectedListener;
import com.tencent.od.base.b.AppImageLoader;
import com.tencent.od.common.log.ODLog;
import com.tencent.resources.ResourceIds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * state of a gift-view page
 */
final class GiftPageHolder extends PageHolder {
	/**
	 * Cell view ids handed to FixedLayout; the array length is the page capacity that getCapacity
	 * reports, so adding an id adds a slot per page.
	 */
	public static final int[] ITEM_IDS = new int[] {
			ResourceIds.Id.item00,
			ResourceIds.Id.item01,
			ResourceIds.Id.item02,
			ResourceIds.Id.item03,
			ResourceIds.Id.item10,
			ResourceIds.Id.item11,
			ResourceIds.Id.item12,
			ResourceIds.Id.item13
	};

	/**
	 * Holds the gifts of the current page only; the delayed update runnable also reads it through
	 * getItem.
	 */
	private final GiftPageAdapter adapter;
	private GiftSelectionListener listener;
	/**
	 * Posts to the main looper, so the timed free-gift updates run on the UI thread; all its
	 * pending work is cleared in bindItems and release.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public GiftPageHolder(Context context, GiftSelectionListener listener) {
		// The FixedLayout built here is stored by PageHolder as view, which the casts below rely
		// on.
		super(new FixedLayout(context,
				ResourceIds.Layout.fragment_gift_main_gift_fixed_layout,
				ITEM_IDS));

		// initialize class field
		this.listener = listener;

		FixedLayout fl = ((FixedLayout) view);
		fl.setAdapter(adapter = new GiftPageAdapter());
		// Forwards a cell selection to the listener together with that cell's gift; a cell without
		// data is logged instead of reported.
		fl.setOnHolderSelectedListener(new OnHolderSelectedListener() {
			@Override
			public void onHolderSelected(FixedViewHolder holder, int position, boolean selected) {
				final FixedItemHolder<ODGift> noH = (FixedItemHolder<ODGift>) holder;
				if (GiftPageHolder.this.listener != null) {
					ODGift item = noH.getData();
					if (item != null) {
						GiftPageHolder.this.listener.onGiftSelected(GiftPageHolder.this,
								item, position, selected);
					} else {
						ODLog.logError("GiftPagerItemViewHolder",
								"can not find the data of selected item, holder=" + noH + ", position=" + position
										+ ", selected=" + selected);
					}
				}
			}
		});
	}

	@Override
	public int getCapacity() {
		return ITEM_IDS.length;
	}

	@Override
	public void release() {
		super.release();
		// Cancels any pending free-gift update so a recycled page stops redrawing its old cell.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void bindItems(List<ODGift> items, int selectedIndex) {
		ODLog.logDebug("GiftPagerItemViewHolder",
				"onBindData, size = " + items.size() + ", selected item index = " + selectedIndex);

		FixedLayout fl = ((FixedLayout) view);

		// Replaces rather than appends, so a page with fewer than eight gifts leaves the remaining
		// slots without data.
		adapter.gifts.clear();
		if (items != null) {
			adapter.gifts.addAll(items);
		}
		// The layout is notified before the selection is applied, so selectIndex works on the
		// newly bound cells.
		adapter.observable.notifyChanged();
		fl.selectIndex(selectedIndex);

		// schedule to udpate status of instances
		handler.removeCallbacksAndMessages(null);
		// Only the first free gift on the page gets a timer; the previous chain was removed just
		// above, so at most one chain runs per holder.
		int itemIndex = findFirstFreeGiftIndex(items);
		if (itemIndex != -1) {
			scheduleFreeGiftUpdate(handler, this, items.get(itemIndex), itemIndex);
		}
	}

	@Override
	protected void onSelectionChanged(int selectedIndex) {
		((FixedLayout) view).selectIndex(selectedIndex);
	}

	/**
	 * Re-binds the free-gift cell at the next icon step and reschedules itself while ownedCount
	 * stays below 9; once it reaches 9 the cell is refreshed immediately and no further update is
	 * posted.
	 */
	private static void scheduleFreeGiftUpdate(final Handler handler,
	                                           final GiftPageHolder holder,
	                                           final ODGift gift, final int index) {
		ODLog.logInfo("GiftPagerItemViewHolder",
				"update free gift : index=" + index + ", gift=" + gift);
		// The runnable holds the page only weakly, so a page that is no longer referenced can be
		// collected and the chain then stops at its next run.
		final WeakReference<GiftPageHolder> ref = new WeakReference<GiftPageHolder>(holder);
		final long nowMs = SystemClock.elapsedRealtime();

		if (gift.ownedCount(nowMs) < 9) {
			// Position within the current 180000 ms period, which the FreeGiftHolder icon sequence
			// also uses.
			long offset = (nowMs - gift.freeAt) % 180000L;
			final int stops = FreeGiftHolder.FREE_GIFT_ICONS.length - 1;
			// With five icons there are 4 steps of 179000/4 = 44750 ms each.
			final long r = 179000L / stops;
			final int ii = (int) (offset / r);
			// Example: offset 50000 gives step 1 and delay 44750 - 5250 = 39500 ms; an offset from
			// 179000 to 179999 falls past the last step and waits 1000 ms instead.
			long delay = ii < stops
					? (r - offset % r)
					: 1000L;

			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					GiftPageHolder hld = ref.get();

					if (hld != null) {
						// update view
						hld.adapter.notifyItemChanged(index);

						if (hld.listener != null) {
							ODGift updated = hld.adapter.getItem(index);
							if (updated != null) {
								hld.listener.onGiftUpdated(updated);
							} else {
								ODLog.logError("GiftPagerItemViewHolder",
										"can not find the data of item invalidated");
							}
						}

						// Reschedules with the same gift and index, recomputing the delay from the
						// current time.
						scheduleFreeGiftUpdate(handler, hld, gift, index);
					}
				}
			}, delay);
		} else {
			// ownedCount has reached 9, so the cell is refreshed and reported once without posting
			// another update.
			holder.adapter.notifyItemChanged(index);
			if (holder.listener != null) {
				ODGift gift2 = holder.adapter.getItem(index);
				if (gift2 != null) {
					holder.listener.onGiftUpdated(gift2);
				} else {
					ODLog.logError("GiftPagerItemViewHolder",
							"can not find the data of item invalidated");
				}
			}
		}
	}

	/**
	 * Returns the position of the first gift whose isFree is true, or -1 when none is.
	 */
	private static int findFirstFreeGiftIndex(final List<ODGift> src) {
		for (int i = 0; i < src.size(); i++) {
			if (src.get(i).isFree()) {
				return i;
			}
		}
		return -1;
	}

	private static final class GiftPageAdapter extends FixedAdapter {
		List<ODGift> gifts = new ArrayList<ODGift>();

		@Override
		public int getItemViewType(int position) {
			// Type 0 selects FreeGiftHolder and type 1 NormalGiftHolder in onCreateViewHolder.
			return gifts.get(position).isFree() ? 0 : 1;
		}

		@Override
		public FixedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			switch (viewType) {
				case 0:
					return new FreeGiftHolder(LayoutInflater.from(parent.getContext())
							.inflate(ResourceIds.Layout.fragment_gift_one_gift, parent, false));
				case 1:
					return new NormalGiftHolder(LayoutInflater.from(parent.getContext())
							.inflate(ResourceIds.Layout.fragment_gift_one_gift, parent, false));
			}
			// Any unexpected type falls back to a normal-gift cell.
			return new NormalGiftHolder(LayoutInflater.from(parent.getContext())
					.inflate(ResourceIds.Layout.fragment_gift_one_gift, parent, false));
		}

		@Override
		public void onBindViewHolder(FixedViewHolder h) {
			final FixedItemHolder<ODGift> h0 = (FixedItemHolder<ODGift>) h;
			final int position = h0.position;
			// getItem yields null for a slot past the end of the page's gifts.
			h0.bind(getItem(position));
		}

		@Override
		public int getItemCount() {
			return gifts.size();
		}

		public ODGift getItem(int pos) {
			// Bounds-checked access that returns null instead of throwing, used both for binding
			// and by the delayed update.
			return pos >= 0 && pos < gifts.size() ? gifts.get(pos) : null;
		}
	} // class: GiftPageAdapter

	/**
	 * Cell for a priced gift: icon loaded from its URL, name, price and, when ownedCount is
	 * positive, the count in the stock label.
	 */
	private static final class NormalGiftHolder extends FixedItemHolder<ODGift> {
		ImageView image = (ImageView) itemView.findViewById(ResourceIds.Id.gift_image);
		TextView name = (TextView) itemView.findViewById(ResourceIds.Id.gift_name);
		TextView value = (TextView) itemView.findViewById(ResourceIds.Id.gift_value);
		TextView valueFree = (TextView) itemView.findViewById(ResourceIds.Id.gift_value_free);
		TextView stock = (TextView) itemView.findViewById(ResourceIds.Id.gift_stock);

		public NormalGiftHolder(View itemView) {
			super(itemView);
			// Makes the inflated cell fill its slot in the fixed layout.
			itemView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}

		@Override
		protected void bindData(ODGift src) {
			ODLog.logInfo("GiftPagerItemViewHolder",
					"bind normal gift = " + src);

			if (src == null) {
				// An empty slot is hidden but keeps its space.
				itemView.setVisibility(View.INVISIBLE);
				return;
			}

			itemView.setVisibility(View.VISIBLE);

			// The image tag records the URL last requested for this view, so re-binding the same
			// gift does not restart the image load.
			final String iconTag = (String) image.getTag();
			if (TextUtils.isEmpty(iconTag) || !TextUtils.equals(iconTag, src.iconUrl)) {
				image.setTag(src.iconUrl);
				int resId = ResourceIds.Drawable2.default_gift;
				// Placeholder default_gift is shown while loading and on failure; RGB_565 keeps
				// bitmaps smaller.
				final DisplayImageOptions out = new DisplayImageOptions.Builder()
						.cacheInMemory(true)
						.cacheOnDisk(true)
						.bitmapConfig(Bitmap.Config.RGB_565)
						.showImageOnLoading(resId)
						.showImageOnFail(resId)
						.build();
				AppImageLoader.getInstance().displayImage(src.iconUrl, image, out);
			}

			name.setText(src.name);
			value.setVisibility(View.VISIBLE);
			valueFree.setVisibility(View.GONE);
			value.setText(String.valueOf(src.price));

			if (src.ownedCount(SystemClock.elapsedRealtime()) > 0) {
				// Visibility is changed only when it differs, avoiding redundant calls on every
				// rebind.
				if (stock.getVisibility() != View.VISIBLE) {
					stock.setVisibility(View.VISIBLE);
				}
				stock.setText("已有" + String.valueOf(src.ownedCount(SystemClock.elapsedRealtime())) + "个");
			} else {
				if (stock.getVisibility() != View.INVISIBLE) {
					stock.setVisibility(View.INVISIBLE);
				}
			}
		} // fun: bindItem
	} // class: NormalGiftHolder

	/**
	 * Cell for a free gift: the price label is replaced by the free label, and the icon is picked
	 * from FREE_GIFT_ICONS by time elapsed since freeAt.
	 */
	private static final class FreeGiftHolder extends FixedItemHolder<ODGift> {
		/**
		 * Icon steps for one 180000 ms period; its length minus one sets the step count here and
		 * in scheduleFreeGiftUpdate.
		 */
		public static final int[] FREE_GIFT_ICONS = new int[] {
				ResourceIds.Drawable2.free_gift_0,
				ResourceIds.Drawable2.free_gift_1,
				ResourceIds.Drawable2.free_gift_2,
				ResourceIds.Drawable2.free_gift_3,
				ResourceIds.Drawable2.free_gift_4
		};

		ImageView image = (ImageView) itemView.findViewById(ResourceIds.Id.gift_image);
		TextView name = (TextView) itemView.findViewById(ResourceIds.Id.gift_name);
		TextView value = (TextView) itemView.findViewById(ResourceIds.Id.gift_value);
		TextView valueFree = (TextView) itemView.findViewById(ResourceIds.Id.gift_value_free);
		TextView stock = (TextView) itemView.findViewById(ResourceIds.Id.gift_stock);

		public FreeGiftHolder(View itemView) {
			super(itemView);
			itemView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}

		@Override
		protected void bindData(ODGift src) {
			ODLog.logInfo("GiftPagerItemViewHolder",
					"bind free gift = " + src);

			if (src == null) {
				if (itemView.getVisibility() != View.INVISIBLE) {
					itemView.setVisibility(View.INVISIBLE);
				}
				return;
			}

			if (itemView.getVisibility() != View.VISIBLE) {
				itemView.setVisibility(View.VISIBLE);
			}

			name.setText(src.name);

			long baseline = src.freeAt;
			// Elapsed time since freeAt, clamped to zero if freeAt lies in the future.
			long offset = (SystemClock.elapsedRealtime() - baseline > 0L)
					? SystemClock.elapsedRealtime() - baseline
					: 0L;
			// Whole 180000 ms periods since freeAt; from 9 on the last icon is used.
			int index = (int) (offset / 180000L);
			if (index >= 9) {
				// From here index holds a drawable resource id, not an array position.
				index = FREE_GIFT_ICONS[FREE_GIFT_ICONS.length - 1];
			} else {
				long offsetInPeriod = offset % 180000L;
				final int indexStop = FREE_GIFT_ICONS.length - 1;
				long q = 179000L / indexStop;
				// Example: offset 100000 is in period 0, 100000/44750 = 2, so free_gift_2 is
				// shown; offsets of 179000 and above in a period reach step 4 and show the last
				// icon.
				int gIndex = Math.abs((int) (offsetInPeriod / q));
				index = gIndex < indexStop
						? (FREE_GIFT_ICONS[gIndex])
						: FREE_GIFT_ICONS[FREE_GIFT_ICONS.length - 1];
			}

			// load the chosen picture from resource
			image.setImageResource(index);

			value.setVisibility(View.GONE);
			valueFree.setVisibility(View.VISIBLE);
			stock.setVisibility(View.VISIBLE);

			int count = src.ownedCount(SystemClock.elapsedRealtime());
			stock.setText("已有" + String.valueOf(count) + "个");
		} // fun: bindItem
	} // class: FreeGiftHolder

	/**
	 * Receives selections from the page and timed refreshes of its free gift.
	 */
	public interface GiftSelectionListener {
		void onGiftSelected(GiftPageHolder h,
		                    final ODGift data,
		                    int position,
		                    boolean selected);

		/**
		 * only FREE-GIFT item would receive this callback
		 */
		void onGiftUpdated(ODGift data);
	}
}
