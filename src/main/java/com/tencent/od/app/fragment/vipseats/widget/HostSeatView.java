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

/**
 * Seat view for the host. Its children exist only after setupClickListener ran with a non-null
 * context; until then the thumb and animation getters return null.
 */
public final class HostSeatView extends ODAbstractSeatView<HostSeatView.HostSeatListener>
{
  private RoundImageView thumbImage;
  private RelativeLayout thumbLayout;
  private TextView nickTextView;
  private WaveAnimationView speakStateAnimView2;

  public HostSeatView(Context paramContext)
  {
    super(paramContext);
  }

  public HostSeatView(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
  }

  public HostSeatView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
  }

  @Override
  protected final void setupClickListener(Context paramContext, ODAbstractSeatView.ShowModel paramShowModel)
  {
    super.setupClickListener(paramContext, paramShowModel);
    if (paramContext != null)
    {
      // Child lookups run on this view after addView, so they find the views of the inflated host
      // layout.
      View localView = LayoutInflater.from(paramContext).inflate(ResourceIds.Layout.od_view_host_seat, null);
      RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
      addView(localView, localLayoutParams);
      this.thumbImage = ((RoundImageView)findViewById(ResourceIds.Id.thumb_image));
      this.thumbLayout = ((RelativeLayout)findViewById(ResourceIds.Id.thumb_layout));
      this.speakStateAnimView2 = ((WaveAnimationView)findViewById(ResourceIds.Id.speakStateAnimationView));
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

  /**
   * The nickname view is not taken from the layout. Until one is set here, getNickTextView returns
   * null and setNickName does nothing.
   */
  public final void setNickTextView(TextView paramTextView)
  {
    this.nickTextView = paramTextView;
  }

  @Override
  public final void setNickName(String paramString)
  {
    if (this.nickTextView != null)
      this.nickTextView.setText(paramString);
  }

  @Override
  public final WaveAnimationView getSpeakStateAnimView()
  {
    return this.speakStateAnimView2;
  }

  public static abstract interface HostSeatListener extends ODAbstractSeatView.SeatObserver
  {
  }
}
