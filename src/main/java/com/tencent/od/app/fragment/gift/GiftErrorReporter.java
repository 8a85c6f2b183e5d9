/*
 * Shows a bottom-sheet panel for sending a gift in one room, stacking four layers in one
 * FrameLayout: the gift list, a receiver picker, a count picker and a typed count entry.
 * displayState records which layer is up, and setDisplayState animates from one layer to another.
 * Static pending fields keep the last chosen seat and count for the last room, so newInstance for
 * that same room passes them back through the arguments bundle. The end of the slide-in animation
 * then reapplies them. onOkToGift checks the gift view's params, finds whoever now sits in the
 * chosen seat and calls the repository's sendGift, showing dialogs for its balance and stock
 * exceptions. Back presses go through hideAnimated, which steps back one layer before closing.
 */
package com.tencent.od.app.fragment.gift;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AndroidRuntimeException;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tencent.hydevteam.common_gift.concept.CannotAffordException;
import com.tencent.od.app.GiftCountInputEvent;
import com.tencent.od.app.dialog.CommonDialog;
import com.tencent.od.app.fragment.gift.fixedlayout.FixedLayout;
import com.tencent.od.app.fragment.gift.fixedlayout.FixedViewHolder;
import com.tencent.od.app.fragment.gift.fixedlayout.OnHolderClickedListener;
import com.tencent.od.app.fragment.gift.fixedlayout.OnHolderSelectedListener;
import com.tencent.od.app.gift2.PayActivity;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.eventcenter.EventListener;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.dating.OdRoom;
import com.tencent.od.kernel.dating.Seat;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.od.kernel.usermgr.UserInfo;
import com.tencent.resources.ResourceIds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts both as the dialog that owns all the layered views and as the gift view's handler for its
 * recharge, send, pick-receiver and pick-count buttons.
 */
public final class GiftErrorReporter extends BottomSheetDialogFragment implements ODGiftViewNeo.OnOperationButtonClickListener {
    /**
     * Created in getBodyView. Every sub view is later added to it with MATCH_PARENT, so each new
     * one draws above the gift view, and visibility alone decides what the user sees.
     */
    private FrameLayout mContainer;
    /**
     * Set only when the attached activity or context implements Refreshable, and cleared in
     * onDetach. onOkToGift refreshes it after sending a gift that is not free.
     */
    private Refreshable mHost;

    /**
     * Built in getBodyView and read by nearly every other method and callback, which therefore
     * assume getBodyView has already run.
     */
    ODGiftViewNeo giftView;

    /**
     * Created lazily, the first time a count entry priced 0 is clicked or selected, and then
     * reused for later typed counts.
     */
    ODGiftInputCountView inputCountView;

    /**
     * Created on the first onSelectUser call that finds at least one seated user, and kept for the
     * rest of the dialog's life.
     */
    private ODGiftSelectUserView userSelectView;

    /**
     * Created on the first onSelectCount call for any gift other than id 9999. Its starting index
     * is set only at that moment.
     */
    private ODGiftSelectCountView countSelectView;

    // 0: gift list, 1: user select, 2: count select, 3: count input
    private int displayState = 0;

    /**
     * Static, so it is shared by every instance in the process. It names the room the pending
     * values belong to and stays -1 until updateSelectedSeat or updateSelectedGiftCount first
     * runs.
     */
    private static long lastRoomId = -1;

    /**
     * A value of -1 means nothing is pending. These are overwritten each time the user picks a
     * seat or count, and newInstance passes them on only when it is asked for the same room.
     */
    private static int pendingSeatType = -1;
    private static int pendingSeatId = -1;
    private static int pendingGiftCount = -1;

    /**
     * Filled from the arguments in onCreate, which throws unless the value is positive.
     */
    long roomId = -1;

    // 记录在未点确定时退出时的选中的麦位id
    private int seatType = -1;
    /**
     * Copied from the arguments and read when the slide-in ends to reselect the receiver. When
     * both this and seatType are -1, no match is attempted.
     */
    private int seatId = -1;

    // 记录在未点确定时退出时的选中gift count
    private int giftCount = -1;

    /**
     * Older entry point that the framework calls with an Activity. Both onAttach overloads run the
     * same instanceof check, so mHost is set whichever one the platform version calls.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof Refreshable)
            this.mHost = (Refreshable)activity;
    }

    /**
     * Dropping mHost here means a send that happens after detach skips the host refresh instead of
     * reaching an activity this fragment no longer belongs to.
     */
    @Override
    public void onDetach() {
        this.mHost = null;
        super.onDetach();
    }

    /**
     * Newer Context-based attach. It repeats the Refreshable check so the host is found on
     * platform versions that call only this overload.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        if (context instanceof Refreshable)
            this.mHost = (Refreshable)context;
    }

    /**
     * Hands the pending selection to the new dialog only when roomId equals the last room.
     * Example: the user picks seat type 1, id 2 in room 42 and closes the panel. newInstance(42)
     * then stores 1 and 2 in the arguments, while newInstance(43) stores -1 for seat type, seat id
     * and count.
     */
    public static GiftErrorReporter newInstance(long roomId) {
        GiftErrorReporter instance;
        if (roomId == lastRoomId) {
            instance = createInstance(roomId, pendingSeatType, pendingSeatId, pendingGiftCount);
        } else {
            instance = createInstance(roomId, -1, -1, -1);
        }

        return instance;
    }

    /**
     * Rejects a non-positive room id when the dialog is created, before it is ever shown. Putting
     * the values in a Bundle lets them survive the fragment being rebuilt by the framework.
     */
    private static GiftErrorReporter createInstance(long roomId, int seatType, int seatId, int giftCount) {
        if (roomId <= 0) {
            throw new AndroidRuntimeException("invalid room id : " + roomId);
        }

        GiftErrorReporter dialog = new GiftErrorReporter();
        Bundle bundle = new Bundle();

        bundle.putLong("room_id", roomId);

        bundle.putInt("seat_type", seatType);
        bundle.putInt("seat_id", seatId);
        bundle.putInt("gift_count", giftCount);

        dialog.setArguments(bundle);

        return dialog;
    }

