/*
 * Presenter for the host seat, built on the base seat presenter. start registers a click listener
 * on the host view and stop removes it along with the speaking animation, so a click on another
 * user's seat opens the mini profile. A nickname refresh also sets the avatar with a gender
 * placeholder. Mic callbacks redraw the mic background by gender, with a short rotation when the
 * mic state changes, and start or stop a wave animation coloured by gender.
 */
package com.tencent.od.app.fragment.vipseats.widget;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.tencent.od.app.UserUtils;
import com.tencent.od.app.fragment.vipseats.animation.CameraRotateAnimation;
import com.tencent.od.common.MicStateUtils;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.av.Endpoint;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.dating.Seat;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.resources.ResourceIds;

/**
 * Extends the raw presenter type, so getSeatView returns ODAbstractSeatView and each use casts to
 * HostSeatView.
 */
public class HostSeatPresenter extends AbstractSeatPresenter
{
  private final HostSeatView.HostSeatListener seatRefreshListener;
  private final String logTag;
  /**
   * Read from resources on the first speaking animation; 0 means not yet read.
   */
  private int maleColor;
  private int femaleColor;

  public HostSeatPresenter(Seat seat, HostSeatView seatView)
  {
    super(seat, seatView);
    this.logTag = HostSeatPresenter.class.getName();
    // Opens the mini profile only for an occupied seat whose user is not the logged-in user.
    this.seatRefreshListener = new HostSeatView.HostSeatListener()
    {
      @Override
      public void onSeatClick()
      {
        if ((HostSeatPresenter.this.seat != null) && (HostSeatPresenter.this.seat.getUser() != null) && (!HostSeatPresenter.this.seat.getUser().isSameAs(KernelFacade.getLoginUserInfo())))
          HostSeatPresenter.this.showSeatDialog(false);
      }
    };
  }

  /**
   * Without a view this returns false, so bind returns false and no click listener is added.
   */
  @Override
  public final boolean start()
  {
    HostSeatView hostView = (HostSeatView)getSeatView();
    if (hostView == null)
      return false;
    hostView.getObManager().addObserver(this.seatRefreshListener);
    return super.start();
  }

  /**
   * Stops and removes the wave view before detaching the click listener.
   */
  @Override
  public final boolean stop()
  {
    HostSeatView hostView = (HostSeatView)getSeatView();
    if (hostView == null)
      return false;
    hostView.stopSpeakAnim();
    hostView.removeSpeakStateAnimView();
    hostView.getObManager().removeObserver(this.seatRefreshListener);
    return super.stop();
  }

  @Override
  public final void onSeatEvent(int oldStatus, int newStatus)
  {
    throw new UnsupportedOperationException("实现帽子需求时没有考虑这个类需要实现这个方法.");
  }

  @Override
  public final void onEmotion(Seat seat, int emotionId)
  {
  }

  @Override
  protected final void onUserChanged(Seat seat, IODUser user)
  {
    // After the base class moves the mic observer, the background is redrawn without animation for
    // the new user.
    super.onUserChanged(seat, user);
    updateMicIcon(false);
  }

  @Override
  protected final void updateNickName(ODAbstractSeatView seatView, IODUser user)
  {
    String thumbUrl = null;
    HostSeatView hostView = (HostSeatView)seatView;
    // The base call sets the nickname and tolerates a null view; the mic background is reset at
    // the end, so any name refresh also resyncs it.
    super.updateNickName(hostView, user);
    if (hostView == null)
      return;
    Drawable placeholder;
    // A null user gets the placeholder for no gender (0). The face URL is requested at size 80;
    // without one, only the placeholder is shown.
    if (user == null)
      placeholder = UserUtils.getThumbForType(getActivity(), 0);
    else
      placeholder = UserUtils.getThumbForType(getActivity(), user.getGender());
    if ((user != null) && (!TextUtils.isEmpty(user.getAvatarUrl())))
      thumbUrl = UserUtils.buildThumbUrl(user.getAvatarUrl(), "qtar_pic", 80);
    if (!TextUtils.isEmpty(thumbUrl))
      hostView.setThumbImageURLWithPlaceholder(thumbUrl, placeholder);
    else
      hostView.setThumbImageDrawable(placeholder);
    updateMicIcon(false);
  }

