/*
 * Shows a frameless floating dialog around an on-screen anchor rectangle and places one image
 * button per enabled action around it. The anchorRect, seatPosition, actionFlags, seatExtras and
 * listener fields must be filled before the view is created. onCreateView sizes and places the
 * dialog window from the anchor. onViewCreated reads the actionFlags bits and calls
 * addActionButton, which sets each SeatButton's size, gravity, background and padding from the
 * seat position and a direction. A touch-up on a button reports its action id to the listener,
 * whose return value decides whether the float closes; a touch on the root layout or outside the
 * window closes it, and a static sInstance lets dismissInstance close the current float from
 * anywhere.
 */
package com.tencent.od.app.fragment.vipseats.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.od.app.BaseDialogFragment;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.VersionInfo;
import com.tencent.od.common.storage.KvStorage;
import com.tencent.od.common.storage.SqliteStore;
import com.tencent.od.common.storage.StorageMgr;
import com.tencent.od.core.ODCore;
import com.tencent.resources.ResourceIds;

import java.util.HashMap;
import java.util.Map;

/**
 * Everything it shows is built from instance fields read in onCreateView and onViewCreated, so
 * changing those fields after the view exists does not move or rebuild the buttons.
 */
public class ODSeatFloatDialog extends BaseDialogFragment {
    public static final String TAG = ODSeatFloatDialog.class.getName();

    /**
     * Set in onCreate and cleared by dismissInstance. onDismiss clears it only while it still
     * points at the dismissed dialog, so a newer float created before an older one's dismiss
     * callback keeps its reference.
     */
    private static ODSeatFloatDialog sInstance = null;
    /**
     * onCreateView and configure handle only these three values. Any other value leaves the window
     * rectangle at zero size, and configure then falls back to a plain width-by-height layout with
     * no gravity.
     */
    private static final int SEAT_POSITION_LEFT = 1;
    private static final int SEAT_POSITION_RIGHT = 3;
    private static final int SEAT_POSITION_PAD = 4;
    /**
     * Names the slot a button takes in the float, and its meaning depends on seatPosition. For
     * example, DIRECTION_TOP centres a button along the top for a LEFT seat, puts it top-right for
     * a RIGHT seat and top-left for a PAD seat.
     */
    private static final int DIRECTION_LEFT_TOP = 1;
    private static final int DIRECTION_RIGHT_TOP = 2;
    private static final int DIRECTION_BOTTOM = 3;
    private static final int DIRECTION_TOP = 4;
    private static final int DIRECTION_RIGHT_BOTTOM = 5;

    // bits of actionFlags
    private static final int FLAG_LIKE_AND_PRIVATE_CHAT = 1;
    /**
     * Bits are ORed together. For example, actionFlags 5 (1 | 4) yields the like, private-chat and
     * join buttons, and 0 yields no buttons at all.
     */
    private static final int FLAG_CHECK_PROFILE = 2;
    private static final int FLAG_JOIN = 4;
    private static final int FLAG_CHOOSE_MOOD = 8;

    /**
     * Action ids are what SeatButton stores and what onSeatSelected receives. They are a different
     * numbering from the flag bits, for example FLAG_JOIN is 4 while ACTION_JOIN is 3.
     */
    private static final int ACTION_LIKE = 1;
    private static final int ACTION_CHECK_PROFILE = 2;
    private static final int ACTION_JOIN = 3;
    private static final int ACTION_CHOOSE_MOOD = 4;
    private static final int ACTION_PRIVATE_CHAT = 5;
    private static final int ACTION_MARCH_ACTIVITY = 6;

    /**
     * Inflated root that parents every button and the add-friend tip. addActionButton does nothing
     * while it is null, so buttons can only appear once onViewCreated has found it.
     */
    private FrameLayout rootLayout;
    
    private int seatPosition = SEAT_POSITION_LEFT;

