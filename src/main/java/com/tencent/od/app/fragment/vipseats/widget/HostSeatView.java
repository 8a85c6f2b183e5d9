/*
 * Host seat view whose content is inflated from od_view_host_seat inside setupClickListener after
 * the base setup, which also caches the avatar image, its surrounding layout and the speaking wave
 * view; these stay null when the context is null. The nickname TextView is not looked up in that
 * layout but supplied through setNickTextView, so setNickName does nothing until one is set. The
 * presenter drives all of these through the getters.
 */
package com.tencent.od.app.fragment.vipseats.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.od.app.fragment.vipseats.animation.WaveAnimationView;
import com.tencent.od.base.widget.RoundImageView;
import com.tencent.resources.ResourceIds;

public final class HostSeatView extends ODAbstractSeatView<HostSeatView.HostSeatListener>
{
  private RoundImageView thumbImage;
  private RelativeLayout thumbLayout;
  private TextView nickTextView;
  private WaveAnimationView hostSpeakStateAnimView;

  public HostSeatView(Context context)
  {
    super(context);
  }

  public HostSeatView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public HostSeatView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected final void setupClickListener(Context context, ODAbstractSeatView.ShowModel showModel)
  {
    super.setupClickListener(context, showModel);
    if (context != null)
    {
      // Inflated without a parent and added with wrap-content params, so this RelativeLayout sizes
      // to the content.
      View content = LayoutInflater.from(context).inflate(ResourceIds.Layout.od_view_host_seat, null);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      addView(content, params);
      this.thumbImage = ((RoundImageView)findViewById(ResourceIds.Id.thumb_image));
      this.thumbLayout = ((RelativeLayout)findViewById(ResourceIds.Id.thumb_layout));
      this.hostSpeakStateAnimView = ((WaveAnimationView)findViewById(ResourceIds.Id.speakStateAnimationView));
    }
  }

  @Override
  public final ImageView getThumbImageView()
  {
    return this.thumbImage;
  }

  @Override
  public final ViewGroup getThumbLayout()
  {
    return this.thumbLayout;
  }

  @Override
  public final TextView getNickTextView()
  {
    return this.nickTextView;
  }

  public final void setNickTextView(TextView nickTextView)
  {
    this.nickTextView = nickTextView;
  }

  @Override
  public final void setNickName(String nickName)
  {
    if (this.nickTextView != null)
      this.nickTextView.setText(nickName);
  }

  @Override
  public final WaveAnimationView getSpeakStateAnimView()
  {
    return this.hostSpeakStateAnimView;
  }

  /**
   * Adds nothing to SeatObserver; it only gives the host view's observer list its own listener
   * type, which HostSeatPresenter implements for seat clicks.
   */
  public static abstract interface HostSeatListener extends ODAbstractSeatView.SeatObserver
  {
  }
}
