/*
 * Shows a horizontal strip of gifts and runs a floating panel for choosing a count and sending the
 * selected gift, either once or as a timed burst of repeated taps. Gifts come from GiftService,
 * are sorted and filtered into allGifts and then visibleGifts, and the adapter draws visibleGifts,
 * with an optional special first item. An item click sets selectedIndex and selectedView, sizes
 * the send count against the store balance, and springs the ComboPanel open above that item. The
 * panel's send button creates a ComboSender, which counts taps, posts a GiftEntry per tap and
 * flushes the pending clicks to the listener. attachTo must be called before any item is selected,
 * because the panel code reads comboPanel without checking it.
 */
package com.tencent.hy.common.widget.combo;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.notification.NotificationObserver;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.utils.CompatUtils;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.NetworkMonitor;
import com.tencent.hy.common.utils.NetworkStatus;
import com.tencent.hy.common.utils.StringUtils2;
import com.tencent.hy.common.utils.UiUtil;
import com.tencent.hy.common.utils.ImageUrlUtils;
import com.tencent.hy.common.widget.HListView.AbsHListView;
import com.tencent.hy.common.widget.HListView.AdapterView;
import com.tencent.hy.common.widget.HListView.HListView;
import com.tencent.hy.common.widget.autofittext.AutoFitTextView;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.net.ChannelManager;
import com.tencent.hy.module.guardian.GuardianGiftManager;
import com.tencent.hy.module.room.gift.GiftInfo;
import com.tencent.hy.module.room.gift.GiftService;
import com.tencent.huayang.R;
import com.tencent.qt.framework.config.PrefsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Each item click, count change, balance event, send and countdown tick passes through
 * selectedIndex into visibleGifts, so every method that reads it bounds-checks it or relies on it
 * having just been set.
 */
public class CommonGiftView extends HListView implements AbsHListView.OnScrollListener, CountSelectorDialog.OnCountSelectedListener {

    public static interface OnClickCombGiftListener {

        //支付余额也不足时，回调
        public abstract void onBalanceShort(int price);

        /**
         * Called after a clicked item has become the selection, with its position in visibleGifts,
         * just before the panel animates open.
         */
        public abstract void onGiftSelected(CommonGiftView sender, int position);

        /**
         * The listener reads what to send through getTimeSeq, getGiftCount, getSendCount and
         * getGiftSet; returning false leaves the clicks counted as unsent, so a later flush offers
         * them again.
         */
        public abstract boolean onGiftSend(CommonGiftView sender);

        /**
         * Called from ComboSender.reset, and only when the finished session registered at least
         * one click.
         */
        public abstract void onComboEnd(CommonGiftView sender);
    }

    /**
     * Fired from onTouchEvent after a leftward drag, once the last item's right edge is inside the
     * list and no scroll is in progress.
     */
    public static interface OnScrollOverListener {
        void onScrollOver();
    }

    /**
     * COMMOM builds the compact strip (special first item plus combo-flagged gifts, 60dp cells);
     * MORE builds the full list with 90dp cells.
     */
    public enum GiftType {
        COMMOM,
        MORE,
    }

    /**
     * Id given to the synthetic first item in COMMOM mode; anything carrying this id is drawn as
     * the flower view and always kept visible.
     */
    private final int comboItemId = 9999;

    /**
     * The item view currently standing in for the selection; it is kept INVISIBLE while the panel
     * shows over it.
     */
    View selectedView;

    /**
     * Index into visibleGifts, not allGifts; -1 means nothing is selected.
     */
    int selectedIndex = 0;

    ComboPanel comboPanel;

    /**
     * True while the special first item is selected, which switches the panel to the free gift
     * layout and makes the send button present a flower.
     */
    private boolean isSpecialSelected = false;

    /**
     * Count per send, already clamped against the store balance by updateSendCount; it becomes
     * ComboSender.unitCount when a combo starts.
     */
    public int pendingCount = 1;

    /**
     * Resting width of a non-selected item; the constructor sets a provisional value that
     * setGiftList replaces with 60dp or 90dp.
     */
    int itemWidth;

    int screenWidth;

    private int comboWidth;

    private int comboTotalHeight;

    private int initialComboWidth;

    /**
     * One spring system is shared by the selection growth spring and the tap pulse spring.
     */
    com.facebook.rebound.SpringSystem mSpringSystem = com.facebook.rebound.SpringSystem.create();

    private Context context;

    private int dividerWidth = 0;

    private GiftType giftType = GiftType.COMMOM;

    private FragmentManager fragmentManager;

    private OnClickCombGiftListener clickListener;

    private OnScrollOverListener scrollOverListener;

    /**
     * Created once and reused; selectView adds it to and removes it from freeGiftLayout as the
     * special item gains or loses selection.
     */
    FreeGiftView freeGiftView;

    /**
     * The running send session, or null; the four public getters read their values from it and
     * return 0 when it is null.
     */
    ComboSender comboSender;

    public CommonGiftView(Context context) {
        this(context, null);
    }

