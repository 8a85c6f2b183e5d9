package com.tencent.od.app.fragment.vipseats.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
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

/**
 * Frameless popup placed beside a seat rectangle. Tapping anywhere in its content adds the seat
 * user as a friend and reports the click.
 */
public final class AddFriendDialog extends DialogFragment implements View.OnClickListener
{
  private long userId;
  private long roomId;
  private int showPosition;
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
   * Arguments are set before show() so that onCreate can read them. show() commits a transaction
   * and can throw IllegalStateException once the activity state is saved; the caller catches that.
   */
  public static AddFriendDialog newInstance(FragmentManager paramFragmentManager, String paramString, int paramInt, Rect paramRect, long paramLong1, long paramLong2)
  {
    AddFriendDialog localAddFriendDialog = new AddFriendDialog();
    Bundle localBundle = new Bundle();
    localBundle.putInt("showPosition", paramInt);
    localBundle.putParcelable("showRect", paramRect);
    localBundle.putLong("userId", paramLong1);
    localBundle.putLong("roomId", paramLong2);
    localAddFriendDialog.setArguments(localBundle);
    localAddFriendDialog.show(paramFragmentManager, paramString);
    return localAddFriendDialog;
  }

  @Override
  public final void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    Bundle localBundle = getArguments();
    if (localBundle != null)
    {
      // Without arguments the fields keep 0 or null. showRect is dereferenced for positions 0 to
      // 3, so it must be present for those.
      this.showPosition = localBundle.getInt("showPosition");
      this.showRect = ((Rect)localBundle.getParcelable("showRect"));
      this.userId = localBundle.getLong("userId");
      this.roomId = localBundle.getLong("roomId");
    }
  }

  @Override
  public final Dialog onCreateDialog(Bundle paramBundle)
  {
    Dialog localDialog = super.onCreateDialog(paramBundle);
    // The window is sized to the content, so together with this any touch beside the popup cancels
    // it.
    localDialog.setCanceledOnTouchOutside(true);
    return localDialog;
  }

  @Override
  public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    Context localContext = paramLayoutInflater.getContext();
    int i = localContext.getResources().getDimensionPixelSize(ResourceIds.Dimen.od_vip_seats_float_button_width);
    int j = localContext.getResources().getDimensionPixelSize(ResourceIds.Dimen.od_vip_seats_float_button_height);
    FrameLayout localFrameLayout = new FrameLayout(localContext);
    LinearLayout localLinearLayout = new LinearLayout(localContext);
    TextView localTextView = new TextView(localContext);
    localTextView.setTextColor(-1);
    localTextView.setText(getString(ResourceIds.Str.od_addfriend_tip));
    localTextView.setMaxLines(2);
    this.tipView = localTextView;
    this.joinButton = new ImageView(localContext);
    int backgroundResId;
    // Position 0 puts the popup left of the seat, 1 right, 2 above and 3 below. Each side has its
    // own background; any other value uses the bottom one.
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
    // The button has a fixed size taken from dimens. Its 15 px margins count toward the measured
    // size, so a 100 px wide button takes 130 px.
    LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(i, j);
    localLayoutParams1.gravity = 16;
    localLayoutParams1.setMargins(15, 15, 15, 15);
    LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(-2, -2);
    localLayoutParams2.gravity = 16;
    // Children are ordered so the button sits next to the seat: text then button when the popup is
    // left or above, button then text when it is right or below. Any other position adds no
    // children.
    switch (this.showPosition)
    {
    case 0:
      localLinearLayout.setOrientation(0);
      localLinearLayout.addView(localTextView, localLayoutParams2);
      localLinearLayout.addView(this.joinButton, localLayoutParams1);
      break;
    case 1:
      localLinearLayout.setOrientation(0);
      localLinearLayout.addView(this.joinButton, localLayoutParams1);
      localLinearLayout.addView(localTextView, localLayoutParams2);
      break;
    case 2:
      localLinearLayout.setOrientation(1);
      localLayoutParams1.gravity = 1;
      localLinearLayout.addView(localTextView, localLayoutParams2);
      localLinearLayout.addView(this.joinButton, localLayoutParams1);
      break;
    case 3:
      localLinearLayout.setOrientation(1);
      localLayoutParams1.gravity = 1;
      localLinearLayout.addView(this.joinButton, localLayoutParams1);
      localLinearLayout.addView(localTextView, localLayoutParams2);
      break;
    default:
      break;
    }
    // Unspecified measure specs give the natural content size, which becomes the window size
    // below.
    localLinearLayout.measure(0, 0);
    int k = localLinearLayout.getMeasuredWidth();
    int m = localLinearLayout.getMeasuredHeight();
    FrameLayout.LayoutParams localLayoutParams3 = new FrameLayout.LayoutParams(-2, -2);
    Rect localRect = new Rect(0, 0, k, m);
    // place the content beside the seat rect on the requested side
    switch (this.showPosition)
    {
    case 0:
      this.tipView.setGravity(17);
      // For a seat at left 200, top 100, height 80 and content 150 by 60: x = 200 - 150 = 50 and y
      // = 100 + (80 - 60) / 2 = 110.
      localRect.offset(this.showRect.left - k, this.showRect.top + (this.showRect.height() - m) / 2);
      break;
    case 1:
      this.tipView.setGravity(3);
      localRect.offset(this.showRect.right, this.showRect.top + (this.showRect.height() - m) / 2);
      break;
    case 2:
      this.tipView.setGravity(17);
      localRect.offset(this.showRect.left + (this.showRect.width() - k) / 2, this.showRect.top - m);
      break;
    case 3:
      this.tipView.setGravity(17);
      localRect.offset(this.showRect.left + (this.showRect.width() - k) / 2, this.showRect.bottom);
      break;
    default:
      break;
    }
    localLinearLayout.setLayoutParams(localLayoutParams3);
    localFrameLayout.addView(localLinearLayout);
    localFrameLayout.setOnClickListener(this);
    // The dialog is absent when the fragment is not shown as a dialog; the view is then returned
    // without window placement.
    if (getDialog() != null)
    {
      WindowManager.LayoutParams localWindowParams = getDialog().getWindow().getAttributes();
      localWindowParams.width = localRect.width();
      localWindowParams.height = localRect.height();
      localWindowParams.x = localRect.left;
      localWindowParams.y = localRect.top;
      // 51 is Gravity.TOP | Gravity.LEFT, so x and y are offsets from the top-left corner and the
      // computed rect is used unchanged.
      localWindowParams.gravity = 51;
      getDialog().getWindow().setAttributes(localWindowParams);
    }
    return localFrameLayout;
  }

  @Override
  public final void onClick(View paramView)
  {
    // The listener sits on the returned root view, which is getView(), so clicks reported for any
    // other view are ignored.
    if (paramView == getView())
    {
      new AddFriendHelper().addFriend(this.userId, getActivity());
      KernelFacade.reportChecked("click", this.roomId, 0, 0, null, "add_friend");
      dismiss();
    }
  }
}
