/*
 * Hosts the main gift panel: a paged gift grid, a balance, receiver and count labels, and the
 * action buttons. setReceiverInfo, setGiftCountText and gift selection each fill in part of a
 * mutable SendGiftParamsBuilder, and getParams copies it into an immutable SendGiftParams.
 * GiftPagerCallbacks creates page holders and turns a page-local gift index into a global one
 * before onGiftSelected updates the selection and the pager adapter. Clicks on the action buttons
 * are dispatched by the view's String tag to an OnOperationButtonClickListener, while the arrow
 * buttons and page changes move the pager and show or hide the arrows.
 */
package com.tencent.od.app.fragment.gift;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.od.base.widget.EmptySupportViewPager;
import com.tencent.od.common.log.ODLog;
import com.tencent.resources.ResourceIds;

public final class ODGiftViewNeo extends FrameLayout {	
	public static class SendGiftParams {		
		/**
		 * A mutable accumulator whose fields are filled one group at a time by the setters and the
		 * gift selection; unset fields keep their Java defaults.
		 */
		public static final class SendGiftParamsBuilder {
			public long userId;
			public int type;
			public int seatId;
			public String userName;
			public int giftId;
			public int giftCount;
		}
		
		public final long userId;
		public final int type;
		public final int seatId;
		public final String userName;
		public final int giftId;
		public final int giftCount;
		
		public SendGiftParams(long userId, int type, int seatId, String userName, int giftId, int giftCount) {
			this.userId = userId;
			this.type = type;
			this.seatId = seatId;
			this.userName = userName;
			this.giftId = giftId;
			this.giftCount = giftCount;
		}
	}
	
	private final EmptySupportViewPager pager;
	private final View emptyView;
	private final TextView balanceView, receiverView, giftCountView;
	private final Button rechargeButton, okButton;
	private final View selectUserView, selectCountView;
	private final View nextPageButton;
	private final View prevPageButton;

	/**
	 * Starts at -1 but is overwritten in the constructor with the giftType argument.
	 */
	int pageIndex = -1;

	GiftPagerAdapter pagerAdapter;
	
	private OnGiftItemListener giftItemListener;
	private ODGift selectedGift = null;
	/** A gift id to select once the gift list arrives; -1 for none. */
	int defaultSelectedGiftId = -1;
	/**
	 * -1 means nothing is selected; listener calls require this to be 0 or more and selectedGift
	 * to be non-null.
	 */
	private int selectedPosition = -1;
	
	private OnOperationButtonClickListener operationListener;
	private final SendGiftParams.SendGiftParamsBuilder sendParams = new SendGiftParams.SendGiftParamsBuilder();
	
	public ODGiftViewNeo(Context context, int giftType) {
		super(context);
		
		LayoutInflater.from(context).inflate(ResourceIds.Layout.fragment_gift_main_content, this, true);
		
		this.pager = (EmptySupportViewPager) findViewById(ResourceIds.Id.pager);
		this.emptyView = (View) findViewById(ResourceIds.Id.empty_view);
		this.balanceView = (TextView) findViewById(ResourceIds.Id.balance);
		this.rechargeButton = (Button) findViewById(ResourceIds.Id.recharge);
		this.okButton = (Button) findViewById(ResourceIds.Id.ok_to_gift);
		this.receiverView = (TextView) findViewById(ResourceIds.Id.receiver);
		this.giftCountView = (TextView) findViewById(ResourceIds.Id.gift_count);
		this.selectUserView = (View) findViewById(ResourceIds.Id.select_user);
		this.selectCountView = (View) findViewById(ResourceIds.Id.select_count);
		this.pageIndex = giftType;
		this.nextPageButton = (View) findViewById(ResourceIds.Id.btnNextPage);
		this.prevPageButton = (View) findViewById(ResourceIds.Id.btnPrePage);
		
		// The adapter must be set before the empty view is registered and the data observer is
		// fired, so that empty-state check sees the adapter.
		pagerAdapter = new GiftPagerAdapter<GiftPageHolder>(getContext(), new GiftPagerCallbacks());
		pager.setAdapter(pagerAdapter);
		// 注册空视图并通知刷新
		pager.emptyViews.add(new Pair<>(emptyView, false));
		pager.dataObserver.onChanged();
		pager.addOnPageChangeListener(pageChangeListener);
		
		rechargeButton.setOnClickListener(operationClickListener);
		okButton.setOnClickListener(operationClickListener);
		selectUserView.setOnClickListener(operationClickListener);
		selectCountView.setOnClickListener(operationClickListener);
		nextPageButton.setOnClickListener(pageArrowListener);
		prevPageButton.setOnClickListener(pageArrowListener);
	}

