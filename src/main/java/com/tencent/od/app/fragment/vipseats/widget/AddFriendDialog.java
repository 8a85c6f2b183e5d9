/*
 * A frameless dialog fragment that shows a join button with a tip text, placed beside a seat's
 * screen rect on one of four sides. newInstance stores the side, rect and ids in the arguments and
 * shows the dialog; onCreate reads them back, so a recreated fragment gets the same values.
 * onCreateView builds the layout in code, measures it and sizes and moves the dialog window to sit
 * next to the rect. A tap on the content adds the friend, sends a report and closes the dialog.
 */
package com.tencent.od.app.fragment.vipseats.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.od.app.fragment.vipseats.AddFriendHelper;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.resources.ResourceIds;

public final class AddFriendDialog extends DialogFragment implements View.OnClickListener
{
  private long userId;
  private long roomId;
  /**
   * Side of showRect the dialog appears on: 0 left, 1 right, 2 above, 3 below; it also picks the
   * button background and the order of the children.
   */
  private int showPosition;
  /**
   * Screen rect of the seat, taken from getGlobalVisibleRect by the caller.
   */
  private Rect showRect;
  private ImageView joinButton;
  private TextView tipView;

  public AddFriendDialog()
  {
    // STYLE_NO_FRAME leaves the window without title or frame, so it can be sized to the content
    // in onCreateView.
    setStyle(STYLE_NO_FRAME, ResourceIds.Style.OD_Vip_Seat_Dialog);
  }

