/*
 * Presents a fixed grid of gift-count choices, each with a label and a gift tier text. A static
 * list of (count, label) pairs is built lazily, under cacheLock, into an unmodifiable cache of
 * SelectCountData. The adapter reads both its item count and its items from that same cache, and
 * the static lookups scan it by count. setCurrentGiftPrice writes tier text into the cached
 * entries and then notifies the adapter so the cells rebind. The back button forwards to an
 * optional listener.
 */
package com.tencent.od.app.fragment.gift;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.hydevteam.common_gift.ui.message_view.GiftMessageViewFactory;
import com.tencent.od.app.fragment.gift.fixedlayout.FixedAdapter;
import com.tencent.od.app.fragment.gift.fixedlayout.FixedItemHolder;
import com.tencent.od.app.fragment.gift.fixedlayout.FixedLayout;
import com.tencent.od.app.fragment.gift.fixedlayout.FixedViewHolder;
import com.tencent.resources.ResourceIds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class ODGiftSelectCountView extends FixedLayout {
	static private final Object cacheLock = new Object();
	
	/**
	 * Each pair holds a count and its label; a count of 0 marks the entry whose text shows no
	 * number.
	 */
	static private List<Pair<Integer, String>> numberList = Arrays.asList(
			new Pair<Integer, String>(1, "一心一意"),
			new Pair<Integer, String>(9, "就是喜欢你"),
			new Pair<Integer, String>(33, "亲亲"),
			new Pair<Integer, String>(66, "六六大顺"),
			new Pair<Integer, String>(99, "天长地久"),
			new Pair<Integer, String>(288, "好棒棒"),
			new Pair<Integer, String>(520, "我爱你"),
			new Pair<Integer, String>(1314, "一生一世"),
			new Pair<Integer, String>(0, "其他数量")
	);
	
	/**
	 * 设置数字列表
	 * 
	 * @param list 数字列表, {@code Pair.first} 表示数量, {@code Pair.second} 表示对应的文本
	 */
	public static void setNumberList(List<Pair<Integer, String>> list) {
		// Only the source list is replaced; selectCountCache is never reset, so a new list shows
		// up only if it is set before the first getSelectCountList call.
		synchronized (cacheLock) {
			numberList = list;
		}
	}
	
	private static List<SelectCountData> selectCountCache = null;
	
	/**
	 * 获取可供选择的数量及描述
	 * 
	 * @return 数量、描述列表
	 */
	public static List<SelectCountData> getSelectCountList() {
		// The outer check skips the lock once the cache exists; the inner check stops a second
		// thread that waited on the lock from building the list again.
		if (selectCountCache == null) {
			synchronized (cacheLock) {
				if (selectCountCache == null) {
					List<SelectCountData> newList = new ArrayList<SelectCountData>();
					for (Pair<Integer, String> p : numberList) {
						SpannableStringBuilder sb = new SpannableStringBuilder();						
						// A count of 0 leaves out the digits, so that text starts with the space;
						// for example (9, label) becomes "9 label".
						if (p.first != 0) {
							sb.append(String.valueOf(p.first));
						}
						sb.append(' ');
						sb.append(p.second);
						newList.add(new SelectCountData(p.first, sb));
					}
					// Only the list is read-only; its SelectCountData entries stay shared and
					// mutable through levelText.
					selectCountCache = Collections.unmodifiableList(newList);
				}
			}
		}
		return selectCountCache;
	}
	
	/**
	 * 查找 count 对应的选项索引
	 * 
	 * @param count 数量
	 * @return 如果 count 存在, 返回选项索引, 不存在则返回数量为 0 的选项索引; 都不存在或 count 为负数时返回 -1
	 */
	public static int isValidPosition(int count) {
		// The loop runs at most twice, first with the requested count and then with 0. With the
		// default list, count 7 is missing and falls back to index 8, the 0 entry; a missing count
		// of 0 or below returns -1 at once.
		while (true) {
			List<SelectCountData> list = getSelectCountList();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).price == count) {
					return i;
				}
			}
			if (count <= 0) {
				return -1;
			}
			// 没有找到时退回到数量为 0 的选项
			count = 0;
		}
	}
	
	/**
	 * Unlike isValidPosition, there is no fallback to the 0 entry: the first exact match is
	 * returned, or null.
	 */
	public static SelectCountData findCountData(int count) {
		SelectCountData scd = null;
		for (SelectCountData data : getSelectCountList()) {
			if (data.price == count) {
				scd = data;
				break;
			}
		}
		return scd;
	}
	
	/**
	 * 每次从外部设定当前礼物的价值，这里更新每个数量选项对应的礼物等级文本
	 *
	 */
	public final void setCurrentGiftPrice(int giftPrice){
		for (SelectCountData data : getSelectCountList()) {
			int total;
			// For example, a gift price of 10 with the 99 option gives a total of 990 for the tier
			// lookup; the 0 option always gives 0.
			total = giftPrice * data.price;
			int level = GiftMessageViewFactory.findTierIndex(total);
			// A tier index of -1 means no tier and leaves the text empty; any other index is shown
			// one-based, so tier 0 displays as level 1.
			if(level != -1){
				data.levelText = countAdapter.context.getResources().getString(ResourceIds.Str.gift_level, level + 1);
			}
			else{
				data.levelText = "";
			}
		}
		// The entries are static and shared, so the new levelText is also seen by every other
		// instance the next time it binds.
		countAdapter.observable.notifyChanged();
	}
	
	/**
	 * price holds the count taken from the pair, not a money amount; levelText stays empty until
	 * setCurrentGiftPrice fills it.
	 */
	public static class SelectCountData {
		public final int price;
		public final CharSequence displayText;
		public String levelText = "";
		
		public SelectCountData(int price, CharSequence displayText) {
			this.price = price;
			this.displayText = displayText;
		}
	}
	
	private BackPressListener backPressListener;
	
	public interface BackPressListener {
		void onBackPressed(ODGiftSelectCountView view);
	}
	
	public final void setOnBackPressListener(BackPressListener listener) {
		this.backPressListener = listener;
	}
	
	public static final int[] itemIds = new int[] {
		ResourceIds.Id.item00, ResourceIds.Id.item01,
		ResourceIds.Id.item10, ResourceIds.Id.item11,
		ResourceIds.Id.item20, ResourceIds.Id.item21,
		ResourceIds.Id.item30, ResourceIds.Id.item31,
		ResourceIds.Id.item40, ResourceIds.Id.item41,
		ResourceIds.Id.item50, ResourceIds.Id.item51,
	};
	
	private final SelectCountAdapter countAdapter;
	
	public ODGiftSelectCountView(Context context) {
		super(context, ResourceIds.Layout.fragment_gift_select_count_layout, itemIds);
		
		findViewById(ResourceIds.Id.back_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View view) {
				// The listener is copied to a local first, so the null check and the call act on
				// the same value.
				BackPressListener l = backPressListener;
				if (l != null) {
					l.onBackPressed(ODGiftSelectCountView.this);
				}
			}
		});
		
		// The adapter is created after the super constructor, and its context later supplies
		// resources to setCurrentGiftPrice.
		this.countAdapter = new SelectCountAdapter(context);
		setAdapter(countAdapter);
	}
	
	@Override
	public final SelectCountViewHolder getSelectedItemHolder() {
		return (SelectCountViewHolder) super.getSelectedItemHolder();
	}
	
	public final SelectCountData getSelectedData() {
		final SelectCountViewHolder holder = getSelectedItemHolder();
		// The holder returns whatever was last bound to it, so a selected cell yields its
		// SelectCountData; with no selection the result is null.
		return holder != null ? (SelectCountData) holder.getData() : null;
	}

	private final class SelectCountAdapter extends FixedAdapter {
		private Context context;
		
		public SelectCountAdapter(Context context) {
			this.context = context;
		}
		
		@Override
		public final FixedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return new SelectCountViewHolder(context, parent);
		}

		@Override
		public final void onBindViewHolder(FixedViewHolder holder) {
			final SelectCountViewHolder vh = (SelectCountViewHolder) holder;
			// The position indexes the cached list, and getItemCount reads the same list, so
			// lookups stay in range.
			final SelectCountData scd = getSelectCountList().get(vh.position);
			vh.bind(scd);
		}


		@Override
		public final int getItemCount() {
			return getSelectCountList().size();
		}
	}
	
	public static class SelectCountViewHolder extends FixedItemHolder {
		private TextView titleView;
		private TextView levelView;
		public SelectCountViewHolder(Context context, ViewGroup parent) {
			super(LayoutInflater.from(context).inflate(
					ResourceIds.Layout.fragment_gift_select_count_item, parent, false));
			
			this.titleView = (TextView) itemView.findViewById(ResourceIds.Id.text);
			this.levelView = (TextView) itemView.findViewById(ResourceIds.Id.gift_level);
		}

		@Override
		protected final void bindData(Object data) {
			final SelectCountData scd = (SelectCountData) data;
			if (scd == null) {
				// A null entry hides the whole cell rather than leaving an empty one visible.
				itemView.setVisibility(View.GONE);
			} else {
				itemView.setVisibility(View.VISIBLE);
				titleView.setText(scd.displayText);
				levelView.setText(scd.levelText);
			}
		}
	}
}