    /**
     * Keyed by action id. Adding the same id twice replaces the map entry, but the earlier view
     * stays attached to rootLayout.
     */
    private final Map<Integer, SeatButton> buttons = new HashMap<Integer, SeatButton>();

    /**
     * onSeatSelected returning true makes the tapped button dismiss the float, while false keeps
     * it open. onFloatDismissed is called from onDismiss whichever way the float was closed.
     */
    public interface SeatFloatListener {
        boolean onSeatSelected(int actionId, Bundle extras);
        void onFloatDismissed();
    }

    /**
     * May be null. Both the button touch handler and onDismiss check it before calling.
     */
    private SeatFloatListener listener;

    /**
     * Held only between onAttach and onDetach. onViewCreated adds no buttons while it is null.
     */
    private Activity activity;
    
    // anchor's coordinates
    private Rect anchorRect;

    /**
     * Set to the tapped button's action id on touch-up and reset to 0 when the root layout is
     * touched; 0 means no action was chosen.
     */
    private int selectedActionId = 0;
    
    /**
     * Passed as-is to onSeatSelected. Its "userlike" boolean also picks which like icon is shown.
     */
    private Bundle seatExtras;
    
    /**
     * Uses dismissAllowingStateLoss so the call does not fail after the host's state has been
     * saved. The static reference is cleared even when no instance exists.
     */
    public static void dismissInstance() {
        if(null != sInstance) {
            sInstance.dismissAllowingStateLoss();
        }
        sInstance = null;
    }

    /**
     * Read in onViewCreated to pick buttons, and again in addActionButton, where the FLAG_JOIN bit
     * moves the private-chat and march buttons to another slot.
     */
    private int actionFlags;