  /**
   * The values go into a Bundle rather than fields so onCreate can restore them after the system
   * recreates the fragment. show may throw IllegalStateException once state is saved; the caller
   * catches it.
   */
  public static AddFriendDialog newInstance(FragmentManager fragmentManager, String tag, int showPosition, Rect showRect, long userId, long roomId)
  {
    AddFriendDialog dialog = new AddFriendDialog();
    Bundle args = new Bundle();
    args.putInt("showPosition", showPosition);
    args.putParcelable("showRect", showRect);
    args.putLong("userId", userId);
    args.putLong("roomId", roomId);
    dialog.setArguments(args);
    dialog.show(fragmentManager, tag);
    return dialog;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Bundle args = getArguments();
    if (args != null)
    {
      this.showPosition = args.getInt("showPosition");
      this.showRect = ((Rect)args.getParcelable("showRect"));
      this.userId = args.getLong("userId");
      this.roomId = args.getLong("roomId");
    }
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState)
  {
    Dialog dialog = super.onCreateDialog(savedInstanceState);
    // A touch outside the small positioned window dismisses it.
    dialog.setCanceledOnTouchOutside(true);
    return dialog;
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    Context context = inflater.getContext();
    int buttonWidth = context.getResources().getDimensionPixelSize(ResourceIds.Dimen.od_vip_seats_float_button_width);
    int buttonHeight = context.getResources().getDimensionPixelSize(ResourceIds.Dimen.od_vip_seats_float_button_height);
    FrameLayout root = new FrameLayout(context);
    LinearLayout content = new LinearLayout(context);
    TextView tipText = new TextView(context);
    tipText.setTextColor(Color.WHITE);
    tipText.setText(getString(ResourceIds.Str.od_addfriend_tip));
    tipText.setMaxLines(2);
    this.tipView = tipText;
    this.joinButton = new ImageView(context);
    // A position outside 0 to 3 falls back to the bottom background.
    int backgroundResId;
    switch (this.showPosition)
    {
    case 0:
      backgroundResId = ResourceIds.Drawable2.od_bg_vip_seats_button_bg_left;
      break;
    case 1:
      backgroundResId = ResourceIds.Drawable2.od_bg_vip_seats_button_bg_right;
      break;
    case 2:
      backgroundResId = ResourceIds.Drawable2.od_bg_vip_seats_button_bg_top;
      break;
    case 3:
      backgroundResId = ResourceIds.Drawable2.od_bg_vip_seats_button_bg_bottom;
      break;
    default:
      backgroundResId = ResourceIds.Drawable2.od_bg_vip_seats_button_bg_bottom;
      break;
    }
    this.joinButton.setBackgroundResource(backgroundResId);
    this.joinButton.setImageResource(ResourceIds.Drawable2.od_vip_seats_button_join);
    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(buttonWidth, buttonHeight);
    buttonParams.gravity = Gravity.CENTER_VERTICAL;
    // The margins are raw pixels, 15 on each side, and count toward the measured size.
    buttonParams.setMargins(15, 15, 15, 15);
    LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    tipParams.gravity = Gravity.CENTER_VERTICAL;
    // In each of the four cases the button is the child nearest the seat: last when the content
    // sits left of or above the seat, first when it sits right of or below it. Any other position
    // adds no children.
    switch (this.showPosition)
    {
    case 0:
      content.setOrientation(LinearLayout.HORIZONTAL);
      content.addView(tipText, tipParams);
      content.addView(this.joinButton, buttonParams);
      break;
    case 1:
      content.setOrientation(LinearLayout.HORIZONTAL);
      content.addView(this.joinButton, buttonParams);
      content.addView(tipText, tipParams);
      break;
    case 2:
      content.setOrientation(LinearLayout.VERTICAL);
      buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
      content.addView(tipText, tipParams);
      content.addView(this.joinButton, buttonParams);
      break;
    case 3:
      content.setOrientation(LinearLayout.VERTICAL);
      buttonParams.gravity = Gravity.CENTER_HORIZONTAL;
      content.addView(this.joinButton, buttonParams);
      content.addView(tipText, tipParams);
      break;
    default:
      break;
    }
    // A spec of 0 is UNSPECIFIED mode, so the content reports its natural size, which sets the
    // window size before any layout pass.
    content.measure(0, 0);
    int contentWidth = content.getMeasuredWidth();
    int contentHeight = content.getMeasuredHeight();
    FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    Rect windowRect = new Rect(0, 0, contentWidth, contentHeight);
    // place the content beside the seat rect on the requested side
    switch (this.showPosition)
    {
    case 0:
      this.tipView.setGravity(Gravity.CENTER);
      // Example: seat rect (100,200)-(300,260) and content 150x40. Left gives x = 100 - 150 = -50
      // and y = 200 + (60 - 40) / 2 = 210; below would give x = 100 + (200 - 150) / 2 = 125 and y
      // = 260.
      windowRect.offset(this.showRect.left - contentWidth, this.showRect.top + (this.showRect.height() - contentHeight) / 2);
      break;
    case 1:
      this.tipView.setGravity(Gravity.LEFT);
      windowRect.offset(this.showRect.right, this.showRect.top + (this.showRect.height() - contentHeight) / 2);
      break;
    case 2:
      this.tipView.setGravity(Gravity.CENTER);
      windowRect.offset(this.showRect.left + (this.showRect.width() - contentWidth) / 2, this.showRect.top - contentHeight);
      break;
    case 3:
      this.tipView.setGravity(Gravity.CENTER);
      windowRect.offset(this.showRect.left + (this.showRect.width() - contentWidth) / 2, this.showRect.bottom);
      break;
    default:
      break;
    }
    content.setLayoutParams(contentParams);
    root.addView(content);
    // The root fills the window sized to the content, so a tap anywhere on it counts.
    root.setOnClickListener(this);
    // The window is sized and moved only when a dialog exists; otherwise the content is returned
    // unplaced.
    if (getDialog() != null)
    {
      WindowManager.LayoutParams windowParams = getDialog().getWindow().getAttributes();
      windowParams.width = windowRect.width();
      windowParams.height = windowRect.height();
      windowParams.x = windowRect.left;
      windowParams.y = windowRect.top;
      // With top-left gravity, x and y are offsets from the top-left corner and the
      // computed rect is used unchanged.
      windowParams.gravity = Gravity.TOP | Gravity.LEFT;
      getDialog().getWindow().setAttributes(windowParams);
    }
    return root;
  }

  @Override
  public final void onClick(View v)
  {
    // Only the root is given this listener; it makes the same add-friend and report calls as the
    // presenter's action 3, then closes.
    if (v == getView())
    {
      new AddFriendHelper().addFriend(this.userId, getActivity());
      KernelFacade.reportChecked("click", this.roomId, 0, 0, null, "add_friend");
      dismiss();
    }
  }
}