    /**
     * Reads the room, seat and count back from the arguments, using the static pending values as
     * defaults for any missing key. With no arguments at all, roomId stays -1 and the check below
     * throws, so instances must come from newInstance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            roomId = bundle.getLong("room_id", roomId);

            seatType = bundle.getInt("seat_type", pendingSeatType);
            seatId = bundle.getInt("seat_id", pendingSeatId);

            giftCount = bundle.getInt("gift_count", pendingGiftCount);
        }

        if (roomId <= 0) {
            throw new AndroidRuntimeException("invalid room id : " + roomId);
        }
    }

    /**
     * Uses adjustResize so that the soft keyboard raised for the count input resizes the dialog
     * window instead of covering the input. The null check skips this when there is no dialog.
     */
    @Override
    protected void applyWindowLayout(Dialog dialog) {
        super.applyWindowLayout(dialog);

        if (dialog != null) {
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    /**
     * WRAP_CONTENT lets the sheet's height follow whichever layer is currently visible.
     */
    @Override
    protected int getContentHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * Listens at priority 1 only between onStart and onStop. The matching unregistration keeps a
     * stopped dialog from handling gift-list or balance events.
     */
    @Override
    public void onStart() {
        super.onStart();

        ODServices.registerEventWithPriority("event_gift_list_updated", 1, eventListener);
        ODServices.registerEventWithPriority("event_balance_updated", 1, eventListener);
    }

    @Override
    public void onStop() {
        super.onStop();

        ODServices.unregisterEvent("event_gift_list_updated", eventListener);
        ODServices.unregisterEvent("event_balance_updated", eventListener);
    }

    /**
     * Builds the container and gift view and fills the gift list with tab filtering on. The
     * starting balance comes from the plugin's getBalance, or is 1 when the plugin is absent.
     */
    @Override
    protected View getBodyView() {
        Context context = getActivity();
        mContainer = new FrameLayout(context);

        GiftRepository service = ODServices.getPlugin(ODGiftManager.class);
        if (service != null) {
            int balance = service.getBalance();
            giftView = new ODGiftViewNeo(context, balance);
        } else {
            giftView = new ODGiftViewNeo(context, 1);
        }
        giftView.setBackgroundResource(ResourceIds.Color.app_common_bg_color);
        giftView.setOnOperationButtonClickListener(this);
        // Selecting a free gift shows its stock at the current elapsed time as the count and
        // clears the count picker with index -1. Deselecting a free gift reverts the count text to
        // the entry found for 9, or to 0 when there is none.
        giftView.setOnGiftSelectedListener(new ODGiftViewNeo.OnGiftItemListener() {
            @Override
            public void onGiftSelectionChanged(ODGift gift, boolean isSelected) {
                if (isSelected) {
                    if (gift.isFree()) {
                        int count = gift.ownedCount(SystemClock.elapsedRealtime());
                        giftView.setGiftCountText(count, String.valueOf(count));
                        if (countSelectView != null) {
                            countSelectView.selectIndex(-1);
                        }
                        ODLog.logDebug("ODGiftFragmentNeo", "free gift is selected, current stock = " + count);
                    }
                } else {
                    if (gift.isFree()) {
                        ODGiftSelectCountView.SelectCountData selectCountData =
                                ODGiftSelectCountView.findCountData(9);
                        if (selectCountData != null) {
                            giftView.setGiftCountText(selectCountData.price, selectCountData.displayText);
                        } else {
                            giftView.setGiftCountText(0, "0");
                        }
                    }
                }
            }
            // Tapping the gift that is already selected re-reads its stock, so the count shown
            // follows a stock that changes over time.
            @Override
            public void onGiftTapped(ODGift gift) {
                ODGift selectedItem = giftView.getSelectedGiftItem();
                if (gift.equals(selectedItem)) {
                    int count = gift.ownedCount(SystemClock.elapsedRealtime());
                    giftView.setGiftCountText(count, String.valueOf(count));
                    ODLog.logDebug("ODGiftFragmentNeo", "free gift is selected and updating, new stock = " + count);
                }
            }
        });

        // Added first, so every sub view added later stacks above it in the FrameLayout.
        mContainer.addView(giftView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        updateGiftList(true);

        return mContainer;
    }

    /**
     * Restores the saved selection when the slide-in ends, not when the dialog is built. Each
     * restored value is written back through updateSelectedSeat and updateSelectedGiftCount, so
     * the pending statics match what the panel now shows.
     */
    @Override
    protected Animation createSlideInAnimation() {
        Animation anim = super.createSlideInAnimation();
        if (anim != null) {
            anim.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);

                    // 恢复礼物左上方的选择座位
                    List<ODGiftSelectUserView.SelectUserData> users = getSeatUsers(roomId);
                    ODGiftSelectUserView.SelectUserData currentCatch = null;
                    // The list can hold null padding from buildSeatUserList, hence the null check.
                    // The search is skipped when both seatType and seatId are -1.
                    if (users.size() > 0 && (seatType != -1 || seatId != -1)) {
                        for (ODGiftSelectUserView.SelectUserData data : users) {
                            if (data != null && data.type == seatType && data.seatId == seatId) {
                                currentCatch = data;
                                break;
                            }
                        }
                    }

                    if (currentCatch != null) {
                        updateSelectedSeat(roomId, seatType, seatId);

                        giftView.setReceiverInfo(currentCatch.user.getUserId(),
                                currentCatch.type,
                                currentCatch.seatId,
                                currentCatch.userName,
                                currentCatch.displayName);
                    } else {
                        // No saved seat is now occupied, so the pending seat is cleared to -1/-1
                        // and a stale seat will not come back on the next open.
                        updateSelectedSeat(roomId, -1, -1);

                        giftView.setReceiverInfo(0, 0, 0, "", "请选择赠送对象");
                    }

                    // 恢复礼物左下方的选择数量
                    ODGiftSelectCountView.SelectCountData selectCountData = getSelectedCountData();
                    if (selectCountData != null) {
                        updateSelectedGiftCount(roomId, selectCountData.price);
                        giftView.setGiftCountText(selectCountData.price, selectCountData.displayText);
                    } else if (giftCount >= 0) {
                        updateSelectedGiftCount(roomId, giftCount);
                        giftView.setGiftCountText(giftCount, String.valueOf(giftCount));
                    } else {
                        updateSelectedGiftCount(roomId, 0);
                        giftView.setGiftCountText(0, "0");
                    }

                    // Views may only be touched on the main thread, so off that thread the balance
                    // update is posted to giftView. This path calls getGiftCount(true), while the
                    // balance event handler calls it with false.
                    final GiftRepository repository = ODServices.getPlugin(ODGiftManager.class);
                    ODLog.logDebug("ODGiftFragmentNeo", "updateBalance");
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        giftView.setBalance(repository.getGiftCount(true));
                    } else {
                        giftView.post(new Runnable() {
                            @Override
                            public void run() {
                                giftView.setBalance(repository.getGiftCount(true));
                            }
                        });
                    }
                }
            });
        }

        return anim;
    }

    /**
     * Looks up the count entry for giftCount, or for 9 when giftCount is unset (-1). Either lookup
     * may return null, and callers then fall back.
     */
    private ODGiftSelectCountView.SelectCountData getSelectedCountData() {
        ODGiftSelectCountView.SelectCountData retVal = null;

        if (giftCount != -1) {
            retVal = ODGiftSelectCountView.findCountData(giftCount);
        } else {
            retVal = ODGiftSelectCountView.findCountData(9);
        }

        return retVal;
    }

    /**
     * A call for a different room first clears all three pending values, so a count picked in the
     * old room is not carried over. Example: with lastRoomId 42 and a pending count of 10,
     * updateSelectedSeat(43, 1, 2) leaves seat 1/2 and count -1 pending for room 43.
     */
    public static void updateSelectedSeat(long roomId, int seatType, int seatId) {
        ODLog.logDebug("ODGiftFragmentNeo", "updateSelectedSeatInfo, room=" + roomId + ", seatType=" + seatType + ", seatId=" + seatId);

        if (lastRoomId != roomId) {
            // 切换房间，并且没有点确定
            pendingSeatType = -1;
            pendingSeatId = -1;
            pendingGiftCount = -1;
        }

        lastRoomId = roomId;

        pendingSeatType = seatType;
        pendingSeatId = seatId;
    }

    /**
     * Applies the same room-switch reset as updateSelectedSeat, then records only the count.
     * Callers pass -1 when the count picker loses its selection.
     */
    public static void updateSelectedGiftCount(long roomId, int giftCount) {
        ODLog.logDebug("ODGiftFragmentNeo", "updateSelectedGiftCount, room=" + roomId + ", giftCount=" + giftCount);

        if (lastRoomId != roomId) {
            pendingSeatType = -1;
            pendingSeatId = -1;
            pendingGiftCount = -1;
        }

        lastRoomId = roomId;
        pendingGiftCount = giftCount;
    }

    /**
     * ARGB value: an alpha of 0x9A (154 of 255, about 60 percent opaque) over black.
     */
    @Override
    protected int getMaskColor() {
        return 0x9A000000;
    }

    /**
     * Replaces the pager adapter's gifts on the main thread, then selects
     * giftView.defaultSelectedGiftId if that id is in the new list. Called with filtering from
     * getBodyView and without filtering on list-updated events.
     */
    private void updateGiftList(boolean needFilterByTab) {
        ODLog.logDebug("ODGiftFragmentNeo", "updateGiftListView");
        GiftRepository service = ODServices.getPlugin(ODGiftManager.class);
        List<ODGift> gifts = service.getGifts(needFilterByTab);
        GiftPagerAdapter adapter = giftView.pagerAdapter;
        ODLog.logDebug("GiftPagerAdapter", "updateGiftList : size = " + gifts.size());
        GiftPagerAdapter.ensureMainThread();
        // When the old and new lists are both empty, the adapter is not notified.
        if (!adapter.gifts.isEmpty() || !gifts.isEmpty()) {
            adapter.gifts.clear();
            adapter.gifts.addAll(gifts);
            adapter.notifyDataSetChanged();
        }

        // select the gift that was requested as default, if it is in the new list
        int selectedIndex = -1;
        ODGift selectedGift = null;
        if (giftView.defaultSelectedGiftId > 0) {
            for (int index = 0; index < gifts.size(); index++) {
                if (gifts.get(index).id == giftView.defaultSelectedGiftId) {
                    selectedIndex = index;
                    selectedGift = gifts.get(index);
                    break;
                }
            }
        }
        // The default id is cleared even when no gift matched, so it applies at most once and
        // later list updates do not reselect it.
        giftView.defaultSelectedGiftId = -1;
        if (selectedIndex != -1) {
            ODLog.logDebug("ODGiftViewNeo", "match default selected gift id, select it : " + selectedIndex);
            giftView.onGiftSelected(selectedIndex, selectedGift);
        }
    }

    /**
     * Opens the payment screen and reports a recharge click with the current user's role in this
     * room.
     */
    @Override
    public void onRecharge() {
        ODLog.logDebug("ODGiftFragmentNeo", "onRechargeButtonClicked");
        PayActivity.start(getActivity());
        KernelFacade.reportChecked("click", roomId,
                    KernelFacade.getCurrentUserRole(roomId), 0, "recharge", null);
    }

    /**
     * Validates in a fixed order (receiver, then gift, then count), and only the first failure
     * produces a tip. A non-positive count on gift 9999 gets its own waiting tip instead of the
     * generic invalid-count tip.
     */
    @Override
    public void onOkToGift() {
        ODLog.logDebug("ODGiftFragmentNeo", "onSendGiftButtonClicked");

        Context context = getActivity();
        // 服务端判断用户余额是否足够
        ODGiftViewNeo.SendGiftParams params = giftView.getParams();
        int tipRes = 0;
        if (params.userId <= 0) {
            tipRes = ResourceIds.Str.od_send_gift_touid_invalid;
        } else if (params.giftId <= 0) {
            tipRes = ResourceIds.Str.od_send_gift_id_invalid;
        } else if (params.giftCount <= 0) {
            if (params.giftId == 9999) {
                tipRes = ResourceIds.Str.od_send_gift_free_waiting;
            } else {
                tipRes = ResourceIds.Str.od_send_gift_count_invalid;
            }
        }

        // A tipRes of 0 means every check passed. Any set value is a string resource id, so it is
        // greater than 0 and only a toast is shown.
        if (tipRes > 0) {
            // 开发者或者逻辑错误的问题，一律做toast提示，不弹出切换到礼物对话框
            if (tipRes == ResourceIds.Str.od_send_gift_free_waiting) {
                // Remaining time is 180000 ms minus the time since freeAt. Example: freeAt 100000
                // and now 160000 give 60000 passed and 120000 remaining, so the toast shows 120.
                // At 1000 ms or less no toast appears, but the method still returns.
                long currentTime = SystemClock.elapsedRealtime();
                ODGiftManager service = ODServices.getPlugin(ODGiftManager.class);
                ODGift freeGift = service.getGift(9999);
                if (freeGift != null && freeGift.ownedCount(currentTime) == 0) {
                    long totalCooldownInMs = 3 * 60 * 1000;
                    long passedTimeInMs = currentTime - freeGift.freeAt;
                    long remainCooldownInMs = totalCooldownInMs - passedTimeInMs;
                    if (remainCooldownInMs > 1000) {
                        String tip = context.getString(tipRes, remainCooldownInMs / 1000);
                        Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
                    }

                    return;
                } else {
                    // The gift is missing or still has stock, so the waiting tip does not fit and
                    // the generic invalid-count tip is shown instead.
                    tipRes = ResourceIds.Str.od_send_gift_count_invalid;
                }
            }

            String tip = context.getString(tipRes);
            Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();

        } else {
            // When no seat is occupied, the send press does nothing.
            List<ODGiftSelectUserView.SelectUserData> users = getSeatUsers(roomId);

            if (users.size() > 0) {
                // 送礼物
                OdRoom room = KernelFacade.findRoom(roomId);
                if (room != null && room.getDatingRoom() != null) {
                    // Looks the seat up again by type and id, because the occupant may have
                    // changed since the receiver was picked.
                    Seat seat = room.getDatingRoom().findUser(params.type, params.seatId);
                    if (seat == null) {
                        Toast.makeText(context, "这个位置上没有嘉宾", Toast.LENGTH_SHORT).show();
                    } else {
                        IODUser user = seat.getUser();
                        if (user == null) {
                            Toast.makeText(context, "这个位置上没有嘉宾", Toast.LENGTH_SHORT).show();
                        } else {
                            // 日志记录乱入
                            if (user.getUserId() != params.userId) {
                                ODLog.logError("ODGiftFragmentNeo", "the user of the indicated seat was changed, send gift to the current one !");
                            }

                            UserInfo from = KernelFacade.getLoginUserInfo();
                            // Needs the logged-in user for the sender id and nickname. On success
                            // the panel hides before the request is sent. The failure dialogs are
                            // static and use the current activity, so they do not depend on this
                            // fragment being shown.
                            if (from != null) {
                                // 注意：要使用麦位下的用户id，因为即使对应麦位上的切换了用户id，但方法的入参使用的还是切换之前的，这就出现了不一致
                                long targetId = user.getUserId();

                                // exit dialog
                                hide();

                                // start to send request
                                GiftRepository repository = ODServices.getPlugin(ODGiftManager.class);
                                try {
                                    repository.sendGift(roomId, from.getUserId(),
                                            targetId,
                                            from.getNickname(),
                                            params.userName,
                                            params.giftId, params.giftCount);

                                    // Only a gift that is not free, with a host still attached,
                                    // triggers the host refresh.
                                    ODGift gift = repository.getGift(params.giftId);
                                    if (!gift.isFree() && mHost != null) {
                                        mHost.refresh();
                                    }
                                } catch (CannotAffordException e) {
                                    // Raised by sendGift when the balance cannot cover the gift,
                                    // and shown as a dialog that leads to recharging.
                                    showNotEnoughBalanceDialog();
                                } catch (ODGiftManager.StockNotEnoughException e) {
                                    // Raised by sendGift when stock is too low for the count, and
                                    // shown as a dialog that asks for another count.
                                    showStockInsufficientDialog();
                                }
                            } else {
                                // Without a logged-in user no send is made, and a generic failure
                                // toast is shown.
                                ODLog.logError("ODGiftFragmentNeo", "can not get self, send gift failed !");
                                String tip = context.getString(ResourceIds.Str.od_send_gift_failed);
                                Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    // The room or its dating room is missing, so the same failure toast is shown.
                    String tip = context.getString(ResourceIds.Str.od_send_gift_failed);
                    Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Builds the receiver picker once, then on every call loads a fresh seat list, preselects the
     * entry matching the current params and switches to layer 1. With no seated users it shows a
     * toast and stays on the current layer.
     */
    @Override
    public void onSelectUser() {
        ODLog.logDebug("ODGiftFragmentNeo", "onSelectUserButtonClicked");

        List<ODGiftSelectUserView.SelectUserData> users = getSeatUsers(roomId);
        if (users.size() > 0) {

            if (userSelectView == null) {
                userSelectView = new ODGiftSelectUserView(getActivity());
                userSelectView.setOnBackPressListener(new ODGiftSelectUserView.BackPressListener() {
                    @Override
                    public void onBackPressed(ODGiftSelectUserView userSelectView) {
                        // Back from the picker returns to the gift list and keeps whatever
                        // selection was made.
                        onSubViewBack(userSelectView);
                    }
                });
                userSelectView.setOnHolderClickedListener(new OnHolderClickedListener() {
                    @Override
                    public void onHolderClicked(int itemIndex) {
                        // Clicking any entry closes the picker. The receiver itself is recorded by
                        // the selection listener below.
                        onSubViewBack(userSelectView);
                    }
                });
                userSelectView.setOnHolderSelectedListener(new OnHolderSelectedListener() {
                    @Override
                    public void onHolderSelected(FixedViewHolder viewHolder, int itemIndex, boolean isSelected) {
                        // A new selection updates the pending seat and the gift view's receiver.
                        // Deselection, or a selection with no data, clears the pending seat to
                        // -1/-1 and leaves the receiver text as it was.
                        if (isSelected) {
                            ODGiftSelectUserView.SelectUserData selectedData = userSelectView.getSelectedData();
                            if (selectedData != null) {
                                updateSelectedSeat(roomId, selectedData.type, selectedData.seatId);

                                giftView.setReceiverInfo(selectedData.user.getUserId(),
                                        selectedData.type,
                                        selectedData.seatId,
                                        selectedData.userName,
                                        selectedData.displayName);
                            } else {
                                updateSelectedSeat(roomId, -1, -1);
                            }
                        } else {
                            updateSelectedSeat(roomId, -1, -1);
                        }
                    }
                });
                mContainer.addView(userSelectView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }

            // load user list & select one
            ODGiftSelectUserView mSelectUserList = userSelectView;

            ODGiftSelectUserView.SelectUserAdapter adapter =
                    (ODGiftSelectUserView.SelectUserAdapter)mSelectUserList.getAdapter();

            // The adapter is created only once and then reused, and setUsers refreshes it on each
            // call.
            if (adapter == null) {
                adapter = mSelectUserList.new SelectUserAdapter(mSelectUserList.getContext());
                mSelectUserList.setAdapter(adapter);
            }
            adapter.setUsers(users);

            ODGiftViewNeo.SendGiftParams params = giftView.getParams();

            // select a user
            int seatType = params.type;
            int seatId = params.seatId;

            // When the current receiver's seat is not in the new list, index -1 clears the
            // picker's selection.
            boolean found = false;
            for (int index = 0; index < users.size(); ++index) {
                ODGiftSelectUserView.SelectUserData userData = users.get(index);

                if (userData != null && userData.type == seatType && userData.seatId == seatId) {
                    // select the user
                    mSelectUserList.selectIndex(index);
                    found = true;
                    break;
                }
            }

            if (!found) {
                mSelectUserList.selectIndex(-1);
            }

            setDisplayState(1);
        } else {
            Toast.makeText(getActivity(), "当前场上没有嘉宾或主持人", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Gift 9999 is refused with a toast. For any other gift, the count picker is built once, given
     * the selected gift's price (0 when none) and shown as layer 2.
     */
    @Override
    public void onSelectCount() {
        ODLog.logDebug("ODGiftFragmentNeo", "onSelectCountButtonClicked");

        ODGiftViewNeo.SendGiftParams params = giftView.getParams();

        // 免费礼物选其他数量，提示用户必须全部送出
        if (params.giftId == 9999) {
            Toast.makeText(getActivity(), "免费礼物只能一次全部送出", Toast.LENGTH_SHORT).show();
        } else {

            if (countSelectView == null) {
                countSelectView = new ODGiftSelectCountView(getActivity());

                // The starting index comes from isValidPosition for the current count, but only
                // when the view is first created. Later opens keep the picker's own selection.
                int index = ODGiftSelectCountView.isValidPosition(params.giftCount);
                countSelectView.selectIndex(index);

                countSelectView.setOnBackPressListener(new ODGiftSelectCountView.BackPressListener() {
                    @Override
                    public void onBackPressed(ODGiftSelectCountView selectCountView) {
                        onSubViewBack(selectCountView);
                    }
                });
                countSelectView.setOnHolderClickedListener(new OnHolderClickedListener() {
                    @Override
                    public void onHolderClicked(int itemIndex) {
                        // Every click first returns to the gift list. Only a click on the
                        // already-selected entry priced 0 goes on to open the typed count layer.
                        onSubViewBack(countSelectView);

                        // 自定义，点击时弹出输入框
                        if (itemIndex == countSelectView.getSelectedHolderIndex()) {
                            ODGiftSelectCountView.SelectCountData selectedData =
                                    countSelectView.getSelectedData();

                            if (selectedData != null && selectedData.price == 0) {
                                // The input view is created by whichever listener reaches this
                                // point first, and the other listener's null check then skips
                                // creation. Both install the same confirm and cancel behaviour.
                                if (inputCountView == null) {
                                    inputCountView = new ODGiftInputCountView(getActivity());
                                    inputCountView.setOnButtonClickListener(new ODGiftInputCountView.OnButtonClickListener() {

                                        @Override
                                        public void onCancel() {
                                            // Cancelling a typed count puts back the count derived
                                            // from the dialog's saved giftCount.
                                            restoreCountSelection();
                                        }

                                        @Override
                                        public void onConfirm() {
                                            // Confirming records the typed count as pending and
                                            // shows it, then returns to the gift list.
                                            int count = inputCountView.getInputCount();

                                            updateSelectedGiftCount(roomId, count);

                                            giftView.setGiftCountText(count, String.valueOf(count));

                                            setDisplayState(0);
                                        }
                                    });
                                    // Gravity.BOTTOM anchors the input view at the bottom of the
                                    // container, above the keyboard that adjustResize makes room
                                    // for.
                                    mContainer.addView(inputCountView,
                                            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM));

                                }
                                setDisplayState(3);
                            }

                        }
                    }
                });
                countSelectView.setOnHolderSelectedListener(new OnHolderSelectedListener() {
                    @Override
                    public void onHolderSelected(FixedViewHolder viewHolder, int itemIndex, boolean isSelected) {
                        // Selecting a priced entry records that price as the count right away.
                        // Selecting the price-0 entry opens typed input instead. Losing the
                        // selection records -1.
                        if (isSelected) {
                            ODGiftSelectCountView.SelectCountData selectCountData =
                                    countSelectView.getSelectedData();

                            if (selectCountData != null) {
                                if (selectCountData.price == 0) {
                                    if (inputCountView == null) {
                                        inputCountView = new ODGiftInputCountView(getActivity());
                                        inputCountView.setOnButtonClickListener(new ODGiftInputCountView.OnButtonClickListener() {

                                            @Override
                                            public void onCancel() {
                                                restoreCountSelection();
                                            }

                                            @Override
                                            public void onConfirm() {
                                                int count = inputCountView.getInputCount();

                                                updateSelectedGiftCount(roomId, count);

                                                giftView.setGiftCountText(count, String.valueOf(count));

                                                setDisplayState(0);
                                            }
                                        });

                                        mContainer.addView(inputCountView,
                                                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM));
                                    }
                                    setDisplayState(3);
                                } else {
                                    updateSelectedGiftCount(roomId, selectCountData.price);

                                    // 设置显示的礼物的数量
                                    giftView.setGiftCountText(selectCountData.price, selectCountData.displayText);
                                }
                            }
                        } else {
                            updateSelectedGiftCount(roomId, -1);
                        }
                    }
                });
                mContainer.addView(countSelectView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

            }

            // When no gift is selected, 0 is passed to the count picker as the current price.
            int currentGiftPrice = 0;
            ODGift currentGift = giftView.getSelectedGiftItem();
            if (currentGift != null) {
                currentGiftPrice = currentGift.price;
            }
            countSelectView.setCurrentGiftPrice(currentGiftPrice);

            setDisplayState(2);
        }

    }

    /**
     * With animation off, or when already on the gift list, this hides the keyboard and closes the
     * dialog. Otherwise it steps back one layer and returns true, so the dialog stays open. From
     * layer 3 that step also restores the saved count.
     */
    @Override
    protected boolean hideAnimated(boolean canAnimate) {
        ODLog.logDebug("ODGiftFragmentNeo", "onBackPressed, mDisplayState = " + displayState);

        boolean handled;
        if (!canAnimate || displayState == 0) {
            hideInputMethod(inputCountView);

            handled = super.hideAnimated(canAnimate);
        } else {
            switch (displayState) {
                case 1:
                    onSubViewBack(userSelectView);
                    break;
                case 2:
                    onSubViewBack(countSelectView);
                    break;
                case 3:
                    restoreCountSelection();
                    break;
                // An unknown state is logged and reset to the gift list.
                default: {
                    ODLog.logError("ODGiftFragmentNeo", "onBackPressed found invalid display state = " + displayState);
                    setDisplayState(0);
                }
                break;
            }

            handled = true;
        }

        return handled;
    }

    /**
     * A null sub view is logged and leaves displayState unchanged. Any other view returns to the
     * gift list.
     */
    private void onSubViewBack(FixedLayout subView) {
        if (subView == null) {
            ODLog.logError("ODGiftFragmentNeo", "onSubViewBack from null view !");
        } else {
            setDisplayState(0);
        }
    }

    /**
     * Recomputes the count from the dialog's saved giftCount, not from the latest pending value,
     * then shows it and moves the count picker to it. Example: giftCount 5 with no count entry for
     * 5 shows 5 and selects isValidPosition(5). When every lookup fails, the count is 0.
     */
    void restoreCountSelection() {
        int giftCount = 0;
        ODGiftSelectCountView.SelectCountData selectCountData = getSelectedCountData();
        if (selectCountData != null) {
            giftCount = selectCountData.price;
            giftView.setGiftCountText(selectCountData.price, selectCountData.displayText);
        } else if (this.giftCount >= 0) {
            giftCount = this.giftCount;
            giftView.setGiftCountText(this.giftCount, String.valueOf(this.giftCount));
        } else {
            giftView.setGiftCountText(0, "0");
        }

        if (countSelectView != null) {
            int index = ODGiftSelectCountView.isValidPosition(giftCount);
            countSelectView.selectIndex(index);
        }

        // 退回到显示下送礼框页面
        setDisplayState(0);
    }

    /**
     * Does nothing when the state is unchanged. Layers 1 and 2 slide their own view in and hide
     * the others at once, while the gift view stays underneath. Layer 0 slides the gift view back
     * only if it is hidden. Layer 3 removes the gift view without animation and raises the
     * keyboard.
     */
    private void setDisplayState(int state) {
        ODLog.logInfo("ODGiftFragmentNeo", "updateDisplayState, " + this.displayState + " -> " + state);

        if (state != this.displayState) {
            this.displayState = state;

            switch (displayState) {
                case 0: {
                    // show gift view
                    if (giftView != null && giftView.getVisibility() != View.VISIBLE) {
                        animateShow(giftView, true);
                    }
                    // hide user list view
                    if (userSelectView != null && userSelectView.getVisibility() == View.VISIBLE) {
                        animateHide(userSelectView, true);
                    }
                    // hide count list view
                    if (countSelectView != null && countSelectView.getVisibility() == View.VISIBLE) {
                        animateHide(countSelectView, true);
                    }

                    // hide input view
                    if (inputCountView != null && inputCountView.getVisibility() == View.VISIBLE) {
                        animateHide(inputCountView, false);
                        hideInputMethod(inputCountView);
                    }
                }
                break;
                case 1: {
                    // show user select view
                    if (userSelectView != null) {
                        animateShow(userSelectView, true);
                    }

                    // hide count select view
                    if (countSelectView != null && countSelectView.getVisibility() == View.VISIBLE) {
                        animateHide(countSelectView, false);
                    }

                    // hide count input view
                    if (inputCountView != null && inputCountView.getVisibility() == View.VISIBLE) {
                        animateHide(inputCountView, false);
                        hideInputMethod(inputCountView);
                    }
                }
                break;
                case 2: {
                    // hide user select view
                    if (userSelectView != null && userSelectView.getVisibility() == View.VISIBLE) {
                        animateHide(userSelectView, false);
                    }

                    // show count select view
                    if (countSelectView != null) {
                        animateShow(countSelectView, true);
                    }

                    // hide input view
                    if (inputCountView != null && inputCountView.getVisibility() == View.VISIBLE) {
                        animateHide(inputCountView, false);
                        hideInputMethod(inputCountView);
                    }
                }
                break;
                case 3: {
                    // hide giftview(just no animation on top of the view)
                    if (giftView != null && giftView.getVisibility() == View.VISIBLE) {
                        giftView.setVisibility(View.GONE);
                    }

                    // hide user select view
                    if (userSelectView != null && userSelectView.getVisibility() == View.VISIBLE) {
                        animateHide(userSelectView, false);
                    }

                    // hide count select view
                    if (countSelectView != null && countSelectView.getVisibility() == View.VISIBLE) {
                        animateHide(countSelectView, false);
                    }

                    // show input view
                    if (inputCountView != null) {
                        // Posts the show-input-bar event before the input view becomes visible.
                        GiftCountInputEvent.postShowInputBar();

                        // 为了弹输入框，在这里强制刷新送礼对话框的ui
                        animateShow(inputCountView, false);

                        // The edit text takes focus before showSoftInput, because the input method
                        // shows the keyboard for the focused view. SHOW_FORCED keeps the keyboard
                        // up even though it was opened from code.
                        inputCountView.getEditText().requestFocus();
                        EditText editText = inputCountView.getEditText();
                        InputMethodManager imm =
                                (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

                        if (imm != null) {
                            imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                        }
                    }
                }
                break;
                default:
                    break;
            }
        }
    }

    /**
     * Hides the keyboard through the view's window token when both the activity and the view
     * exist. The empty input-finished event is posted even when they do not.
     */
    private void hideInputMethod(View view) {
        if (getActivity() != null && view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }

        // 隐藏输入框
        GiftCountInputEvent.postInputFinish("");
    }

    /**
     * Sub views slide right by the screen width over 200 ms, while the gift view reuses the
     * dialog's slide-out. The view becomes GONE only when the animation ends. Without the slide it
     * is hidden at once.
     */
    private void animateHide(final View view, boolean slideEffect) {
        if (slideEffect) {
            Animation outAnim;
            if (view != giftView) {
                outAnim = new TranslateAnimation(0.0F, getScreenWidth(), 0.0F, 0.0F);
                outAnim.setFillBefore(true);
                outAnim.setFillAfter(true);
                outAnim.setDuration(200);
                outAnim.setInterpolator(interpolator);
            } else {
                outAnim = createSlideOutAnimation();
            }

            // Overrides the fill-after set above, so the translation does not persist. The view is
            // GONE by the time the animation ends.
            outAnim.setFillAfter(false);
            outAnim.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    view.setVisibility(View.GONE);
                }
            });
            view.startAnimation(outAnim);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The view is made VISIBLE first so the animation has something to draw. For the gift view,
     * super.createSlideInAnimation is used instead of this class's override, so the
     * selection-restoring listener is not attached again.
     */
    private void animateShow(View view, boolean slideEffect) {
        view.setVisibility(View.VISIBLE);

        if (slideEffect) {
            Animation showAnim;
            if (view != giftView) {
                showAnim = new TranslateAnimation(getScreenWidth(), 0.0F, 0.0F, 0.0F);
                showAnim.setFillBefore(true);
                showAnim.setFillAfter(true);
                showAnim.setDuration(200);
                showAnim.setInterpolator(interpolator);
            } else {
                showAnim = super.createSlideInAnimation();
            }

            if (showAnim != null) {
                showAnim.setFillAfter(false);

                view.startAnimation(showAnim);
            }
        }
    }

    /**
     * On the main thread the list is built directly. From any other thread the build is posted to
     * the main thread, and the caller waits on a lock for at most 1000 ms and then returns
     * whatever the exchanger list holds.
     */
    private List<ODGiftSelectUserView.SelectUserData> getSeatUsers(final long roomId) {
        List<ODGiftSelectUserView.SelectUserData> users;
        if (Looper.getMainLooper() == Looper.myLooper()) {
            users = buildSeatUserList(roomId);
        } else {
            // The zero-length array serves only as the object to wait on and notify.
            final Object[] mutex = new Object[0];
            final List<ODGiftSelectUserView.SelectUserData> exchanger = new ArrayList<>();
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // copy out
                        exchanger.addAll(buildSeatUserList(roomId));
                    } finally {
                        synchronized (mutex) {
                            mutex.notify();
                        }
                    }
                }
            });

            synchronized (mutex) {
                try {
                    mutex.wait(1000);
                } catch (InterruptedException e) {
                    // After an interruption, the method logs and carries on with whatever has been
                    // collected so far.
                    ODLog.logFatal("ODGiftFragmentNeo", "getDatingUserListThreadSafe, exception : " + e);
                }
            }

            users = exchanger;
        }

        return users;
    }

    /**
     * Puts stage 2 seats on the right and stage 1 seats on the left, and adds the first stage 3
     * user to the shorter side (the right on a tie). The result is right/left pairs, padded with
     * null where one side runs out. Example: three on the right, one on the left and no stage 3
     * user give R0, L0, R1, null, R2, null. An unknown room gives an empty list.
     */
    private List<ODGiftSelectUserView.SelectUserData> buildSeatUserList(long roomId) {
        List<ODGiftSelectUserView.SelectUserData> usersData = new ArrayList<>();

        OdRoom room = KernelFacade.findRoom(roomId);
        if (room != null) {
            List<Seat> realSeatsRightSide = room.getDatingRoom().getUsersByStage(2);
            List<Seat> realSeatsLeftSide = room.getDatingRoom().getUsersByStage(1);
            List<Seat> freeSeats = room.getDatingRoom().getUsersByStage(3);

            List<ODGiftSelectUserView.SelectUserData> rightSideUsers = convertSeatList(realSeatsRightSide);
            List<ODGiftSelectUserView.SelectUserData> leftSideUsers = convertSeatList(realSeatsLeftSide);
            List<ODGiftSelectUserView.SelectUserData> freeSideUsers = convertSeatList(freeSeats);

            // take the first user of seat type 3 (the host)
            ODGiftSelectUserView.SelectUserData freeUser = null;
            if (freeSideUsers.size() > 0) {
                freeUser = freeSideUsers.get(0);
            }

            // put it on the side with fewer users
            if (freeUser != null) {
                // Example: two users on the right and one on the left send the stage 3 user to the
                // left, which makes the result R0, L0, R1, Lfree.
                if (rightSideUsers.size() <= leftSideUsers.size()) {
                    rightSideUsers.add(freeUser);
                } else {
                    leftSideUsers.add(freeUser);
                }
            }

            // combined together
            for (int rightSideIndex = 0, leftSideIndex = 0;
                    rightSideIndex < rightSideUsers.size() || leftSideIndex < leftSideUsers.size();
                    ++rightSideIndex, ++leftSideIndex) {
                usersData.add(rightSideIndex < rightSideUsers.size() ?
                        rightSideUsers.get(rightSideIndex) : null);

                usersData.add(leftSideIndex < leftSideUsers.size() ?
                        leftSideUsers.get(leftSideIndex) : null);
            }

            for (ODGiftSelectUserView.SelectUserData data : usersData) {
                ODLog.logDebug("ODGiftFragmentNeo", "getDatingUserList : " + data);
            }
        }

        return usersData;
    }

    /**
     * Skips null seats and empty seats. Seat type 3 is labelled with the host string and every
     * other type with the nickname, and the result is sorted by SelectUserComparator. A null or
     * empty input gives an empty list.
     */
    private List<ODGiftSelectUserView.SelectUserData> convertSeatList(List<Seat> seats) {
        List<ODGiftSelectUserView.SelectUserData> retVal = new ArrayList<>();

        if (seats != null && seats.size() != 0) {
            for (Seat seat : seats) {
                if (seat != null) {
                    IODUser user = seat.getUser();
                    if (user != null) {
                        int seatType = seat.getSeatType();
                        String displayName = "";
                        int seatId = seat.getId().intValue();
                        String avatarUrl = user.getAvatarUrl();

                        // get display name
                        if (seatType == 3) {
                            displayName = getActivity().getString(ResourceIds.Str.seat_host);
                        } else {
                            displayName = user.getNickname();
                        }

                        ODGiftSelectUserView.SelectUserData data =
                                new ODGiftSelectUserView.SelectUserData(user, seatType, seatId, displayName, avatarUrl);
                        retVal.add(data);
                    }
                }
            }

            // sort the seats
            Collections.sort(retVal, new ODGiftSelectUserView.SelectUserComparator());
        }

        return retVal;
    }

    /**
     * Static, so it works after this dialog has hidden. It shows nothing when there is no current
     * activity. The positive button opens the payment screen and then dismisses the dialog.
     */
    public static void showNotEnoughBalanceDialog() {
        final Activity activity = ODServices.getCurrentActivity();
        if (activity != null) {
            CommonDialog.create(activity.getString(ResourceIds.Str.od_dialog_not_enough_balance),
                    activity.getString(ResourceIds.Str.od_dialog_add_balance),
                    new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog) {
                            PayActivity.start(activity);
                            dialog.dismiss();
                        }
                    },
                    activity.getString(ResourceIds.Str.od_dialog_negative_cancel), new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog) {
                            dialog.dismiss();
                        }
                    }).show(activity);
        }
    }

    /**
     * Also static and tied to the current activity. It has a single dismiss button, and null is
     * passed for the second button's label and listener.
     */
    public static void showStockInsufficientDialog() {
        final Activity activity = ODServices.getCurrentActivity();
        if (activity != null) {
            CommonDialog.create("抱歉，库存不足，请重新选择数量",
                    activity.getString(ResourceIds.Str.od_dialog_negative_i_know),
                    new CommonDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CommonDialog dialog) {
                            dialog.dismiss();
                        }
                    },
                    null, null).show(activity);
        }
    }

    /**
     * Registered in onStart and removed in onStop. A gift-list event reloads the list without tab
     * filtering. A balance event refreshes the balance with getGiftCount(false), posting to
     * giftView when it arrives off the main thread.
     */
    private final EventListener eventListener = new EventListener() {
        @Override
        public void onEvent(String event, Object obj) {
            if ("event_gift_list_updated".equals(event)) {
                //收到更新礼物列表的事件后，要刷新列表
                updateGiftList(false);
            } else if ("event_balance_updated".equals(event)) {
                //收到更新余额列表的事件后
                final GiftRepository repository = ODServices.getPlugin(ODGiftManager.class);
                ODLog.logDebug("ODGiftFragmentNeo", "updateBalance");
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    giftView.setBalance(repository.getGiftCount(false));
                } else {
                    giftView.post(new Runnable() {
                        @Override
                        public void run() {
                            giftView.setBalance(repository.getGiftCount(false));
                        }
                    });
                }
            }
        }
    };
}