    public CommonGiftView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Field initializers have already run by this point, so the adapter, gift lists and listeners
     * exist even though they are declared further down.
     */
    public CommonGiftView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // The isSpecial attribute defaults to true, so a view inflated without it, or created
        // without attrs, stays COMMOM.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.GiftType);
            boolean isSpecial = typedArray.getBoolean(R.styleable.GiftType_isSpecial, true);
            if (isSpecial) {
                this.setClipToPadding(true);
                giftType = GiftType.COMMOM;
            } else {
                this.setClipToPadding(false);
                giftType = GiftType.MORE;
            }
        }
        setFriction(0.1f);
        // -1 marks no selection; every reader of selectedIndex tests it against 0 before indexing
        // visibleGifts.
        selectedIndex = -1;
        Logger2.debug("CommonGiftView", "mItemSelected=-1 init");
        initialComboWidth = this.comboWidth;
        if (giftType == GiftType.COMMOM) {
            itemWidth = DensityUtils.dpToPx(getContext(), 20);
        } else {
            itemWidth = DensityUtils.dpToPx(getContext(), 40);
        }
        screenWidth = DensityUtils.getScreenWidth(getContext());
        // A transparent selector and cache hint let the selected item vanish without any list
        // highlight showing in its place.
        this.setSelector(new ColorDrawable(0));
        this.setOnScrollListener(this);
        this.setCacheColorHint(getResources().getColor(android.R.color.transparent));
        this.setOverScrollMode(OVER_SCROLL_NEVER);
        this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                handleItemClick(view, position);
            }
        });
        // The adapter is attached while visibleGifts is still empty; items appear when
        // giftListCallback delivers the list and refreshGiftList notifies it.
        setAdapter(adapter);
        // Outside a room the global gift list is loaded during idle time; inside a room it is
        // fetched for the current room and sub-room ids.
        if(!RoomContext.getInstance().isInRoom()){
            TaskExecutor.getInstance().postIdle(new Runnable() {
                @Override
                public void run() {
                    GiftService.getInstance().loadGiftList(giftListCallback);
                }
            });
        }else {
            GiftService.getInstance().fetchGiftList((int) RoomContext.getInstance().getRoomId(), (int) RoomContext.getSubRoomId(),
                    giftListCallback);
        }
    }

    /**
     * The two observers are registered only while attached, so gift or balance events never reach
     * a detached view.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotificationCenter.getInstance().register(GiftService.GiftChangeEvent.class, balanceListener);
        NotificationCenter.getInstance().register(GiftService.GiftEvent.class, roomChangeListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotificationCenter.getInstance().unregister(GiftService.GiftChangeEvent.class, balanceListener);
        NotificationCenter.getInstance().unregister(GiftService.GiftEvent.class, roomChangeListener);
        // Releasing ends the ring animator, recycles its bitmaps and cancels any queued panel
        // switch; the panel is not removed from its parent here.
        if (comboPanel != null) {
            comboPanel.release();
        }
    }


    /**
     * Must be given a FrameLayout, which hosts the panel; anything else, including null, throws
     * before the old panel is touched.
     */
    public final void attachTo(View container, FragmentManager fm) {
        this.fragmentManager = fm;
        if (container instanceof FrameLayout) {
            // A second attach releases the previous panel and removes its root layout, so only one
            // panel ever lives in a container.
            if (comboPanel != null) {
                comboPanel.release();
                View oldLayout = comboPanel.rootLayout;
                if (oldLayout != null && oldLayout.getParent() instanceof ViewGroup) {
                    ((ViewGroup) oldLayout.getParent()).removeView(oldLayout);
                }
            }
            comboPanel = new ComboPanel((FrameLayout) container);
        } else {
            throw new RuntimeException("root container type error");
        }
    }

    /**
     * On a gift change event the selected gift's saved count is re-applied, with origin 2 so no
     * toast appears, and the list is re-filtered.
     */
    NotificationObserver balanceListener = new NotificationObserver() {
        @Override
        public final void onNotify(Object event) {
            if (selectedIndex < visibleGifts.size() && selectedIndex >= 0) {
                GiftInfo gift = visibleGifts.get(selectedIndex);
                // The count remembered per giftKey falls back to the gift's defaultCount the first
                // time.
                int newCount = PrefsUtils.loadPrefInt(getContext(), gift.giftKey, gift.defaultCount);
                updateSendCount(newCount, 2);
            }

            refreshGiftList();
        }
    };

    /**
     * A gift event only re-filters the list, since it may change which gifts are unlocked or in
     * stock.
     */
    NotificationObserver roomChangeListener = new NotificationObserver() {
        @Override
        public final void onNotify(Object event) {
            refreshGiftList();
        }
    };

    /**
     * Result of CountSelectorDialog; origin 0 is the only origin that may show the balance toast.
     */
    @Override
    public final void onCountSelected(int count) {
        updateSendCount(count, 0);
    }

    /**
     * origin is 0 for the count dialog, 1 for clicks and sends, 2 for change events. Example:
     * asking for 10 of a limited gift with 4 in store shows 4, sets pendingCount to 4 and, for
     * origin 0, toasts.
     */
    private void updateSendCount(int count, int origin) {
        // Counts below 1 are lifted to 1 before the store check, so a dialog result of 0 still
        // asks for one gift.
        count = Math.max(1, count);
        if (comboPanel != null && selectedIndex < visibleGifts.size() && selectedIndex >= 0) {
            GiftInfo gift = visibleGifts.get(selectedIndex);
            int storeBalance = GiftService.getInstance().getStoreBalance((int)gift.id);

            // The special item's sendable amount is its store balance plus the flowers the flower
            // view currently holds.
            if (gift.id == comboItemId) {// 特殊礼物
                storeBalance += balanceView.flowerCount;
            }

            int insufficient = Math.max(count - storeBalance, 0);
            comboPanel.setNumStoreBalance(storeBalance);
            // Unlimited gifts skip the clamp entirely, so pendingCount can exceed the store
            // balance for them.
            if (insufficient > 0 && !gift.unlimited) {
                // With some stock left, the count drops to the stock; with none, the selection is
                // cleared and the count becomes that stock value, which can be 0.
                if (storeBalance > 0) {
                    if (origin == 0) {
                        Toast.makeText(getContext(), R.string.error_result_balance_not_enough,
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Clearing the selection here does not stop the method; the panel text,
                    // pendingCount and saved preference below are still updated for this gift.
                    resetSelection();
                }
                count = storeBalance;
            }
            comboPanel.setNumCount(count);
            pendingCount = count;
            // The saved value never goes below 1, even when pendingCount itself was set to 0 or
            // less above.
            PrefsUtils.savePrefInt(getContext(), gift.giftKey, Math.max(1, count));
        }
    }

    public void setOnClickCombGiftListener(OnClickCombGiftListener listener) {
        clickListener = listener;
    }

    /**
     * A failed load is ignored and leaves the current list unchanged; on success setGiftList is
     * reposted through TaskExecutor instead of running inside the callback.
     */
    private GiftService.GiftListCallback giftListCallback = new GiftService.GiftListCallback() {
        @Override
        public void onGiftsLoaded(boolean success, final List<GiftInfo> giftList) {
            if (success) {
                TaskExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        setGiftList(giftList);
                    }
                });
            }
        }
    };

    /**
     * A null list leaves everything unchanged; otherwise allGifts is rebuilt, the divider width is
     * recomputed for the mode and the visible list is refreshed.
     */
    public final void setGiftList(final List<GiftInfo> gifts) {
        if (gifts != null) {
            // Collections.sort reorders the caller's list itself, ascending by sortOrder, with
            // ties keeping their order because the sort is stable.
            allGifts.clear();
            // 根据sort_order排序
            Collections.sort(gifts, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    GiftInfo x = (GiftInfo) lhs;
                    GiftInfo y = (GiftInfo) rhs;
                    return (x.sortOrder > y.sortOrder) ? 1 : (x.sortOrder < y.sortOrder) ? -1 : 0;
                }
            });

            // COMMOM puts the synthetic special item first, which is why the adapter and
            // handleItemClick treat position 0 specially.
            if (this.giftType == GiftType.COMMOM) {
                GiftInfo f = new GiftInfo();
                f.price = 0;
                f.id = comboItemId;
                allGifts.add(f);
                itemWidth = DensityUtils.dpToPx(getContext(), 60);

                for (GiftInfo g : gifts) {
                    if (g.comboFlag == 1) {
                        allGifts.add(g);
                    }
                }

                // Space beyond four 50dp slots, within the screen minus 56dp on each side, is
                // shared by six dividers. At density 1 a 480px screen gives 368px: 7 slots, 3
                // extra, remainder 18, so (150+18)/6 = 28px.
                int dividerCount = 6;
                int width = getContext().getResources().getDisplayMetrics().widthPixels - DensityUtils.dpToPx(getContext(), 56 * 2);
                // A screen that fits four slots or fewer gives minusC 0, so only the remainder is
                // split; at density 1 a 360px screen leaves 248px, remainder 48, divider 8px.
                int minC = (width / DensityUtils.dpToPx(getContext(), 50));
                int minusC = (minC > 4) ? (minC - 4) : 0;

                int addW = width % DensityUtils.dpToPx(getContext(), 50);
                int addWidth = minusC * DensityUtils.dpToPx(getContext(), 50) + addW;
                dividerWidth = addWidth / dividerCount;
                setDividerWidth(dividerWidth);
            } else {
                // MORE keeps every sorted gift, with no special item and no combo-flag filter.
                itemWidth = DensityUtils.dpToPx(getContext(), 90);
                for (GiftInfo g : gifts) {
                    allGifts.add(g);
                }

                // Same scheme with five 70dp slots, 35dp margins and five dividers; at density 1 a
                // 360px screen gives 290px, remainder 10, divider 2px.
                int dividerCount = 5;
                int width = getContext().getResources().getDisplayMetrics().widthPixels - DensityUtils.dpToPx(getContext(), 35 * 2);
                int minC = (width / DensityUtils.dpToPx(getContext(), 70));
                int minusC = (minC > 5) ? (minC - 5) : 0;

                int addW = width % DensityUtils.dpToPx(getContext(), 70);
                int addWidth = minusC * DensityUtils.dpToPx(getContext(), 70) + addW;
                dividerWidth = addWidth / dividerCount;
                setDividerWidth(dividerWidth);
            }
            // Visibility also depends on store balance and guardian unlocks, so allGifts is never
            // shown directly.
            refreshGiftList();
        }
    }

    /**
     * Keeps the selection across a rebuild by matching gift id, since positions can shift when
     * gifts appear or disappear.
     */
    private void refreshGiftList() {
        int selId = -1;
        // The selected gift's id is captured before visibleGifts is cleared, because the index
        // would be meaningless afterwards.
        if (selectedIndex >= 0 && selectedIndex < visibleGifts.size()) {
            selId = (int) visibleGifts.get(selectedIndex).id;
        }

        visibleGifts.clear();
        selectedIndex = -1;
        int i = 0;
        for (GiftInfo gift : allGifts) {
            boolean visible = false;
            // The special item is always shown regardless of stock or unlock state.
            if (gift.id == comboItemId) {
                visible = true;
            } else {
                RoomContext roomContext=RoomContext.getInstance();
                long roomId=roomContext.getRoomInfoId();
                GuardianGiftManager guardianGiftManager=GuardianGiftManager.getInstance();
                // A gift shows if the room's guardian state unlocks it, or if it has pay type 1 or
                // 3 and a positive store count (unlimited counts as Integer.MAX_VALUE).
                visible = guardianGiftManager.isGiftUnlocked(roomId, gift.id)
                        || ((gift.payType == 1 || gift.payType == 3) && getMaxCount(gift) > 0);
            }

            // i counts only visible gifts, so selectedIndex is rebuilt as an index into the new
            // visibleGifts.
            if (visible) {
                visibleGifts.add(gift);
                if (gift.id == selId) {
                    selectedIndex = i;
                }
                i++;
            }
        }

        // The previously selected gift no longer passes the filter, so the panel and item view are
        // reset as well as the index.
        if (selId != -1 && selectedIndex == -1) {
            resetSelection();
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Every gift kept by setGiftList in sorted order, including the special item in COMMOM mode.
     */
    private List<GiftInfo> allGifts = new ArrayList<>();

    /**
     * The adapter's data; rebuilt by refreshGiftList and indexed by selectedIndex.
     */
    private List<GiftInfo> visibleGifts = new ArrayList<>();

    /**
     * The single flower view drawn for the special item; handleItemClick and the send button read
     * it directly, so it must have been created by getView first.
     */
    private FreeFlowerView balanceView;

    /**
     * Draws visibleGifts: position 0 may be the flower view, every other row is a gift cell in the
     * mode's layout.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        final int typeGift = 0;

        final int typeFlower = 1;

        final int typeUnknown = 2;

        // Two types keep the flower view out of the pool of recycled gift cells, so a convertView
        // for a gift row carries an ItemHolder tag.
        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // Only position 0 can be the flower type, and only when its id is comboItemId, which
            // happens solely in COMMOM mode.
            if (position == 0) {
                GiftInfo g = visibleGifts.get(position);
                if (g.id == comboItemId) {
                    return typeFlower;
                }
                return typeGift;
            }

            return typeGift;
        }

        @Override
        public int getCount() {
            return (visibleGifts == null) ? 0 : visibleGifts.size();
        }

        @Override
        public Object getItem(int position) {
            return (visibleGifts == null) ? null : visibleGifts.get(position);
        }

        // The id is just the position; selection is tracked by gift id elsewhere, not through this
        // value.
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            View v = null;
            // The flower branch returns balanceView as is; the gift-cell sizing and selection
            // hiding below do not apply to it.
            if (viewType == typeFlower) {
                // A single FreeFlowerView serves the special item. It is refreshed only when the
                // list hands back that same instance; otherwise a new one replaces balanceView.
                if (balanceView == null || convertView != balanceView) {
                    balanceView = new FreeFlowerView(getContext());
                } else {
                    balanceView.refreshFlowerIcon();
                }
                v = balanceView;
            } else {
                ItemHolder holder;
                // New cells record the mode in type_cache so later rebinding can size them with
                // the matching dimension.
                if (convertView == null) {
                    if (giftType == GiftType.COMMOM) {
                        v = LayoutInflater.from(context).inflate(R.layout.list_item_comb_gift_small, null);

                    } else {
                        v = LayoutInflater.from(context).inflate(R.layout.list_item_comb_gift_big, null);
                    }
                    ViewGroup.LayoutParams params = v.getLayoutParams();
                    v.setTag(R.id.lp_cache, params);
                    v.setTag(R.id.type_cache, giftType);
                    holder = new ItemHolder();
                    holder.priceText = (TextView) v.findViewById(R.id.tv_pay_gift_price);
                    holder.iconView = (ImageView) v.findViewById(R.id.iv_pay_gift_icon);
                    v.setTag(holder);
                } else {
                    v = convertView;
                    holder = (ItemHolder) v.getTag();
                }

                GiftInfo gift = visibleGifts.get(position);
                int price = gift.price;
                TextView priceText = (TextView) v.findViewById(R.id.tv_pay_gift_price);
                priceText.setText(String.format("%d", price));

                long version = gift.iconVersion;
                String iconUrl = ImageUrlUtils.buildIconUrl(gift.iconName, version);

                // Gifts that fail isGiftAvailable are drawn in grayscale but stay in the list and
                // stay clickable.
                UiUtil.setGrayscale(holder.iconView, !isGiftAvailable(gift));

                // The URL last requested for this ImageView is kept in url_cache, so rebinding a
                // recycled cell to the same gift does not start a new load.
                String tag = (String) holder.iconView.getTag(R.id.url_cache);
                if (!StringUtils2.equalsNullSafe(iconUrl, tag)) {
                    ImageLoader.getInstance().displayImage(iconUrl, holder.iconView, getGiftDisplayImageOptions());
                    holder.iconView.setTag(R.id.url_cache, iconUrl);
                }

                // 选中项隐藏，其余项恢复尺寸并显示
                if (position == selectedIndex) {
                    // The selected row stays hidden so the panel sitting over it appears to
                    // replace it; selectedView is re-pointed at whichever view now shows that
                    // position.
                    selectedView = v;
                    selectedView.setVisibility(View.INVISIBLE);
                } else {
                    GiftType type = (GiftType) v.getTag(R.id.type_cache);
                    int width =
                            type == GiftType.COMMOM ? v.getResources().getDimensionPixelSize(
                                    R.dimen.list_item_comb_gift_small_height)
                                    : v.getResources().getDimensionPixelSize(R.dimen.list_item_comb_gift_big_height);
                    // Fresh layout params at itemWidth undo any width a recycled view gained from
                    // the selection spring; the height comes from the mode's dimension.
                    v.setLayoutParams(new AbsHListView.LayoutParams(itemWidth, width));
                    v.setVisibility(View.VISIBLE);
                }
            }

            return v;
        }

        final class ItemHolder {

            public TextView priceText;

            public ImageView iconView;
        }
    };

    /**
     * Any touch outside the panel's on-screen rectangle clears the selection before the list
     * handles it. Without a panel the rectangle stays empty, so every touch clears it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        Rect rect = new Rect();
        if (comboPanel != null && comboPanel.container != null) {
            comboPanel.container.getGlobalVisibleRect(rect);
        }

        boolean contained = rect.contains((int) event.getRawX(), (int) event.getRawY());
        if (!contained) {
            resetSelection();
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * id is the clicked position in visibleGifts. Outside a room clicks do nothing; otherwise the
     * gift becomes the selection, its count is sized, and the panel opens unless the gift is
     * unavailable.
     */
    private void handleItemClick(View view, int id) {

        if (!RoomContext.getInstance().isInRoom()) {
            return;
        }
        final GiftInfo gift = visibleGifts.get(id);
        final long version = gift.iconVersion;
        // The index is set before any check, so an early return for the special item or an
        // unavailable gift still leaves it selected without opening the panel.
        selectedIndex = id;

        // Asks the service to refresh store counts; the balance read just below uses whatever
        // values the service holds at that moment.
        GiftService.getInstance().queryGiftStore();
        Logger2.info("CommonGiftView", "onItemClick gift id = " + gift.id);
        int storeBalance = GiftService.getInstance().getStoreBalance((int)gift.id);
        // The special branch requires position 0, COMMOM mode and a firstFlag of 0 on the first
        // visible gift.
        if (id == 0 && visibleGifts.get(0).firstFlag == 0 && giftType == GiftType.COMMOM) {
            // With no flowers and no stock the flower view's present action runs instead of
            // opening the panel.
            int sendCount = balanceView.flowerCount + storeBalance;
            if (sendCount <= 0) {
                balanceView.presentFlower();
                return;
            }
            isSpecialSelected = true;
            updateSendCount(sendCount, 1);
            if (comboPanel != null) {
                comboPanel.setGiftIcon(R.drawable.ic_flower_4);
                // Clearing the icon tag makes the next normal gift reload its icon rather than
                // keep showing the flower drawable.
                comboPanel.giftIcon.setTag(null);
            }
        } else {// 普通礼物
            isSpecialSelected = false;
            // A normal gift starts from its remembered count, clamped by updateSendCount against
            // its store balance.
            int newCount = PrefsUtils.loadPrefInt(getContext(), gift.giftKey, gift.defaultCount);
            updateSendCount(newCount, 1);
            final String iconUrl = ImageUrlUtils.buildIconUrl(gift.iconName, version);
            if (comboPanel != null) {
                final ComboPanel panel = comboPanel;
                // The tag holds the URL of the last icon that loaded successfully, so a failed
                // load is retried on the next click while a matching icon is not reloaded.
                if (panel.giftIcon.getTag() == null||!iconUrl.equals(panel.giftIcon.getTag())) {
                    ImageLoader.getInstance().displayImage(iconUrl, panel.giftIcon, getGiftDisplayImageOptions(),
                            new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String imageUri, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                    // A failed load leaves the tag unchanged, so this fallback
                                    // drawable never counts as the loaded icon.
                                    panel.giftIcon.setImageResource(R.drawable.gift_default);
                                }

                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    panel.giftIcon.setImageBitmap(loadedImage);
                                    panel.giftIcon.setTag(imageUri);
                                }

                                @Override
                                public void onLoadingCancelled(String imageUri, View view) {

                                }
                            });
                }
            }

            // The gift remains selected and its count is set, but the toast is shown and the panel
            // is not opened.
            if (!isGiftAvailable(gift)) {
                String text = TextUtils.isEmpty(gift.tipText) ? getContext().getString(R.string.backend_error_msg,
                        "你就是买不了我") : gift.tipText;
                Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // The previous item is restored and any running combo flushed before the listener hears
        // about the new selection.
        View previous = this.selectedView;
        this.selectedView = view;
        resetItemView(previous);
        clickListener.onGiftSelected(this, id);

        // Clicking the view that is already selected ends here, after resetItemView has restored
        // it and hidden the panel, so it is not reopened.
        if (selectedView == previous) {// 重复点击相同item
            return;
        }

        selectView(selectedView);
    }

    /**
     * Null views are ignored. The panel is reset to its choose-and-send state, switched between
     * the normal and free gift layouts, centred on the item, and grown in by a spring.
     */
    private void selectView(final View v) {
        if(v==null) {
            return;
        }

        // The index at the time of selection; spring callbacks compare against it and stop acting
        // once another selection has replaced it.
        final int sel = this.selectedIndex;

        // The counting frame from an earlier combo is hidden and the info, send button, background
        // and count are shown again.
        if (comboPanel != null) {
            comboPanel.sendFrame.setVisibility(View.GONE);
            comboPanel.countingLayout.setVisibility(View.GONE);
            comboPanel.giftInfoLayout.setVisibility(View.VISIBLE);
            comboPanel.sendButton.setVisibility(View.VISIBLE);
            comboPanel.background.setVisibility(View.VISIBLE);
            comboPanel.countText.setVisibility(View.VISIBLE);
            if (isSpecialSelected) {
                comboPanel.giftInfoLayout.setVisibility(View.GONE);
                comboPanel.freeGiftLayout.setVisibility(View.VISIBLE);

                if (freeGiftView == null) {
                    freeGiftView = new FreeGiftView(getContext());
                }
                // addView throws if freeGiftView still has a parent, as after selecting the
                // special item twice in a row; the exception is caught and only printed.
                try {
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT);
                    param.gravity = Gravity.CENTER_HORIZONTAL;
                    comboPanel.freeGiftLayout.addView(freeGiftView, param);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                comboPanel.giftInfoLayout.setVisibility(View.VISIBLE);
                comboPanel.freeGiftLayout.setVisibility(View.GONE);
                // Removing a view that is not a child of the layout has no effect, so this runs
                // whether or not it was added.
                if (freeGiftView != null) {
                    try {
                        comboPanel.freeGiftLayout.removeView(freeGiftView);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            comboPanel.container.setVisibility(View.VISIBLE);
        }

        this.selectedView = v;
        // Needs comboPanel to be non-null, like the spring callbacks below, so attachTo must have
        // been called first.
        centerSelectedView();
        v.setVisibility(View.INVISIBLE);
        final android.view.ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // This value is not read by the spring; the growth is computed from itemWidth.
        final int target = DensityUtils.dpToPx(getContext(), 90);
        // Rebound springs start at 0, so setting the end value to 1 drives the update callback
        // from 0 toward 1, possibly overshooting on the way.
        com.facebook.rebound.Spring mSpring = mSpringSystem.createSpring();
        mSpring.addListener(new com.facebook.rebound.SimpleSpringListener() {
            @Override
            public void onSpringActivate(com.facebook.rebound.Spring spring) {
                v.setTag(R.id.anim_state, true);
            }

            @Override
            public void onSpringUpdate(com.facebook.rebound.Spring spring) {
                // Ignores updates once the selection has moved, so a stale spring never resizes
                // the old item or scales the panel.
                if(sel!=selectedIndex){
                    return;
                }

                float value = (float) spring.getCurrentValue();

                // The item widens by up to 17.5%: with itemWidth 120px it rests at 141px, and the
                // panel scales and fades in with the same value.
                layoutParams.width = (int) (itemWidth * (1.0F + 0.175F * value));
                v.setLayoutParams(layoutParams);
                comboPanel.container.setScaleX(value);
                comboPanel.container.setScaleY(value);
                comboPanel.sendButton.setAlpha(value);
            }

            @Override
            public void onSpringAtRest(com.facebook.rebound.Spring spring) {
                // The anim_state tag is set only while this spring is active and cleared when it
                // settles.
                v.setTag(R.id.anim_state, null);

                //选中第一个 或 最后一个 需要滚动
                if(sel!=selectedIndex){
                    // A later selection also cancels the edge scroll below.
                    return;
                }

                int left=v.getLeft();

                // Only the first or last visible position is checked; if the panel sticks out past
                // the screen edge the list scrolls by the overflow plus a 20px margin.
                int[] cmPositions = new int[2];
                comboPanel.container.getLocationOnScreen(cmPositions);

                if(selectedIndex == (firstVisible+visibleCount-1)) {
                    if(cmPositions[0]+comboPanel.container.getMeasuredWidth()+20>screenWidth) {
                        smoothScrollBy(cmPositions[0]+comboPanel.container.getMeasuredWidth()+20-screenWidth, 100);
                    }
                } else if(selectedIndex == firstVisible) {
                    // cmPositions[0]-20 is negative here, so the list scrolls toward its start.
                    if(cmPositions[0]-20<0) {
                        smoothScrollBy(cmPositions[0]-20,100);
                    }
                }
            }

            @Override
            public void onSpringEndStateChange(com.facebook.rebound.Spring spring) {
                super.onSpringEndStateChange(spring);
                Logger2.info("CommonGiftView", "onSpringEndStateChange");
            }
        });
        mSpring.setEndValue(1.0D);
    }

    /**
     * Ends the current combo (flushing unsent clicks and firing onComboEnd), hides the panel and
     * returns the view to full opacity, visibility and resting width.
     */
    private void resetItemView(View itemView) {
        // cancel runs while comboSender still refers to this session, because cancel and the
        // listener's getters read the field; it is cleared only afterwards.
        if (comboSender != null) {
            comboSender.cancel();
            comboSender = null;
        }
        // 重置选择item
        final View sel = itemView;
        if (sel != null) {
            if (sel == null) {
                return;
            }

            if (comboPanel != null) {
                comboPanel.hide();
            }

            ViewGroup.LayoutParams layoutParams = sel.getLayoutParams();

            sel.setVisibility(View.VISIBLE);
            sel.setAlpha(1);
            layoutParams.width = itemWidth;
            sel.setLayoutParams(layoutParams);
        }
    }

    /**
     * Clears the index first and then restores the view, so a combo flush triggered inside
     * resetItemView finds no selected gift and skips its balance check.
     */
    public final void resetSelection() {
        this.selectedIndex = -1;
        Logger2.debug("CommonGiftView", "mItemSelected=-1 resetSelect");
        if (this.comboPanel != null) {
            this.comboPanel.hide();
        }
        // 重置选择item
        resetItemView(this.selectedView);
        selectedView = null;
    }

    /**
     * These getters are what onGiftSend reads. Since flushSend advances sentCount only after the
     * listener returns, getSendCount then reports the clicks being sent.
     */
    public long getTimeSeq() {
        return (comboSender == null) ? 0 : comboSender.timeSeq;
    }

    public int getGiftCount() {
        return (comboSender == null) ? 0 : comboSender.clickCount;
    }

    public int getSendCount() {
        return (comboSender == null) ? 0 : comboSender.getPendingCount();
    }

    public int getGiftSet() {
        return (comboSender == null) ? 0 : comboSender.unitCount;
    }

    /**
     * One send session per press of the send button: counts taps, checks store and coin balance
     * per tap, and flushes unsent taps to the listener once per second and when the countdown
     * ends.
     */
    final class ComboSender {

        /**
         * Milliseconds left before the session ends on its own; each new tap resets it to 3000.
         */
        int countdown = 3000;

        /**
         * Taps accepted so far; it can be lowered by flushSend when coins run short, never below
         * sentCount.
         */
        int clickCount = 0;

        /**
         * Set once per session by startCombo and passed on in each GiftEntry.
         */
        long timeSeq = 0;

        /**
         * Taps already accepted by onGiftSend; clickCount minus sentCount is what the next flush
         * sends.
         */
        private int sentCount = 0;

        /**
         * Gifts per tap, taken from pendingCount when the session is created.
         */
        int unitCount = 1;

        /**
         * Store stock of the gift at creation; stays Integer.MAX_VALUE for unlimited gifts so the
         * stock check in tryClick never blocks them.
         */
        private int balance = Integer.MAX_VALUE;

        /**
         * Flushes once per second and reposts itself while any taps exist; reset sets clickCount
         * to 0, so the next tick stops the chain.
         */
        public Runnable tickTask = new Runnable() {
            @Override
            public void run() {
                flushSend(true);
                if (clickCount > 0) {
                    TaskExecutor.getInstance().postDelayed(tickTask, 1000);
                }
            }
        };

        /**
         * Shows the seconds remaining after this tick: from 3000 it shows 2, then 1, then 0, and
         * at 0 it stops ticking, flushes, resets and clears the selection.
         */
        public Runnable countdownTask = new Runnable() {
            @Override
            public void run() {
                if (comboPanel != null) {
                    comboPanel.setCountText((int) (countdown - 1000) / 1000);
                }
                countdown = countdown - 1000;
                if (countdown > 0) {
                    TaskExecutor.getInstance().postDelayed(countdownTask, 1000);
                } else {
                    TaskExecutor.getInstance().cancel(tickTask);
                    flushSend(true);
                    reset();
                    // Selection is cleared by hand here instead of through resetSelection; by this
                    // point reset has already fired onComboEnd.
                    selectedIndex = -1;
                    Logger2.debug("CommonGiftView", "mItemSelected=-1 timerRunnable");
                    resetItemView(selectedView);
                    selectedView = null;
                }
            }
        };

        /**
         * Restarts the 3-second countdown: any pending tick is cancelled, the count shows 3, the
         * ring runs for 3000ms and the first tick comes after one second.
         */
        public Runnable startTask = new Runnable() {

            @Override
            public void run() {
                TaskExecutor.getInstance().cancel(countdownTask);

                countdown = 3000;
                if (comboPanel != null) {
                    comboPanel.setCountText(countdown/1000);
                    comboPanel.startCountAnim(countdown);
                }

                TaskExecutor.getInstance().postDelayed(countdownTask, 1000);
            }
        };

        /**
         * The gift is read at creation, so the stock limit belongs to the gift selected when the
         * send button was pressed.
         */
        public ComboSender(int unitCount) {
            this.unitCount = unitCount;
            if (visibleGifts != null && selectedIndex >= 0) {
                GiftInfo gift = visibleGifts.get(selectedIndex);

                if (gift != null && !gift.unlimited) {
                    this.balance = GiftService.getInstance().getStoreBalance((int)gift.id);
                }
            }
        }

        /**
         * Negative differences are only logged and reported as 0, so a caller never sees a
         * negative send count.
         */
        public final int getPendingCount() {
            int pending = 0;
            if (clickCount - sentCount < 0) {
                Logger2.info("combo_gift", "send count exception, total=%d, send=%d", clickCount, clickCount - sentCount);
            } else {
                pending = clickCount - sentCount;
            }
            return pending;
        }

        /**
         * Charges only the gifts beyond the store stock: 3 taps of 10 with 25 in stock leaves 5,
         * so a price of 2 costs 10. With count 0 or a null gift the cost is 0.
         */
        private int calcCost(GiftInfo gift, int count) {
            int cost = 0;
            if (gift != null && count > 0) {
                int storeBalance = GiftService.getInstance().getStoreBalance((int)gift.id);
                int left = Math.max((unitCount * count) - storeBalance, 0);
                cost = left * gift.price;
            }
            return cost;
        }

        /**
         * Adds one tap if every check passes; each refusal shows a message or calls onBalanceShort
         * and returns false without changing the count.
         */
        final boolean tryClick() {
            // The session stops accepting taps at 9999.
            if (clickCount >= 9999) {
                UiUtil.showToast("已达最大连击数啦~", false);
                return false;
            }

            if (NetworkMonitor.getNetworkStatus() == NetworkStatus.NotReachable) {
                UiUtil.showToast(getContext().getString(R.string.no_network), true, 0);
                return false;
            }

            GiftInfo gift = null;
            if (selectedIndex >= 0) {
                gift = visibleGifts.get(selectedIndex);
            }
            if (gift == null) {
                return false;
            }

            // Stock check on the running total: the third tap of a 10-gift unit needs at least 30
            // in stock.
            final int storeCostInc = (clickCount + 1) * unitCount;
            if (this.balance < storeCostInc
                    || !isGiftAvailable(gift)) {
                String text = TextUtils.isEmpty(gift.tipText) ? "该礼物送完了~" : gift.tipText;
                Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
                return false;
            }

            // The coin cost covers the unsent taps plus this one, since sent taps were already
            // charged.
            int cost = this.calcCost(gift, getPendingCount() + 1);
            int balance = GiftService.getInstance().getBalance();
            // Without a listener a shortage is not reported and the tap is still accepted.
            if (cost > 0 && balance < cost) {
                if (clickListener != null) {
                    clickListener.onBalanceShort(cost - balance);
                    return false;
                }
            }

            // Every tap after the first, in combo mode, restarts the countdown from 3 seconds.
            if (AppConfig.enableLogging && clickCount > 0) {
                // 取消之前的计时器倒计时
                TaskExecutor.getInstance().cancel(countdownTask);
                // 开始计时
                TaskExecutor.getInstance().post(startTask);
            }

            clickCount++;

            Logger2.info("combo_gift", "combo gift click, count=%d", clickCount);

            // Each accepted tap posts a GiftEntry for local display; without a user profile the
            // tap is counted but nothing is posted.
            if (AccountManager.getInstance().userProfile != null) {
                GiftEntry giftEntry = new GiftEntry();
                giftEntry.gift.senderUin = AccountManager.getInstance().userProfile.uin;
                giftEntry.gift.senderName = AccountManager.getInstance().userProfile.nickname;
                giftEntry.gift.giftId = gift.id;
                giftEntry.gift.totalPrice =gift.price* unitCount;
                giftEntry.gift.giftKey = gift.giftKey;
                giftEntry.gift.seq = timeSeq;
                giftEntry.gift.comboCount = clickCount;
                giftEntry.gift.giftSets = comboSender.unitCount;
                giftEntry.gift.giftNum = comboSender.unitCount;
                giftEntry.gift.giftType = 101;
                giftEntry.gift.senderHead = AccountManager.getInstance().userProfile.headLogoUrl;
                // The icon's screen position gives the displayed gift its starting point; this
                // reads comboPanel without a null check.
                View fromView = comboPanel.giftIcon;
                int[] location = new int[2];
                fromView.getLocationOnScreen(location);
                PointF fromPosition = new PointF(location[0], location[1]);
                giftEntry.gift.position = fromPosition;

                // The coin balance expected to remain after paying for this tap.
                giftEntry.count = balance - cost;
                NotificationCenter.getInstance().post(giftEntry);
            }

            return true;
        }

        /**
         * Returns whether the first tap was accepted; in combo mode ticking starts even if it was
         * refused.
         */
        public final boolean startCombo() {

            // The long field receives the current time truncated to an int.
            timeSeq = (int) System.currentTimeMillis();
            boolean success = tryClick();
            // In single-send mode the one tap goes out at once instead of waiting for ticks.
            if (AppConfig.enableLogging) {
                // 开始连击
                TaskExecutor.getInstance().postDelayed(tickTask, 1000);
            } else {
                //连击完成，按最后一次点击直接发送
                flushSend(true);
            }

            return success;
        }

        /**
         * Returns true when nothing is pending or the listener accepted the send, false on a coin
         * shortfall or a refused send.
         */
        final boolean flushSend(boolean flush) {
            if (sentCount >= clickCount) {
                return true;
            }

            // 检查余额
            if (selectedIndex >= 0 && selectedIndex < visibleGifts.size()) {
                // With no valid selection the coin check is skipped and the pending taps are
                // offered to the listener unchecked.
                GiftInfo gift = visibleGifts.get(selectedIndex);
                int cost = calcCost(gift, getPendingCount());
                int balance = GiftService.getInstance().getBalance();
                // Taps are cut to what the coins cover, then sent once more with flush false, so
                // the retry cannot cut and retry again.
                if (cost > 0 && balance < cost) {
                    if (clickListener != null) {
                        clickListener.onBalanceShort(cost - balance);
                        int consume = gift.price * unitCount;
                        // Rounds the shortfall up to whole taps: price 5 and unit 2 cost 10 per
                        // tap, so a shortfall of 27 removes (27+9)/10 = 3 taps.
                        int diff = (cost - balance + consume - 1) / consume;
                        // Never drops below sentCount, so taps already sent are not un-counted.
                        clickCount = Math.max(sentCount, clickCount - diff);
                        if (flush) {
                            flushSend(false);
                        }
                        return false;
                    }
                }
            }

            Logger2.info("combo_gift", "send gift, total=%d, send=%d", clickCount, clickCount - sentCount);

            // Not marking taps as sent on refusal keeps them pending for the next tick or flush.
            if (!clickListener.onGiftSend(CommonGiftView.this)) {
                return false;
            }

            sentCount = clickCount;

            return true;
        }

        /**
         * Stops every scheduled task of this session, then sends whatever is pending and resets.
         */
        public final void cancel() {
            TaskExecutor.getInstance().cancel(tickTask);
            TaskExecutor.getInstance().cancel(countdownTask);
            // Reads the startTask of the session in the comboSender field, which is this session
            // whenever cancel runs from resetItemView or the send button.
            TaskExecutor.getInstance().cancel(comboSender.startTask);

            flushSend(true);
            reset();
        }

        /**
         * onComboEnd fires only for sessions that registered a tap; unitCount and balance are
         * kept.
         */
        final void reset() {
            if (clickCount > 0) {
                if (clickListener != null) {
                    clickListener.onComboEnd(CommonGiftView.this);
                }
            }
            clickCount = 0;
            timeSeq = 0;

            sentCount = 0;
        }
    }

    /**
     * State 0 counts as idle; any other state marks the list as scrolling, which holds back the
     * scroll-over callback.
     */
    @Override
    public final void onScrollStateChanged(int scrollState) {
        if (scrollState == 0) {
            isScrolling = false;
        } else {
            isScrolling = true;
        }
    }

    private boolean isScrolling = false;

    int firstVisible = 0;

    int visibleCount = 0;

    /**
     * Records the visible range for the edge check in selectView; the panel hides once the
     * selection leaves that range and otherwise follows the item.
     */
    @Override
    public final void onScroll(int firstVisibleItem, int visibleItemCount) {
        firstVisible = firstVisibleItem;
        visibleCount = visibleItemCount;
        // 选中项滚出可见范围时隐藏连击面板
        if (comboPanel != null && selectedIndex != -1) {
            // The range test uses visibleCount, which was set from visibleItemCount just above.
            if (firstVisibleItem > selectedIndex || (firstVisibleItem + visibleCount - 1) < selectedIndex) {
                comboPanel.hide();
            }

            if (selectedView != null) {
                centerSelectedView();
            }
        }
    }

    /**
     * Puts the panel's centre over the selected item's on-screen centre: an item at x=300 and
     * 120px wide centres at 360, so a 200px panel is shifted to 260.
     */
    final void centerSelectedView() {
        int[] location = new int[2];
        selectedView.getLocationOnScreen(location);
        int x = location[0] + selectedView.getMeasuredWidth() / 2;

        // The panel is placed at its parent's left by BOTTOM gravity only, so translation alone
        // positions it horizontally.
        comboPanel.container.setTranslationX(x - comboPanel.container.getMeasuredWidth() / 2);
    }

    /**
     * Owns the floating panel views inflated into the container given to attachTo, plus their
     * click, tap and animation wiring.
     */
    final class ComboPanel {

        /**
         * A delayed switch to the counting layout, created once and cleared when it runs, so
         * repeated sends reuse it until then.
         */
        Runnable pendingTask;

        View rootLayout;

        View container;

        AutoFitTextView countText;

        ImageView giftIcon;

        TextView storeAmount;

        private TextView countView;

        View background;

        View sendButton;

        FrameLayout sendFrame;

        RoundColorProgressView progressView;

        LinearLayout countingLayout;// 连击时的界面

        LinearLayout giftInfoLayout;

        LinearLayout freeGiftLayout;

        /**
         * With a null parent nothing is inflated and every view field stays null.
         */
        ComboPanel(FrameLayout parent) {
            if (parent != null) {
                View layout = LayoutInflater.from(getContext()).inflate(R.layout.layout_combo_gift, null);
                this.rootLayout = layout;
                this.container = layout.findViewById(R.id.ll_pay_gift);
                this.countText = (AutoFitTextView) this.container.findViewById(R.id.tv_pay_gift_count);
                this.giftIcon = (ImageView) this.container.findViewById(R.id.iv_pay_gift_icon);
                this.storeAmount = (TextView) this.container.findViewById(R.id.tv_store_amount);
                this.background = layout.findViewById(R.id.bkg);
                this.sendButton = layout.findViewById(R.id.send);
                this.sendFrame = (FrameLayout) layout.findViewById(R.id.send_frame);
                this.progressView = (RoundColorProgressView) layout.findViewById(R.id.send_frame_bkg);
                this.countingLayout = (LinearLayout) layout.findViewById(R.id.send_frame_counting_ly);
                this.countView = (TextView) layout.findViewById(R.id.count_view);
                this.giftInfoLayout = (LinearLayout) layout.findViewById(R.id.gift_info_container);
                this.freeGiftLayout = (LinearLayout) layout.findViewById(R.id.free_gift_info_container);
                // The panel size is read from resources here, so comboWidth is 0 until a panel
                // exists.
                comboWidth=getResources().getDimensionPixelSize(R.dimen.gift_comb_width);
                comboTotalHeight=getResources().getDimensionPixelSize(R.dimen.gift_comb_total_height);
                // The panel is pinned to the parent's bottom; its horizontal place comes only from
                // the translation set by centerSelectedView.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(comboWidth, comboTotalHeight);
                params.gravity = Gravity.BOTTOM;
                container.setLayoutParams(params);
                parent.addView(layout);

                // A press of the send button either warns that the room has no host, presents a
                // flower for the special item, or starts a new ComboSender with the current count;
                // it only acts when ChannelManager.enabled is set.
                sendButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        RoomContext roomContext = RoomContext.getInstance();
                        if (roomContext.getRoomInfo() == null) {
                            UiUtil.showToast("当前无主播，无法送礼物", true);
                        } else if (ChannelManager.enabled) {
                            if (isSpecialSelected) {
                                balanceView.presentFlower();
                                resetSelection();
                            } else {
                                // A session still running is flushed and ended before the new one
                                // starts, so two senders never run at once.
                                if (comboSender != null) {
                                    comboSender.cancel();
                                    comboSender = null;
                                }
                                comboSender = new ComboSender(pendingCount);
                                // In single-send mode the gift is sent once and the selection
                                // closes immediately.
                                if (!AppConfig.enableLogging) {
                                    comboSender.startCombo();
                                    resetSelection();
                                } else {

                                    // If the first tap is refused the panel stays in its
                                    // choose-and-send state.
                                    if (comboSender.startCombo()) {
                                        final ComboPanel panel = comboPanel;
                                        panel.sendFrame.setVisibility(View.VISIBLE);

                                        // 发送按钮圆环放大动画
                                        RoundColorProgressView progress = panel.progressView;
                                        // Ends a running ring animation first so two animators
                                        // never drive the same view.
                                        if (progress.animator != null && progress.animator.isStarted()) {
                                            progress.animator.end();
                                        }
                                        progress.mode = 1003;
                                        progress.direction = 1;
                                        progress.animator = ValueAnimator.ofFloat(0.3F, 1.0F).setDuration(100L);
                                        progress.animator.addUpdateListener(new RoundColorProgressView.GrowUpdateListener(progress));
                                        progress.animator.setInterpolator(new LinearInterpolator());
                                        progress.animator.start();
                                        // A switch already queued is reused rather than
                                        // duplicated, but it is still posted again below.
                                        if (panel.pendingTask == null) {
                                            panel.pendingTask = new Runnable() {

                                                @Override
                                                public void run() {
                                                    // The counting layout replaces the info, button and
                                                    // count, and the countdown starts only after this
                                                    // 100ms switch.
                                                    panel.giftInfoLayout.setVisibility(View.INVISIBLE);
                                                    panel.sendButton.setVisibility(View.INVISIBLE);
                                                    panel.background.setVisibility(View.INVISIBLE);
                                                    panel.countText.setVisibility(View.INVISIBLE);
                                                    panel.countingLayout.setVisibility(View.VISIBLE);

                                                    // The session may have ended during the delay; then
                                                    // no countdown starts.
                                                    if( comboSender!=null) {
                                                        TaskExecutor.getInstance().post(comboSender.startTask);
                                                    }
                                                    panel.pendingTask = null;
                                                }
                                            };
                                        }

                                        TaskExecutor.getInstance().postDelayed(panel.pendingTask, 100);
                                    }
                                }
                            }
                        }

                        // Runs after every press, whichever branch was taken, to refresh the store
                        // label and count against current balances.
                        updateSendCount(pendingCount, 1);
                    }
                });

                // Tapping the gift info opens the count dialog for normal gifts; its result
                // returns through onCountSelected.
                giftInfoLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Needs a FragmentManager from attachTo and a normal gift selected; the
                        // special item has no count choice.
                        if (fragmentManager != null && !isSpecialSelected && selectedIndex >= 0) {
                            CountSelectorDialog dialog = new CountSelectorDialog();
                            dialog.listener = CommonGiftView.this;
                            GiftInfo gift = visibleGifts.get(selectedIndex);
                            if (gift != null) {
                                dialog.multiplier = gift.price;
                            }
                            // The dialog is new on each tap, so these checks pass and
                            // executePendingTransactions shows it at once.
                            if (!dialog.isAdded() && !dialog.isRemoving() && !dialog.isVisible()) {
                                dialog.show(fragmentManager, "count");
                                fragmentManager.executePendingTransactions();
                            }
                        }
                    }
                });

                // Each release on the ring during a combo is one more tap: the panel pulses and
                // tryClick counts it.
                progressView.setActionUpListener(new RoundColorProgressView.ActionUpListener() {
                    @Override
                    public void onActionUp() {
                        if (container != null) {
                            container.clearAnimation();
                            com.facebook.rebound.Spring mSpring = mSpringSystem.createSpring();
                            mSpring.addListener(new com.facebook.rebound.SimpleSpringListener() {
                                @Override
                                public void onSpringUpdate(com.facebook.rebound.Spring spring) {
                                    float value = (float) spring.getCurrentValue();
                                    // The spring runs from 0 to 0.1, so the panel scales from 0.9
                                    // back up to 1.0.
                                    container.setScaleX(value + 0.9f);
                                    container.setScaleY(value + 0.9f);
                                }
                            });
                            mSpring.setEndValue(0.1D);

                            // The tap's result is ignored here; a refused tap only shows its
                            // message.
                            if (comboSender != null) {
                                comboSender.tryClick();
                            }
                        }
                    }
                });
            }
        }

        final void setNumCount(int count) {
            countText.setText(String.valueOf(count));
        }

        /**
         * Zero or negative stock hides the label instead of showing an amount.
         */
        final void setNumStoreBalance(int balanceStore) {
            if (balanceStore <= 0) {
                storeAmount.setVisibility(View.GONE);
            } else {
                storeAmount.setText(getContext().getString(R.string.gift_amount_left_text, balanceStore));
                storeAmount.setVisibility(View.VISIBLE);
            }
        }

        final void setCountText(int v) {
            countView.setText(String.format("%d", v));
        }

        final void setGiftIcon(int resId) {
            giftIcon.setImageResource(resId);
        }

        /**
         * Only the panel container hides; the selected item stays invisible until resetItemView
         * restores it.
         */
        final void hide() {
            container.setVisibility(View.GONE);
        }

        /**
         * Called on detach and before a panel is replaced; cancelling pendingTask stops a queued
         * switch that would touch released views.
         */
        final void release() {
            if (progressView.animator != null && progressView.animator.isStarted()) {
                progressView.animator.end();
            }
            if (progressView.mCache != null && !progressView.mCache.isRecycled()) {
                progressView.mCache.recycle();
                progressView.mCache = null;
            }
            if (progressView.mMask != null && !progressView.mMask.isRecycled()) {
                progressView.mMask.recycle();
                progressView.mMask = null;
            }
            progressView.setActionUpListener(null);

            if (pendingTask != null) {
                TaskExecutor.getInstance().cancel(pendingTask);
            }
        }

        /**
         * Runs the ring countdown over duration milliseconds, ending any ring animation still
         * running.
         */
        final void startCountAnim(int duration) {
            long animDuration = duration;
            if (progressView.animator != null && progressView.animator.isStarted()) {
                progressView.animator.end();
            }
            progressView.mode = 1003;
            progressView.direction = 2;
            progressView.animator = ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(animDuration);
            progressView.animator.addUpdateListener(new RoundColorProgressView.CountDownUpdateListener(progressView));
            progressView.animator.setInterpolator(new LinearInterpolator());
            progressView.animator.start();
        }
    }

    /**
     * 获取礼物图标显示参数，使用统一的显示参数，便于缓存
     *
     * @return 礼物图标显示参数
     */
    public DisplayImageOptions getGiftDisplayImageOptions() {
        // Built on the first call and reused, so every icon load in the list and the panel shares
        // one options object.
        if (this.giftImageOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

            builder.showImageOnFail(R.drawable.gift_default);
            builder.showImageOnLoading(R.drawable.gift_default);

            builder.cacheInMemory(true);
            builder.cacheOnDisk(true);

            this.giftImageOptions = builder.build();
        }
        return this.giftImageOptions;
    }

    private DisplayImageOptions giftImageOptions;

    /**
     * Unlimited gifts report Integer.MAX_VALUE so they always pass the positive-count checks.
     */
    private static int getMaxCount(GiftInfo gift) {
        return gift.unlimited ? Integer.MAX_VALUE : GiftService.getInstance().getStoreBalance((int)gift.id);
    }

    /**
     * Pay type 3 needs a guardian unlock for the current room; every gift also needs stock or to
     * be unlimited.
     */
    public static boolean isGiftAvailable(GiftInfo gift) {
        RoomContext context=RoomContext.getInstance();
        long roomId=context.getRoomInfoId();
        // Unlike the visibility test in refreshGiftList, an unlock alone is not enough here, so an
        // unlocked gift with no stock shows but is grayed.
        return (gift.payType != 3 || GuardianGiftManager.getInstance().isGiftUnlocked(roomId, gift.id))
                && getMaxCount(gift) > 0;
    }

    public void setOnScrollOverListener(OnScrollOverListener l) {
        this.scrollOverListener = l;
    }

    /**
     * Keeps the last raw touch point and the direction of the latest move step between touch
     * events.
     */
    CompatUtils.TouchTracker touchTracker = new CompatUtils.TouchTracker();

    /**
     * Consumes every event once the list has children, after the list itself has handled it, and
     * uses the movement only to detect a drag past the end.
     */
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        super.onTouchEvent(me);
        // An empty list reports the event as unhandled.
        if (getChildCount() == 0) {
            return false;
        }

        // 记录手指滑动方向
        CompatUtils.TouchTracker tracker = this.touchTracker;
        // Directions are reset on each move, so they describe only the step since the previous
        // move event.
        if (me.getAction() == MotionEvent.ACTION_MOVE) {
            tracker.resetDirection();
            // A last position of 0,0 means no earlier move was recorded, so the first move only
            // stores a point.
            if (tracker.lastX != 0.0F && tracker.lastY != 0.0F) {
                // Steps of 30 pixels or less in either axis set no direction.
                if (me.getRawX() - tracker.lastX > 30.0F) {
                    tracker.movedRight = true;
                } else if (tracker.lastX - me.getRawX() > 30.0F) {
                    tracker.movedLeft = true;
                }
                if (me.getRawY() - tracker.lastY > 30.0F) {
                    tracker.movedDown = true;
                } else if (tracker.lastY - me.getRawY() > 30.0F) {
                    tracker.movedUp = true;
                }
            }
            tracker.lastX = me.getRawX();
            tracker.lastY = me.getRawY();
        } else {
            // Any non-move event, such as down or up, clears the stored point and directions.
            tracker.lastX = 0.0F;
            tracker.lastY = 0.0F;
            tracker.resetDirection();
        }

        // A leftward step while the last adapter position is on screen may mean the user is
        // pulling past the end.
        if (touchTracker.movedLeft && (getLastVisiblePosition() == getCount() - 1)) {

            // The check runs in a posted task, after this event has been handled, and looks at
            // where the last child is at that time.
            TaskExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    // 最后一个被显示了出来
                    final View item = getChildAt(getChildCount() - 1);
                    // Fires only when the last child's right edge is inside the list and no fling
                    // or scroll is running.
                    if (item != null && item.getRight() <= getWidth()) {
                        if (!isScrolling && scrollOverListener != null) {
                            OnScrollOverListener l = scrollOverListener;
                            l.onScrollOver();
                        }
                    }
                }
            });
        }

        return true;
    }
}