    /**
     * Registers itself as sInstance before any dialog exists. STYLE_NO_FRAME removes the dialog
     * frame so only the custom layout shows, and setCancelable(true) lets the back key close the
     * float.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        sInstance = this;
        setStyle(STYLE_NO_FRAME, ResourceIds.Style.OD_Vip_Seat_Dialog);
        setCancelable(true);
    }

    /**
     * Turns the anchor into the window rectangle. Worked example for a LEFT seat, with anchor
     * (left 100, top 300, right 200, bottom 400), dist 10, width 50, height 40, tip height 20, tip
     * margin 5 and heightV 60: left = 100-10-50 = 40, right = 200+10+50 = 260, top = 300-40 = 260,
     * bottom = 400+20+5+60 = 485. That gives a 220 by 225 window at (40, 260).
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.Layout.od_dialog_seat_float,
        		container, false);
        // getDialog returns null when the fragment is not shown as a dialog. In that case the view
        // is returned without any window sizing.
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Stays all zeros when anchorRect is null, which gives a zero-size window at (0, 0).
            Rect rectC = new Rect();
            if (anchorRect != null) {
                int vipSeatsDialogDist = getActivity().getResources().getDimensionPixelSize(ResourceIds.Dimen.od_vip_seats_float_button_dist);
                int vipSeatsButtonWidth = getActivity().getResources().getDimensionPixelSize(ResourceIds.Dimen.od_vip_seats_float_button_width);
                int vipSeatsButtonHeight = getActivity().getResources().getDimensionPixelSize(ResourceIds.Dimen.od_vip_seats_float_button_height);
                int vipSeatsButtonWidthV = getActivity().getResources().getDimensionPixelSize(ResourceIds.Dimen.od_vip_seats_float_button_width_v);
                int vipSeatsButtonHeightV = getActivity().getResources().getDimensionPixelSize(ResourceIds.Dimen.od_vip_seats_float_button_height_v);
                int vipSeatsAddFriendTipTextViewHeight = getActivity().getResources().getDimensionPixelSize(ResourceIds.Dimen.od_add_friend_tip_height);
                int vipSeatsAddFriendTipTextViewMargin = getActivity().getResources().getDimensionPixelSize(ResourceIds.Dimen.od_add_friend_bottom_margin);
                if (seatPosition == SEAT_POSITION_LEFT) {
                   
                    rectC.left = anchorRect.left - vipSeatsDialogDist - vipSeatsButtonWidth;
                    rectC.right = anchorRect.right + vipSeatsDialogDist + vipSeatsButtonWidth;
                    rectC.top = anchorRect.top - vipSeatsButtonHeight;
                    rectC.bottom = anchorRect.bottom + vipSeatsAddFriendTipTextViewHeight + vipSeatsAddFriendTipTextViewMargin + vipSeatsButtonHeightV;
                } else if (seatPosition == SEAT_POSITION_RIGHT) {
                  
                    // For a RIGHT seat the window starts at the anchor's horizontal centre minus
                    // half a vertical-button width. For anchor 100..200 and widthV 60, the left
                    // edge is 150-30 = 120 and the right edge is 260; integer division truncates
                    // odd values.
                    rectC.left = (anchorRect.right + anchorRect.left) / 2 - vipSeatsButtonWidthV / 2;
                    rectC.right = anchorRect.right + vipSeatsButtonWidthV;
                    rectC.top = anchorRect.top - vipSeatsButtonHeightV;
                    rectC.bottom = anchorRect.bottom + vipSeatsAddFriendTipTextViewHeight + vipSeatsAddFriendTipTextViewMargin + vipSeatsButtonHeightV;
                } else if (seatPosition == SEAT_POSITION_PAD) {
               
                    // For a PAD seat the window is the mirror of RIGHT: it reaches widthV past the
                    // anchor's left edge and ends half a button width past the anchor's centre.
                    rectC.left = anchorRect.left - vipSeatsButtonWidthV;
                    rectC.right = (anchorRect.right + anchorRect.left) / 2 + vipSeatsButtonWidthV / 2;
                    rectC.top = anchorRect.top - vipSeatsButtonHeightV;
                    rectC.bottom = anchorRect.bottom + vipSeatsAddFriendTipTextViewHeight + vipSeatsAddFriendTipTextViewMargin + vipSeatsButtonHeightV;
                }
            }
            android.view.WindowManager.LayoutParams params = dialog
                    .getWindow().getAttributes();
            // Math.abs keeps width and height non-negative even if the dimension values put right
            // before left or bottom above top.
            params.width = Math.abs(rectC.right - rectC.left);
            params.height = Math.abs(rectC.bottom - rectC.top);
            params.x = rectC.left;
            params.y = rectC.top;
            // LEFT | TOP gravity makes x and y plain offsets from the left and top edges, so
            // rectC.left and rectC.top become the window's corner.
            params.gravity = Gravity.LEFT | Gravity.TOP;
            // FLAG_NOT_TOUCH_MODAL passes touches outside the window to the windows behind it.
            // FLAG_WATCH_OUTSIDE_TOUCH still delivers an ACTION_OUTSIDE event so
            // OutsideWatchDialog can close the float. Each setFlags call masks only its own bit,
            // so the second call does not clear the first.
            dialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            dialog.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    /**
     * The cast requires the layout's root id to be a FrameLayout. Buttons consume their own
     * touches, so this listener sees only touches on the root's uncovered area. It fires on the
     * first event, usually ACTION_DOWN, and returns false.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (view != null) {
            rootLayout = (FrameLayout) view.findViewById(ResourceIds.Id.root);
            
            rootLayout.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(final View v, final MotionEvent event) {
                    selectedActionId = 0;
                    dismiss();
                    return false;
                }
            });
        }
        
        // Buttons are added in this order: like, private chat, profile, join, mood. Later views
        // draw on top. For example, actionFlags 3 adds like, private chat in the bottom slot (join
        // is absent) and then profile.
        if (anchorRect != null && this.activity != null) {
            if ((this.actionFlags & FLAG_LIKE_AND_PRIVATE_CHAT) == FLAG_LIKE_AND_PRIVATE_CHAT) {
                addActionButton(ACTION_LIKE, this.activity);
                addActionButton(ACTION_PRIVATE_CHAT, this.activity);
            }
            if ((this.actionFlags & FLAG_CHECK_PROFILE) == FLAG_CHECK_PROFILE) {
                addActionButton(ACTION_CHECK_PROFILE, this.activity);
            }
            
            if ((this.actionFlags & FLAG_JOIN) == FLAG_JOIN) {
                addActionButton(ACTION_JOIN, this.activity);
            }
            if ((this.actionFlags & FLAG_CHOOSE_MOOD) == FLAG_CHOOSE_MOOD) {
                addActionButton(ACTION_CHOOSE_MOOD, this.activity);
            }
        }
    }
    
    /**
     * Builds the dialog with the theme set by setStyle in onCreate, so the frameless style applies
     * to OutsideWatchDialog.
     */
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        return new OutsideWatchDialog(getActivity(), getTheme());
    }
    
    /**
     * Inner class so it can reach the fragment's getActivity. Inside it, dismiss() is
     * Dialog.dismiss, which the DialogFragment turns into a call to onDismiss.
     */
    private class OutsideWatchDialog extends Dialog {
        public OutsideWatchDialog(final Context context) {
            super(context);
        }
        
        public OutsideWatchDialog(final Context context, final int theme) {
            super(context, theme);
        }
        
        protected OutsideWatchDialog(final Context context,
                final boolean cancelable, final OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }
        
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Closes only on an ACTION_OUTSIDE event, and only when the activity has a parent that
            // is not finishing. It returns false in every case, so the event is never consumed
            // here.
            if (event != null && event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                if (getActivity() != null && getActivity().getParent() != null && !getActivity().getParent().isFinishing()) {
                    dismiss();
                }
            }
            return false;
        }
    }

    /**
     * Clears the static reference only if it still names this instance, then tells the listener.
     * This runs for root taps, outside taps, button-driven dismissal and dismissInstance alike.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (sInstance == this) {
            sInstance = null;
        }
        if (listener != null) {
            listener.onFloatDismissed();
        }
    }

    /**
     * Creates the button, attaches it and records it, then configures it. configure runs after
     * addView, so its setLayoutParams replaces the default layout applied in the SeatButton
     * constructor. The map lookup returns the button just stored.
     */
    private void addActionButton(int actionId,
            Activity activity) {
        if (rootLayout != null) {
            SeatButton btn = new SeatButton(activity);
            btn.setActionId(actionId);
            rootLayout.addView(btn);
            buttons.put(Integer.valueOf(actionId), btn);

            if(anchorRect != null) {
                SeatButton button = buttons.get(actionId);
                if (button != null) {
                    switch(button.getActionId()) {
                    case ACTION_LIKE:
                        ((SeatButton)button).configure(
                                activity,
                                seatPosition, DIRECTION_RIGHT_TOP);
                        // The icon depends on the "userlike" extra, true giving the cancel-like
                        // image. When seatExtras is null, no image is set on the like button.
                        if(null != seatExtras) {
                            if(seatExtras.getBoolean("userlike", false)) {
                                ((SeatButton)button)
                                        .setImageResource(ResourceIds.Drawable2.od_vip_seats_button_cancel_like);
                            } else {
                                ((SeatButton)button)
                                        .setImageResource(ResourceIds.Drawable2.od_vip_seats_button_like);
                            }
                        }
                    break;
                    
                    case ACTION_CHECK_PROFILE:
                        ((SeatButton)button).configure(
                                activity,
                                seatPosition, DIRECTION_LEFT_TOP);
                        ((SeatButton)button)
                                .setImageResource(ResourceIds.Drawable2.od_vip_seats_button_check_profile);
                    break;

                    // Shows the add-friend tip only while the stored flag reads 0, then writes the
                    // flag so later floats skip the tip. Uid 0 uses the common database and any
                    // other uid uses that user's database. The stored value is read only when the
                    // auth id is non-empty; otherwise value stays 0, so the tip shows and the
                    // write happens. Long.valueOf throws NumberFormatException if the uid string
                    // is null or not numeric.
                    case ACTION_JOIN: {
                        Log.i(TAG, "version =" + VersionInfo.version);
                        ((SeatButton)button).configure(
                                activity, seatPosition, DIRECTION_BOTTOM);
                        ((SeatButton)button)
                                .setImageResource(ResourceIds.Drawable2.od_vip_seats_button_join);

                        StorageMgr storage = ODServices.getPlugin(StorageMgr.class);
                        long uid = Long.valueOf(ODCore.getUidString());
                        KvStorage kvStorage = storage.kvStorage;
                        int keyOrdinal = StorageMgr.KeyType.KEY_OD_ADDFRIEND.ordinal();
                        // has the add-friend tip been shown before
                        int value = 0;
                        if (!TextUtils.isEmpty(ODCore.getAuthId())) {
                            if (uid == 0L) {
                                kvStorage.openCommonDb();
                                if (kvStorage.helper != null) {
                                    value = SqliteStore.getValue(kvStorage.commonDb, "KV_TABLE_INT", keyOrdinal, "addFriend");
                                }
                            } else {
                                kvStorage.openUserDb(Long.valueOf(uid));
                                if (kvStorage.helper != null) {
                                    value = SqliteStore.getValue(kvStorage.userDb, "KV_TABLE_INT", keyOrdinal, "addFriend");
                                }
                            }
                        }
                        if(value == 0) {
                            if (uid == 0L) {
                                kvStorage.openCommonDb();
                                if (kvStorage.helper != null && kvStorage.commonDb != null) {
                                    // Written with the same table, key ordinal and name that the
                                    // read above used.
                                    kvStorage.helper.putValue(kvStorage.commonDb, "KV_TABLE_INT", keyOrdinal, "addFriend");
                                }
                            } else {
                                kvStorage.openUserDb(Long.valueOf(uid));
                                if (kvStorage.helper != null) {
                                    kvStorage.helper.putValue(kvStorage.userDb, "KV_TABLE_INT", keyOrdinal, "addFriend");
                                }
                            }
                            kvStorage.openCommonDb();
                            // The tip's gravity matches where configure puts the join button for
                            // each seat: bottom-centre for LEFT, bottom-left for RIGHT,
                            // bottom-right for PAD. The join button's bottomMargin equals tip
                            // height plus margin, so the button sits just above the tip.
                            TextView textView = new TextView(getActivity());
                            textView.setTextColor(Color.WHITE);
                            textView.setText(getString(ResourceIds.Str.od_addfriend_tip));
                            int width = getActivity().getResources().getDimensionPixelSize(ResourceIds.Dimen.od_add_friend_tip_width);
                            int height = getActivity().getResources().getDimensionPixelSize(ResourceIds.Dimen.od_add_friend_tip_height);
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,height);
                            if(this.seatPosition == SEAT_POSITION_LEFT) {
                                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                                textView.setGravity(Gravity.CENTER);
                            } else if(this.seatPosition == SEAT_POSITION_RIGHT) {
                                params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                                textView.setGravity(Gravity.LEFT);
                            } else if(this.seatPosition == SEAT_POSITION_PAD) {
                                params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                                textView.setGravity(Gravity.RIGHT);
                            }
                            textView.setLayoutParams(params);
                            textView.setVisibility(View.VISIBLE);
                            rootLayout.addView(textView);
                        }
                        break;
                    }
                    
                    case ACTION_CHOOSE_MOOD:
                        ((SeatButton)button).configure(
                                activity,
                                seatPosition, DIRECTION_RIGHT_TOP);
                        ((SeatButton)button)
                                .setImageResource(ResourceIds.Drawable2.od_vip_seats_button_moodface);
                        break;
                    // Without join, private chat takes the bottom slot. With join present, it
                    // moves to DIRECTION_TOP so the two do not overlap.
                    case ACTION_PRIVATE_CHAT:
                        if ((this.actionFlags & FLAG_JOIN) != FLAG_JOIN) {
                            ((SeatButton)button).configure(
                                    activity, seatPosition,
                                    DIRECTION_BOTTOM);
                        } else {
                            ((SeatButton)button).configure(activity, seatPosition, DIRECTION_TOP);
                        }
                        ((SeatButton)button)
                                .setImageResource(ResourceIds.Drawable2.od_vip_seats_button_private_chat);
                        break;
                    // Uses DIRECTION_TOP when join is absent and DIRECTION_RIGHT_BOTTOM when join
                    // is present.
                    case ACTION_MARCH_ACTIVITY:
                        if ((this.actionFlags & FLAG_JOIN) != FLAG_JOIN) {
                            ((SeatButton)button).configure(
                                    activity, seatPosition,
                                    DIRECTION_TOP);
                        } else {
                            ((SeatButton)button).configure(
                                    activity, seatPosition,
                                    DIRECTION_RIGHT_BOTTOM);
                        }
                        ((SeatButton)button)
                                .setImageResource(ResourceIds.Drawable2.march_activity_seat_button);
                        break;
                    default:
                    break;
                    }
                    ((SeatButton)button).setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Non-static inner class, so its touch handler writes the dialog's selectedActionId and uses
     * its listener and seatExtras. The constructor applies a LEFT / LEFT_TOP layout until
     * configure is called again.
     */
    public final class SeatButton extends ImageView {
        private int actionId = 0;

        private int position = SEAT_POSITION_LEFT;
        private int direction = DIRECTION_LEFT_TOP;

        public SeatButton(Context context) {
            super(context);
            this.configure(context,SEAT_POSITION_LEFT, DIRECTION_LEFT_TOP);
            this.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(final View v,
                        final MotionEvent event) {
                    // Returns true for every event, so the button consumes the down and receives
                    // the matching up. Only ACTION_UP selects. dismiss() here is the outer
                    // fragment's and is called only when the listener returns true.
                    if (event != null) {
                        int motionEvent = event.getAction();
                        switch (motionEvent) {
                        case MotionEvent.ACTION_UP: {
                            selectedActionId = actionId;
                            if(listener!=null
                                    && listener.onSeatSelected(selectedActionId, seatExtras)) {
                                dismiss();
                            }
                        }
                        }
                    }
                    return true;
                }
            });
        }

        /**
         * Picks size, background, gravity, margin and padding from position × direction. Worked
         * example, RIGHT seat with RIGHT_TOP, tip margin 5 and tip height 20: a widthV by heightV
         * button, centred vertically on the right edge, with bottomMargin (5+20)/2 = 12.
         * FrameLayout moves a vertically centred child up by its bottom margin. The offset padding
         * goes on a different side per case.
         */
        public final void configure(final Context context,final int position,final int direction) {
            this.position = position;
            this.direction = direction;

            int vipSeatsButtonWidth = context.getResources().getDimensionPixelSize(ResourceIds.Dimen.od_vip_seats_float_button_width);
            int vipSeatsButtonHeight = context.getResources().getDimensionPixelSize(ResourceIds.Dimen.od_vip_seats_float_button_height);
            int vipSeatsButtonWidthV = context.getResources().getDimensionPixelSize(ResourceIds.Dimen.od_vip_seats_float_button_width_v);
            int vipSeatsButtonHeightV = context.getResources().getDimensionPixelSize(ResourceIds.Dimen.od_vip_seats_float_button_height_v);
            int vipSeatsButtonPadding= context.getResources().getDimensionPixelSize(ResourceIds.Dimen.od_vip_seats_float_button_padding);
            int vipSeatsAddFriendTipTextViewHeight = context.getResources().getDimensionPixelSize(ResourceIds.Dimen.od_add_friend_tip_height);
            int vipSeatsAddFriendTipTextViewMargin = context.getResources().getDimensionPixelSize(ResourceIds.Dimen.od_add_friend_bottom_margin);
            int vipSeatsButtonOffset = context.getResources().getDimensionPixelSize(ResourceIds.Dimen.od_vip_seats_float_button_offset_v);
            FrameLayout.LayoutParams params = null;
            if (position == SEAT_POSITION_LEFT) {
                switch (direction) {
                case DIRECTION_LEFT_TOP://left
                    params = new FrameLayout.LayoutParams(vipSeatsButtonWidth,
                            vipSeatsButtonHeight);
                    setBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seats_button_bg_left_top);
                    params.gravity = Gravity.TOP | Gravity.LEFT;
                    break;
                case DIRECTION_RIGHT_TOP://right
                    params = new FrameLayout.LayoutParams(vipSeatsButtonWidth,
                            vipSeatsButtonHeight);
                    setBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seats_button_bg_right_top);
                    params.gravity = Gravity.TOP | Gravity.RIGHT;
                    break;
                case DIRECTION_BOTTOM://bottom
                    params = new FrameLayout.LayoutParams(vipSeatsButtonWidth,
                            vipSeatsButtonHeight);
                    setBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seats_button_bg_bottom);
                    params.gravity = Gravity.CENTER_HORIZONTAL
                            | Gravity.BOTTOM;
                    // Leaves room below for the add-friend tip, so the bottom button sits above
                    // it.
                    params.bottomMargin = vipSeatsAddFriendTipTextViewMargin
                            + vipSeatsAddFriendTipTextViewHeight;
                    
                    this.setPadding(vipSeatsButtonPadding, vipSeatsButtonOffset, vipSeatsButtonPadding, vipSeatsButtonPadding);
                    break;
                case DIRECTION_TOP://top
                    params = new FrameLayout.LayoutParams(vipSeatsButtonWidth,
                            vipSeatsButtonHeight);
                    setBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seats_button_bg_top);
                    params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    break;
                case DIRECTION_RIGHT_BOTTOM://right_bottom
                    params = new FrameLayout.LayoutParams(vipSeatsButtonWidth,
                            vipSeatsButtonHeight);
                    setBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seats_button_bg_right_bottom);
                    params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    break;
                default:
                    break;
                }
            } else if (position == SEAT_POSITION_RIGHT) {
                switch (direction) {
                case DIRECTION_LEFT_TOP://left
                    params = new FrameLayout.LayoutParams(vipSeatsButtonWidthV,
                            vipSeatsButtonHeightV);
                    setBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seats_button_bg_top);
                    params.gravity = Gravity.LEFT | Gravity.TOP;
                    
                    
                    this.setPadding(vipSeatsButtonPadding, vipSeatsButtonPadding, vipSeatsButtonPadding, vipSeatsButtonOffset);
                    break;
                case DIRECTION_RIGHT_TOP://right
                    params = new FrameLayout.LayoutParams(vipSeatsButtonWidthV,
                            vipSeatsButtonHeightV);
                    setBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seats_button_bg_right);
                    params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                    params.bottomMargin = (vipSeatsAddFriendTipTextViewMargin + vipSeatsAddFriendTipTextViewHeight)
                            / 2;
                    
                    this.setPadding(vipSeatsButtonOffset, vipSeatsButtonPadding, vipSeatsButtonPadding, vipSeatsButtonPadding);
                    break;
                case DIRECTION_BOTTOM://bottom
                    params = new FrameLayout.LayoutParams(vipSeatsButtonWidthV,
                            vipSeatsButtonHeightV);
                    setBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seats_button_bg_bottom);
                    params.gravity = Gravity.LEFT | Gravity.BOTTOM;
                    params.bottomMargin = vipSeatsAddFriendTipTextViewMargin
                            + vipSeatsAddFriendTipTextViewHeight;
                    
                    this.setPadding(vipSeatsButtonPadding, vipSeatsButtonOffset, vipSeatsButtonPadding, vipSeatsButtonPadding);
                    break;
                case DIRECTION_TOP:
                    params = new FrameLayout.LayoutParams(vipSeatsButtonWidth,
                            vipSeatsButtonHeight);
                    setBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seats_button_bg_right_top);
                    params.gravity = Gravity.TOP | Gravity.RIGHT;
                    break;
                case DIRECTION_RIGHT_BOTTOM://right_bottom
                    params = new FrameLayout.LayoutParams(vipSeatsButtonWidth,
                            vipSeatsButtonHeight);
                    setBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seats_button_bg_right_bottom);
                    params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    break;
                default:
                    break;
                }
            } else {
                if (position == SEAT_POSITION_PAD) {
                    switch (direction) {
                    case DIRECTION_LEFT_TOP:
                        params = new FrameLayout.LayoutParams(
                                vipSeatsButtonWidthV, vipSeatsButtonHeightV);
                        setBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seats_button_bg_top);
                        params.gravity = Gravity.RIGHT | Gravity.TOP;
                        
                        
                        this.setPadding(vipSeatsButtonPadding, vipSeatsButtonPadding, vipSeatsButtonPadding, vipSeatsButtonOffset);
                        break;
                    case DIRECTION_RIGHT_TOP:
                        params = new FrameLayout.LayoutParams(
                                vipSeatsButtonWidthV, vipSeatsButtonHeightV);
                        setBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seats_button_bg_left);
                        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                        params.bottomMargin = (vipSeatsAddFriendTipTextViewMargin + vipSeatsAddFriendTipTextViewHeight)
                                / 2;
                        
                        this.setPadding(vipSeatsButtonPadding, vipSeatsButtonPadding, vipSeatsButtonOffset, vipSeatsButtonPadding);
                        break;
                    case DIRECTION_BOTTOM://bottom
                        params = new FrameLayout.LayoutParams(
                                vipSeatsButtonWidthV, vipSeatsButtonHeightV);
                        setBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seats_button_bg_bottom);
                        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                        params.bottomMargin = vipSeatsAddFriendTipTextViewMargin
                                + vipSeatsAddFriendTipTextViewHeight;
                        
                        this.setPadding(vipSeatsButtonPadding, vipSeatsButtonOffset, vipSeatsButtonPadding, vipSeatsButtonPadding);
                        break;
                    case DIRECTION_TOP:
                        params = new FrameLayout.LayoutParams(
                                vipSeatsButtonWidth, vipSeatsButtonHeight);
                        setBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seats_button_bg_left_top);
                        params.gravity = Gravity.TOP | Gravity.LEFT;
                        break;
                    case DIRECTION_RIGHT_BOTTOM:
                        params = new FrameLayout.LayoutParams(
                                vipSeatsButtonWidth, vipSeatsButtonHeight);
                        setBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seats_button_bg_right_bottom);
                        params.gravity = Gravity.BOTTOM | Gravity.LEFT;
                        break;
                    default:
                        break;
                    }
                }
            }

            // Reached when position or direction matched no case. The button gets plain width by
            // height with no gravity, which FrameLayout places at the top-start corner.
            if(params == null) {
                this.setLayoutParams(new FrameLayout.LayoutParams(
                        vipSeatsButtonWidth, vipSeatsButtonHeight));
            } else {
                this.setLayoutParams(params);
            }
        }

        /**
         * Must be set before the user touches the button. The default 0 would be reported to
         * onSeatSelected as the action.
         */
        public final void setActionId(final int actionId) {
            this.actionId = actionId;
        }

        public final int getActionId() {
            return actionId;
        }
    }
}