  @Override
  protected final void onMicStateChanged(boolean on)
  {
    super.onMicStateChanged(on);
    // Only real mic-state changes animate the redraw.
    updateMicIcon(true);
  }

  @Override
  protected final void onMicReceivingStateChanged(boolean receiving)
  {
    super.onMicReceivingStateChanged(receiving);
    ODLog.logDebug(this.logTag, "onMicReceivingStateChanged: " + (receiving ? "true" : "false"));
    // The receiving argument is only logged; the state is read again from endpoint type 3.
    // Speaking with a seated user starts the wave, gender 1 in the male colour and any other
    // gender in the female one. With no seat, user or endpoint the mic-off background is set;
    // every case except speaking stops the wave.
    HostSeatView hostView = (HostSeatView)getSeatView();
    if (hostView == null)
      return;
    IODUser user;
    Endpoint session;
    if ((this.seat != null) && ((user = this.seat.getUser()) != null) && ((session = this.seat.getAvChannel()) != null))
    {
      if (MicStateUtils.isOn(session.getType(3)))
      {
        if (hostView.getSpeakStateAnimView() != null)
        {
          if (this.maleColor == 0)
          {
            this.maleColor = hostView.getResources().getColor(ResourceIds.Color.od_color_vip_seats_mic_speak_male);
            this.femaleColor = hostView.getResources().getColor(ResourceIds.Color.od_color_vip_seats_mic_speak_female);
          }
          hostView.getSpeakStateAnimView().setColor(user.getGender() == 1 ? this.maleColor : this.femaleColor);
        }
        hostView.startSpeakAnim();
        return;
      }
    }
    else
    {
      hostView.setThumbLayoutBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seat_mic_off);
    }
    hostView.stopSpeakAnim();
  }

  /**
   * With mic type 1 on, gender 1 gets the male background, 2 the female one and any other gender
   * mic-off; a missing seat, user or endpoint or an off mic also gives mic-off.
   */
  private void updateMicIcon(boolean animate)
  {
    HostSeatView hostView = (HostSeatView)getSeatView();
    if (hostView == null)
      return;
    if (this.seat != null)
    {
      IODUser user = this.seat.getUser();
      if (user != null)
      {
        Endpoint session = this.seat.getAvChannel();
        if (session != null)
        {
          if (MicStateUtils.isOn(session.getType(1)))
          {
            switch (user.getGender())
            {
            case 1:
              hostView.setThumbLayoutBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seat_mic_on_male);
              break;
            case 2:
              hostView.setThumbLayoutBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seat_mic_on_female);
              break;
            default:
              hostView.setThumbLayoutBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seat_mic_off);
              break;
            }
            // The pivot is the view's centre; both are 0 before the first measure, so no rotation
            // runs on a view not yet laid out. The 200 ms rotation is not kept after it ends.
            float pivotX = hostView.getMeasuredWidth() / 2.0F;
            float pivotY = hostView.getMeasuredHeight() / 2.0F;
            if ((animate) && (pivotX > 0.0F) && (pivotY > 0.0F))
            {
              CameraRotateAnimation rotation = new CameraRotateAnimation(pivotX, pivotY);
              rotation.setDuration(200L);
              rotation.setFillAfter(false);
              hostView.startAnimation(rotation);
            }
            return;
          }
          hostView.setThumbLayoutBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seat_mic_off);
          return;
        }
      }
    }
    hostView.setThumbLayoutBackgroundResource(ResourceIds.Drawable2.od_bg_vip_seat_mic_off);
  }
}
