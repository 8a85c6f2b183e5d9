/*
 * Connects one Seat from the room kernel to a seat view and keeps the view's nickname, mic
 * observers and popup dialogs in step with the seat. bind attaches listeners to the seat, to its
 * audio endpoint and to the user-info event, then calls start(). unbind detaches the same
 * listeners and calls stop(), so the two calls must be paired. Seat, mic and user-list callbacks
 * arrive through private listener objects that forward into overridable hooks, while float-dialog
 * selections reach handleSeatAction behind a click debounce. The view, the open dialog fragment
 * and the mood dialog are held only weakly, so every use checks for null.
 */
package com.tencent.od.app.fragment.vipseats.widget;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.gift.RequestCallbacks;
import com.tencent.od.app.gift.SeatRequestApi;
import com.tencent.od.app.dialog.ToastHelper;
import com.tencent.od.app.fragment.miniprofilecard.MiniProfileCardFragment;
import com.tencent.od.app.fragment.vipseats.AddFriendHelper;
import com.tencent.od.app.fragment.vipseats.MoodfaceDialog;
import com.tencent.od.app.profilecard.ProfileActivity;
import com.tencent.od.common.ChatLifecycle;
import com.tencent.od.common.MicStateUtils;
import com.tencent.od.common.IMultiTypeState;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.av.Endpoint;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.dating.Seat;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.od.kernel.usermgr.UserManager.UserInfoEvent;
import com.tencent.od.kernel.usermgr.UserManager.UserInfoListener;
import com.tencent.resources.ResourceIds;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class AbstractSeatPresenter<T extends ODAbstractSeatView> implements ChatLifecycle
{
  protected Seat seat;
  /**
   * Held weakly so the presenter does not keep the view alive; getSeatView and getActivity return
   * null once the view is collected.
   */
  protected WeakReference<T> seatViewRef;
  /**
   * Points at the mini-profile or add-friend dialog last opened by showSeatDialog, so it can be
   * dismissed when a new one opens or the seat's user changes; it may wrap null.
   */
  protected WeakReference<DialogFragment> dialogFragmentRef;
  protected WeakReference<MoodfaceDialog> moodfaceDialogRef;
  protected SeatRequestApi floatDialog;
  /**
   * Read from "room_true_id" in bind and passed to the profile, friend and report calls; it is 0
   * before bind or when the key is missing, since Bundle.getLong defaults to 0.
   */
  protected long roomId;
  protected Bundle args;
  /**
   * Used as the log tag; getClass() gives the concrete subclass name, not this class.
   */
  final String className = getClass().getName();

  private AddFriendHelper friendHelper = new AddFriendHelper();
  /**
   * Registered on the seat in bind and removed in unbind; each callback only forwards to the
   * presenter method of the same name.
   */
  private final Seat.SeatListener roomEventListener = new Seat.SeatListener()
  {
    @Override
    public void onEmotion(Seat seat, int emotionId)
    {
      AbstractSeatPresenter.this.onEmotion(seat, emotionId);
    }

    @Override
    public void onSeatEvent(int oldStatus, int newStatus)
    {
      AbstractSeatPresenter.this.onSeatEvent(oldStatus, newStatus);
    }

    @Override
    public void onUserChanged(Seat seat, IODUser user)
    {
      AbstractSeatPresenter.this.onUserChanged(seat, user);
    }

    @Override
    public void onLoverChange(Seat seat, long loverId)
    {
      AbstractSeatPresenter.this.onLoverChange(seat, loverId);
    }
  };
  /**
   * Registered for UserInfoEvent with priority 3 in bind and unregistered in unbind.
   */
  private final UserInfoListener userListListener = new UserInfoListener()
  {
    @Override
    protected void onUserInfoChanged(List<Long> userIds)
    {
      AbstractSeatPresenter.this.onUserListChanged(userIds);
    }
  };
  /**
   * Endpoint of the seat's audio channel on which micStateListener is currently registered;
   * onUserChanged swaps it when the occupant changes.
   */
  protected Endpoint avSession;
  private final IMultiTypeState.TypeListener micStateListener = new IMultiTypeState.TypeListener()
  {
    @Override
    public void onTypeChanged(int type, int value)
    {
      // Type 1 goes to onMicStateChanged; type 3 falls out of the switch to
      // onMicReceivingStateChanged; any other type is ignored. Both hooks get the value reduced to
      // on/off by MicStateUtils.isOn.
      boolean on = MicStateUtils.isOn(value);
      switch (type)
      {
      default:
        return;
      case 1:
        AbstractSeatPresenter.this.onMicStateChanged(on);
        return;
      case 3:
      }
      AbstractSeatPresenter.this.onMicReceivingStateChanged(on);
    }
  };
  /**
   * Time in milliseconds of the last float-dialog selection, ignored ones included.
   */
  protected long lastClickTime = 0L;
  private final ODSeatFloatDialog.SeatFloatListener floatDialogListener = new ODSeatFloatDialog.SeatFloatListener()
  {
    @Override
    public void onFloatDismissed()
    {
      AbstractSeatPresenter.this.clearDialogRef();
    }

    @Override
    public boolean onSeatSelected(int actionId, Bundle extras)
    {
      long now = System.currentTimeMillis();
      // ignore clicks that come within 200 ms of the previous one
      if (now - AbstractSeatPresenter.this.lastClickTime <= 200L)
      {
        // Storing the time of ignored clicks too means a steady burst never gets through: for
        // clicks at t, t+150 and t+300 ms only the first is handled, since the third is 150 ms
        // after the second; a click at t+550 passes.
        AbstractSeatPresenter.this.lastClickTime = now;
        return false;
      }
      AbstractSeatPresenter.this.lastClickTime = now;
      return AbstractSeatPresenter.this.handleSeatAction(actionId, extras);
    }
  };
  /**
   * Every error and timeout is logged; only an error with cmd 3001 and errorCode 0 also shows the
   * centred "already liked" toast built by createLikeToast.
   */
  private final RequestCallbacks.SeatCallback likeListener = new RequestCallbacks.SeatCallback()
  {
    @Override
    public void onError(int cmd, int errorCode, String msg)
    {
      ODLog.logDebug(AbstractSeatPresenter.this.className, cmd + " errCode:" + errorCode + " errMsg:" + msg);
      if ((cmd == 3001) && (errorCode == 0))
      {
        Activity activity = AbstractSeatPresenter.this.getActivity();
        View toastView = AbstractSeatPresenter.this.createLikeToast(ResourceIds.Str.od_vip_seat_already_liked);
        new ToastHelper(activity, toastView).showCenter();
      }
    }

    @Override
    public void onTimeout(int cmd)
    {
      ODLog.logDebug(AbstractSeatPresenter.this.className, cmd + " time out!");
    }
  };

  public AbstractSeatPresenter(Seat seat, T seatView)
  {
    this.seat = seat;
    this.seatViewRef = new WeakReference(seatView);
  }

  /**
   * Acts only for the seat this presenter owns. The mic observer moves from the old endpoint to
   * the seat's current one so mic callbacks follow the new occupant, and with no endpoint the
   * speaking animation is stopped. An open seat dialog is dismissed because it was built for the
   * previous user; the fragment-manager check skips dialogs no longer attached.
   */
  protected void onUserChanged(Seat seat, IODUser user)
  {
    if ((this.seat != null) && (this.seat.matchesId(seat.getId())))
    {
      updateNickName(getSeatView(), user);
      if (this.avSession != null)
        this.avSession.getObManager().removeObserver(this.micStateListener);
      this.avSession = this.seat.getAvChannel();
      if (this.avSession != null)
        this.avSession.getObManager().addObserver(this.micStateListener);
      else if (getSeatView() != null)
        getSeatView().stopSpeakAnim();
      if (user != null)
        KernelFacade.getUserManager().checkRelation(user.getUserId().longValue(), 1L);
      if ((this.dialogFragmentRef != null) && (this.dialogFragmentRef.get() != null) && (this.dialogFragmentRef.get().getFragmentManager() != null))
        this.dialogFragmentRef.get().dismissAllowingStateLoss();
    }
  }

  protected void onLoverChange(Seat seat, long loverId)
  {
  }

  /**
   * Null or empty id lists are ignored; the name is refreshed only when the list contains the
   * seated user's id.
   */
  protected final void onUserListChanged(List<Long> userIds)
  {
    if ((userIds != null) && (!userIds.isEmpty()) && (this.seat != null))
    {
      IODUser user = this.seat.getUser();
      if ((user != null) && (userIds.contains(user.getUserId())))
        updateNickName(this.seatViewRef.get(), user);
    }
  }

  /**
   * Empty hooks for subclasses, called from micStateListener.
   */
  protected void onMicStateChanged(boolean on)
  {
  }

  protected void onMicReceivingStateChanged(boolean receiving)
  {
  }

  /**
   * Called when the float dialog reports dismissal; only the reference is cleared, the dialog
   * itself is not touched.
   */
  protected final void clearDialogRef()
  {
    if (this.dialogFragmentRef != null)
      this.dialogFragmentRef.clear();
  }

  /**
   * Returns whether the action counts as handled. 2 opens the profile, 3 adds a friend, 4 shows
   * the mood dialog and 5 opens a private chat with the user. Codes 2, 3 and 4 return true even on
   * an empty seat; 5 returns false without a user; unknown codes return false.
   */
  protected boolean handleSeatAction(int actionId, Bundle extras)
  {
    switch (actionId)
    {
    case 2:
      if (this.seat != null)
      {
        IODUser user = this.seat.getUser();
        if (user != null)
        {
          ProfileActivity.startWithRoom(getActivity(), user.getUserId().longValue(), this.roomId);
          return true;
        }
      }
      break;
    case 3:
      if (this.seat != null)
      {
        IODUser user = this.seat.getUser();
        if (user != null)
        {
          this.friendHelper.addFriend(user.getUserId().longValue(), getActivity());
          KernelFacade.reportChecked("click", this.roomId, 0, 0, null, "add_friend");
          return true;
        }
      }
      break;
    case 4:
    {
      MoodfaceDialog moodDialog = new MoodfaceDialog(getActivity(), ResourceIds.Style.OD_Mood_Dialog);
      this.moodfaceDialogRef = new WeakReference(moodDialog);
      moodDialog.show();
      return true;
    }
    case 5:
      if ((this.seat != null) && (this.seat.getUser() != null))
      {
        Activity activity = getActivity();
        if ((activity instanceof ODRoomActivity))
          ((ODRoomActivity)activity).onEvent(this.seat.getUser().getNickname(), this.seat.getUser().getUserId().longValue());
        // With a seated user, action 5 returns true even when the activity is not an
        // ODRoomActivity and nothing opens.
        break;
      }
      return false;
    default:
      return false;
    }
    return true;
  }

  protected abstract void onEmotion(Seat seat, int emotionId);

  protected abstract void onSeatEvent(int oldStatus, int newStatus);

  /**
   * The layout is inflated without a parent; the text is set only if it contains a view with id
   * text.
   */
  protected final View createLikeToast(int textResId)
  {
    View toastView = LayoutInflater.from(getActivity()).inflate(ResourceIds.Layout.od_toast_like_mention, null);
    TextView textView = (TextView)toastView.findViewById(ResourceIds.Id.text);
    if (textView != null)
      textView.setText(textResId);
    return toastView;
  }

  /**
   * Returns null unless the seat has a user, the view is alive and its context is a
   * FragmentActivity, and also when showing throws. Position 3 (below the seat) is the default;
   * statuses 1 and 5 give 1 (right), 4 and 8 give 0 (left), and 6 and 7 give 2 (above), matching
   * the offsets AddFriendDialog applies.
   */
  private DialogFragment createAddFriendDialog()
  {
    int showPosition = 3;
    AddFriendDialog dialog = null;
    if ((this.seat != null) && (this.seat.getUser() != null))
    {
      T seatView = getSeatView();
      if (seatView != null)
      {
        Activity activity = getActivity();
        if ((activity != null) && ((activity instanceof FragmentActivity)))
        {
          Rect seatRect = new Rect();
          // Screen coordinates of the visible seat; the dialog is placed beside this rect.
          seatView.getGlobalVisibleRect(seatRect);
          int status = this.seat.getStatus();
          // pick the side of the seat on which the dialog is shown
          switch (status)
          {
          case 1:
          case 5:
            showPosition = 1;
            break;
          case 4:
          case 8:
            showPosition = 0;
            break;
          case 6:
          case 7:
            showPosition = 2;
            break;
          default:
            break;
          }
          FragmentManager fragmentManager = ((FragmentActivity)activity).getSupportFragmentManager();
          try
          {
            dialog = AddFriendDialog.newInstance(fragmentManager, "addfriend", showPosition, seatRect, this.seat.getUser().getUserId().longValue(), this.roomId);
          }
          catch (IllegalStateException e)
          {
            // showing can fail once the activity state is saved; no dialog then
          }
        }
      }
    }
    return dialog;
  }

  /**
   * Any previous dialog is dismissed first, allowing state loss so this works after the state is
   * saved. Without a seated user nothing new opens and the old reference stays; otherwise the new
   * dialog, possibly null, replaces it.
   */
  protected final void showSeatDialog(boolean addFriend)
  {
    if ((this.dialogFragmentRef != null) && (this.dialogFragmentRef.get() != null) && (this.dialogFragmentRef.get().getFragmentManager() != null))
      this.dialogFragmentRef.get().dismissAllowingStateLoss();
    if ((this.seat != null) && (this.seat.getUser() != null))
    {
      DialogFragment dialog;
      if (addFriend)
      {
        dialog = createAddFriendDialog();
      }
      else
      {
        Activity activity = getActivity();
        dialog = (activity != null) && ((activity instanceof FragmentActivity)) ? MiniProfileCardFragment.show(((FragmentActivity)getActivity()).getSupportFragmentManager(), this.seat.getUser(), this.roomId, this.seat.getId().intValue(), this.seat.getDisplayName()) : null;
      }
      this.dialogFragmentRef = new WeakReference(dialog);
    }
  }

  /**
   * args must be non-null. All observers are added before start(), so a subclass start() sees a
   * wired presenter, and the result is whatever start() returns.
   */
  public final boolean bind(Bundle args)
  {
    this.roomId = args.getLong("room_true_id");
    if (this.seat != null)
    {
      this.seat.getObManager().addObserver(this.roomEventListener);
      this.avSession = this.seat.getAvChannel();
      if (this.avSession != null)
        this.avSession.getObManager().addObserver(this.micStateListener);
    }
    ODServices.registerEventWithPriority(UserInfoEvent.EVENT_NAME, 3, this.userListListener);
    this.args = args;
    // Shows the current occupant's name at once instead of waiting for the first user event.
    updateNickName(getSeatView(), this.seat == null ? null : this.seat.getUser());
    return start();
  }

  public final void setFloatDialog(SeatRequestApi floatDialog)
  {
    this.floatDialog = floatDialog;
  }

  /**
   * Mirrors bind and also dismisses ODSeatFloatDialog's current instance; the mic observer is
   * removed from the endpoint of the seat's current channel.
   */
  public final boolean unbind()
  {
    if (this.seat != null)
    {
      this.seat.getObManager().removeObserver(this.roomEventListener);
      this.avSession = this.seat.getAvChannel();
      if (this.avSession != null)
        this.avSession.getObManager().removeObserver(this.micStateListener);
    }
    ODServices.unregisterEvent(UserInfoEvent.EVENT_NAME, this.userListListener);
    ODSeatFloatDialog.dismissInstance();
    return stop();
  }

  protected void updateNickName(T seatView, IODUser user)
  {
    if (seatView == null)
      return;
    String nickName;
    if (user == null)
      nickName = null;
    else
      nickName = user.getNickname();
    // The nickname is made visible even for an empty seat, and a null or empty nickname is shown
    // as "".
    seatView.setNickVisible(View.VISIBLE);
    if (TextUtils.isEmpty(nickName))
      seatView.setNickName("");
    else
      seatView.setNickName(nickName);
  }

  public final Seat getSeat()
  {
    return this.seat;
  }

  /**
   * Null when no reference is held or the view has been collected.
   */
  public final T getSeatView()
  {
    if (this.seatViewRef != null)
      return this.seatViewRef.get();
    return null;
  }

  /**
   * Default lifecycle hooks that succeed; subclasses add view wiring and may return false.
   */
  @Override
  public boolean start()
  {
    return true;
  }

  @Override
  public boolean stop()
  {
    return true;
  }

  /**
   * Null when the view is gone or its context is not itself an Activity, for example a wrapped
   * context.
   */
  protected final Activity getActivity()
  {
    T seatView = getSeatView();
    if ((seatView != null) && ((seatView.getContext() instanceof Activity)))
      return (Activity)seatView.getContext();
    return null;
  }
}