	@Override
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		GiftPagerAdapter adapter = pagerAdapter;
		ODLog.logDebug("GiftPagerAdapter", "clearAll");
		// The gift list is cleared and the adapter notified only after ensureMainThread has been
		// called.
		GiftPagerAdapter.ensureMainThread();
		adapter.gifts.clear();
		adapter.notifyDataSetChanged();
	}
	
	
	
	public final void setOnOperationButtonClickListener(OnOperationButtonClickListener l) {
		this.operationListener = l;
	}
	
	public final void setOnGiftSelectedListener(OnGiftItemListener l) {
		this.giftItemListener = l;
		// The current selection is replayed to a newly set listener, so a selection made before
		// the listener existed is not missed.
		if (l != null && selectedGift != null && selectedPosition >= 0) {
			l.onGiftSelectionChanged(selectedGift, true);
		}
	}
	
	public final SendGiftParams getParams() {
		// Each call returns a new snapshot, so later setter calls do not change params that were
		// already returned.
		return new SendGiftParams(
				sendParams.userId,
				sendParams.type,
				sendParams.seatId,
				sendParams.userName,
				sendParams.giftId,
				sendParams.giftCount);
	}
	
	public final ODGift getSelectedGiftItem() {
		return selectedGift;
	}
	
	private final class GiftPagerCallbacks implements GiftPageHolder.GiftSelectionListener, GiftPagerListener {
		@Override
		public final PageHolder createHolder(Context context) {
			return new GiftPageHolder(context, this);
		}

		@Override
		public final int getHolderDisplayCapacity() {
			return GiftPageHolder.ITEM_IDS.length;
		}

		@Override
		public final void onGiftSelected(GiftPageHolder holder, ODGift gift, int position, boolean selected) {
			ODLog.logInfo("ODGiftViewNeo", "gift " + (selected ? "selected" : "unselected") + " : localPosition=" + position);
			if (selected) {
				// With n ids per page, position 3 on page 2 becomes 2n + 3. Deselection events are
				// only logged, because a new selection's own event drives the state change.
				int globalPosition = GiftPageHolder.ITEM_IDS.length * holder.pageIndex + position;
				ODGiftViewNeo.this.onGiftSelected(globalPosition, gift);
			}
		}

		@Override
		public final void onGiftUpdated(ODGift item) {
			// Item updates from a page are passed on to the listener as taps.
			OnGiftItemListener l = giftItemListener;
			if (l != null) {
				l.onGiftTapped(item);
			}
		}
	}
	
	final void onGiftSelected(int globalPosition, ODGift gift) {
		ODLog.logInfo("ODGiftViewNeo", "onGiftSelected, globalPosition=" + globalPosition + ", item=" + gift);
		
		OnGiftItemListener l = giftItemListener;
		// The old selection is reported as unselected before the fields change, and the new one as
		// selected afterwards, so the listener sees the change in that order.
		if (l != null && selectedGift != null && selectedPosition >= 0) {
			l.onGiftSelectionChanged(selectedGift, false);
		}
		
		this.selectedPosition = globalPosition;
		this.selectedGift = gift;
		pagerAdapter.updateSelectedItem(globalPosition);
		// A null gift leaves giftId at 0 in the send params.
		sendParams.giftId = gift != null ? gift.id : 0;
		
		if (l != null && selectedGift != null && selectedPosition >= 0) {
			l.onGiftSelectionChanged(selectedGift, true);
		}
	}
	
	private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public final void onPageSelected(int index) {
			// The previous arrow is hidden on the first page and the next arrow on the last; for
			// example, with 3 pages, index 2 hides the next arrow.
			prevPageButton.setVisibility(index > 0 ? VISIBLE : GONE);
			nextPageButton.setVisibility((index < pagerAdapter.getCount() - 1) ? VISIBLE : GONE);
		}
		
		@Override
		public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }
		
		@Override
		public final void onPageScrollStateChanged(int state) { }
	};
	
	private final OnClickListener pageArrowListener = new OnClickListener() {
		@Override
		public final void onClick(View v) {
			if (v == nextPageButton) {
				int index = pager.getCurrentItem();
				// Clicks at either end are ignored instead of asking the pager for an index out of
				// range.
				if (index + 1 < pagerAdapter.getCount()) {
					pager.setCurrentItem(index + 1);
				}
			} else if (v == prevPageButton) {
				int index = pager.getCurrentItem();
				if (index - 1 >= 0) {
					pager.setCurrentItem(index - 1);
				}
			}
		}
	};
	
	/**
	 * The send params and the label are updated together; the displayed text is passed separately
	 * from userName, so the two may differ.
	 */
	public final void setReceiverInfo(long userId, int type, int seatId, String userName, CharSequence displayText) {
		sendParams.userId = userId;
		sendParams.type = type;
		sendParams.seatId = seatId;
		sendParams.userName = userName;
		receiverView.setText(displayText);
	}
	
	public final void setGiftCountText(int giftCount, CharSequence displayText) {
		// Only the count goes into the send params; displayText affects just the label.
		sendParams.giftCount = giftCount;
		giftCountView.setText(displayText);
	}
	
	public final void setBalance(int balance) {
		balanceView.setText(String.valueOf(balance));
	}
	
	private final OnClickListener operationClickListener = new OnClickListener() {
		@Override
		public final void onClick(View v) {
			OnOperationButtonClickListener l = operationListener;
			if (l != null) {
				// A view with no String tag maps to an empty action and falls to the no-op
				// default. With no listener set, every click is ignored.
				final String action = v.getTag() instanceof String ? (String) v.getTag() : "";
				switch (action) {
				case "ok_to_gift":
					l.onOkToGift();
					break;
				case "recharge":
					l.onRecharge();
					break;
				case "select_user":
					l.onSelectUser();
					break;
				case "select_count":
					l.onSelectCount();
					break;
				default:
					break;
				}
			}
		}
	};
	
	public interface OnGiftItemListener {
		void onGiftTapped(ODGift item);
		void onGiftSelectionChanged(ODGift item, boolean selected);
	}
	
	public interface OnOperationButtonClickListener {
		void onRecharge();
		void onSelectUser();
		void onSelectCount();
		void onOkToGift();
	}
}
