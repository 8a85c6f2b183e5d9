/*
 * A drawer layered over the live room that slides in a horizontally paged list of recommended
 * anchors, all driven by one progress value that runs from 0 (closed) to 1 (open). Touches come
 * from an outside view through the touch listener handed to LayerDisplayListener: they nudge the
 * progress while dragging, and on release onDragEnd picks openLayer or closeLayer, whose
 * ValueAnimators feed updateAnimToProgress to shift and fade the title and pager. The page-change
 * listener tracks currentPosition, stops the preview video when a settled page starts moving and
 * resumes it when the pager settles again, fades the anchor details in and out, and reports
 * selections. Decisions about video, clicks and paging go out through LayerAVStausController, and
 * visual state goes out through LayerDisplayListener. currentPosition is reset to -1 when the
 * drawer opens, when it finishes closing and when the list is replaced, so the next onPageSelected
 * counts as a fresh selection.
 */
package com.tencent.hy.module.liveroom.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.common.widget.videoview.ShowGLSurfaceView;
import com.tencent.hy.module.liveroom.adapter.RecAnchorNode;
import com.tencent.hy.module.liveroom.adapter.RecAnchorsAdapter;
import com.tencent.hy.module.liveroom.chat.FadeAnimations;
import com.tencent.hy.module.mainpage.widget.ScalePageTransformer;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.qt.base.image.BitmapUtils;
import com.tencent.qt.base.video.VideoImage;

import java.util.ArrayList;

public class LiveRoomChangeRoomLayout
  extends FrameLayout
  implements View.OnClickListener
{
  private final String logTag = "LiveChangeRoomLayout";
  String anchorDescribeText;
  String anchorOnlineText;
  /**
   * True once the open animation has ended and false from the moment closeLayer runs; only while
   * true does onInterceptTouchEvent watch for an upward swipe to close.
   */
  private boolean layerVisible;
  /**
   * Resting top positions of the title and pager, computed in init from the screen height.
   * dragOffset is how far each one is pushed away from that position when progress is 0.
   */
  private int titleTopMargin;
  private int pagerTopMargin;
  private int dragOffset;
  private int screenHeight;
  /**
   * Down and latest Y of the gesture seen by onInterceptTouchEvent while the drawer is open, used
   * to detect the upward close swipe.
   */
  private float interceptDownY;
  private float interceptCurY;
  /**
   * Touch positions for the outside drag: downPosY decides when a drag starts, and mLastPosY gives
   * the per-event distance handed to dragLayerView.
   */
  float downPosY;
  float mCurPosY;
  float mLastPosY;
  /**
   * The progress last applied by updateAnimToProgress; dragLayerView compares against it to skip
   * changes smaller than 0.005.
   */
  float lastProgress;
  private AlphaAnimation closeIconFadeIn;
  ImageView closeIcon;
  /**
   * Last scroll state reported by the pager.
   */
  int pageScrollState;
  ShowGLSurfaceView anchorVideoView;
  ImageView changeAnchorAnimView;
  /**
   * Last video frame and the anchor uin it belongs to; getVideoFrame only decodes the frame when
   * the requested node's uin equals videoAnchorUin.
   */
  VideoImage videoImage;
  long videoAnchorUin;
  /**
   * Owned by this layout: the previous copy is recycled each time getVideoFrame makes a new one.
   */
  Bitmap scaledBitmap;
  LinearLayout anchorDetailLayout;
  TextView anchorNameView;
  TextView anchorDescribeView;
  TextView anchorOnlineView;
  /**
   * Set for the current page's anchor by onVideoStart and cleared by onVideoStop;
   * ChangeAnchorAnimListener reads mVideoStarted to decide whether to show the video surface.
   */
  boolean mVideoStarted;
  boolean mVideoPaused;
  LiveRoomChangeRoomLayout.LayerDisplayListener mLayerDisplayListener;
  LiveRoomChangeRoomLayout.LayerAVStausController mLayerAVStausController;
  /**
   * Kept so each one can check whether the other is running: open cancels a running close, and
   * dragging is ignored while either runs.
   */
  ValueAnimator openAnimator;
  ValueAnimator closeAnimator;
  FrameLayout mContentLayout;
  private TextView titleView;
  private RelativeLayout pagerLayout;
  ViewPager viewPager;
  RecAnchorsAdapter adapter;
  private ViewPager.OnPageChangeListener pageChangeListener;
  String anchorNameText;
  /**
   * Pager index of the page last handled by onPageSelected; -1 means none since the last open,
   * close or list change.
   */
  int currentPosition = -1;
  /**
   * Uptime at which a drag release opened the drawer; switchLayer reports the time since then as
   * the open duration.
   */
  long openTime = 0L;
  /**
   * Uptime of the last page selection, reported as time spent on a page; 0 until the first
   * selection.
   */
  long lastSelectTime = 0L;
  boolean isDragging = false;
  /**
   * Drawer progress in [0, 1], shared by dragging, both animators and updateAnimToProgress.
   */
  float curProgress = 0.0F;
  public DebugPanel mDebugPanel = new DebugPanel();
  
  public LiveRoomChangeRoomLayout(Context context)
  {
    super(context);
    init(context);
  }
  
  public LiveRoomChangeRoomLayout(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
    init(context);
  }
  
  public LiveRoomChangeRoomLayout(Context context, AttributeSet attributeSet, int defStyle)
  {
    super(context, attributeSet, defStyle);
    init(context);
  }
  
  /**
   * Moves the drawer by half of the finger distance, limited to 20 pixels per step.
   */
  private void dragLayerView(float distance)
  {
    // Largest progress step per move event, in pixels of half-distance.
    float step = 20.0F;
    // Dragging is ignored while either animator runs, so the finger never fights an animation
    // already moving the progress.
    if (((this.openAnimator == null) || (!this.openAnimator.isRunning())) && ((this.closeAnimator == null) || (!this.closeAnimator.isRunning())))
    {
      float half = distance / 2.0F;
      if (Math.abs(half) > 20.0F)
      {
        if (!(half > 0.0F)) {
          step = -20.0F;
        }
      }
      else
      {
        step = half;
      }
      // 200 pixels of half-distance make up the full range. For example, a 30 px move gives half
      // 15, so progress rises by 0.075; a 100 px move gives half 50, which is limited to 20 and
      // adds 0.1. The result is then held in [0, 1].
      this.curProgress += step / 200.0F;
      this.curProgress = Math.max(this.curProgress, 0.0F);
      this.curProgress = Math.min(this.curProgress, 1.0F);
      Logger2.debug("LiveChangeRoomLayout", "dragLayerView distance:" + step + " curProgress:" + this.curProgress);
      // Changes below 0.005 from the last applied progress are skipped to avoid relayout on every
      // tiny move.
      if (Math.abs(this.curProgress - this.lastProgress) >= 0.005D) {
        updateAnimToProgress(this.curProgress);
      }
    }
  }
  
  /**
   * Fades in the name, then the online count, then the description. A Boolean tag on
   * anchorDetailLayout records whether details are shown, so repeated calls while shown do
   * nothing. When the tag is null the details are treated as hidden.
   */
  private void showDetailLyData()
  {
    Logger2.debug("LiveChangeRoomLayout", "detailLY-showDetailLyData " + this.anchorDetailLayout.getTag());
    if ((this.anchorDetailLayout.getTag() == null) || (!((Boolean)this.anchorDetailLayout.getTag()).booleanValue()))
    {
      // The tag is set to true before the old animations are cleared. A fade-out listener from
      // hideDetailLyData that still fires will then see the shown state and leave the views
      // visible.
      this.anchorDetailLayout.setTag(Boolean.valueOf(true));
      this.anchorDetailLayout.clearAnimation();
      this.anchorNameView.clearAnimation();
      this.anchorDescribeView.clearAnimation();
      this.anchorOnlineView.clearAnimation();
      // Texts come from updateAnchorDetail, which stores them even while the details are hidden.
      this.anchorNameView.setText(this.anchorNameText);
      this.anchorDescribeView.setText(this.anchorDescribeText);
      this.anchorOnlineView.setText(this.anchorOnlineText);
      Animation animation = FadeAnimations.fadeIn(80);
      // name, then online count, then description fade in one after another
      animation.setAnimationListener(new Animation.AnimationListener()
      {
        @Override
        public final void onAnimationStart(Animation startedAnimation)
        {
          LiveRoomChangeRoomLayout.this.anchorNameView.setVisibility(View.VISIBLE);
          Logger2.debug("LiveChangeRoomLayout", "detailLY-showDetailLyData animation1");
        }
        
        @Override
        public final void onAnimationEnd(Animation endedAnimation)
        {
          // Started from the end of the name fade, so the online count only appears after the
          // name.
          Animation onlineAnimation = FadeAnimations.fadeIn(100);
          onlineAnimation.setAnimationListener(new Animation.AnimationListener()
          {
            @Override
            public final void onAnimationStart(Animation startedAnimation)
            {
              LiveRoomChangeRoomLayout.this.anchorOnlineView.setVisibility(View.VISIBLE);
              Logger2.debug("LiveChangeRoomLayout", "detailLY-showDetailLyData animation2");
            }
            
            @Override
            public final void onAnimationEnd(Animation endedOnlineAnimation)
            {
              // Third step of the chain: the description starts fading in after the online count.
              Animation describeAnimation = FadeAnimations.fadeIn(100);
              describeAnimation.setAnimationListener(new Animation.AnimationListener()
              {
                @Override
                public final void onAnimationStart(Animation startedAnimation)
                {
                  LiveRoomChangeRoomLayout.this.anchorDescribeView.setVisibility(View.VISIBLE);
                  Logger2.debug("LiveChangeRoomLayout", "detailLY-showDetailLyData animation3");
                }
                
                @Override
                public final void onAnimationEnd(Animation endedDescribeAnimation) {}
                
                @Override
                public final void onAnimationRepeat(Animation repeatedAnimation) {}
              });
              LiveRoomChangeRoomLayout.this.anchorDescribeView.setAnimation(describeAnimation);
            }
            
            @Override
            public final void onAnimationRepeat(Animation repeatedAnimation) {}
          });
          LiveRoomChangeRoomLayout.this.anchorOnlineView.setAnimation(onlineAnimation);
        }
        
        @Override
        public final void onAnimationRepeat(Animation repeatedAnimation) {}
      });
      // The container becomes visible but all three texts start invisible; each one is made
      // visible only when its own fade starts, so they appear in order.
      this.anchorDetailLayout.setVisibility(View.VISIBLE);
      this.anchorNameView.setVisibility(View.INVISIBLE);
      this.anchorDescribeView.setVisibility(View.INVISIBLE);
      this.anchorOnlineView.setVisibility(View.INVISIBLE);
      this.anchorNameView.startAnimation(animation);
    }
  }
  
  /**
   * Counterpart of showDetailLyData. It acts when the tag is null or true, flips the tag to false
   * and fades the whole container out over 300 ms.
   */
  private void hideDetailLyData()
  {
    Logger2.debug("LiveChangeRoomLayout", "detailLY-hideDetailLyData " + this.anchorDetailLayout.getTag());
    if ((this.anchorDetailLayout.getTag() == null) || (((Boolean)this.anchorDetailLayout.getTag()).booleanValue()))
    {
      this.anchorDetailLayout.setTag(Boolean.valueOf(false));
      this.anchorDetailLayout.clearAnimation();
      this.anchorNameView.clearAnimation();
      this.anchorDescribeView.clearAnimation();
      this.anchorOnlineView.clearAnimation();
      Animation animation = FadeAnimations.fadeOut(300);
      animation.setAnimationListener(new Animation.AnimationListener()
      {
        @Override
        public final void onAnimationStart(Animation startedAnimation) {}
        
        @Override
        public final void onAnimationEnd(Animation endedAnimation)
        {
          // Views are hidden only if the tag is still false. If showDetailLyData ran during the
          // fade, the tag is true and the shown details are kept.
          if ((LiveRoomChangeRoomLayout.this.anchorDetailLayout.getTag() != null) && (!((Boolean)LiveRoomChangeRoomLayout.this.anchorDetailLayout.getTag()).booleanValue()))
          {
            LiveRoomChangeRoomLayout.this.anchorDetailLayout.setVisibility(View.GONE);
            LiveRoomChangeRoomLayout.this.anchorNameView.setVisibility(View.INVISIBLE);
            LiveRoomChangeRoomLayout.this.anchorDescribeView.setVisibility(View.INVISIBLE);
            LiveRoomChangeRoomLayout.this.anchorOnlineView.setVisibility(View.INVISIBLE);
            Logger2.debug("LiveChangeRoomLayout", "detailLY-hideDetailLyData onAnimationEnd");
          }
        }
        
        @Override
        public final void onAnimationRepeat(Animation repeatedAnimation) {}
      });
      this.anchorDetailLayout.startAnimation(animation);
    }
  }
  
  /**
   * Opens the drawer when it was dragged far enough, otherwise closes it.
   * Returns whether it was opened.
   */
  private boolean onDragEnd()
  {
    boolean opened = false;
    // Threshold of 0.15: for example, a drag that brought progress to 0.1 closes the drawer again,
    // while 0.2 opens it fully.
    if (this.curProgress >= 0.15D)
    {
      openLayer();
      opened = true;
    }
    else
    {
      closeLayer(false);
    }
    return opened;
  }
  
  /**
   * The fade is built once and reused. The icon becomes visible when the fade starts, since
   * closeLayer sets it to GONE.
   */
  private void showCloseIcon()
  {
    if (this.closeIconFadeIn == null)
    {
      this.closeIconFadeIn = new AlphaAnimation(0.0F, 1.0F);
      this.closeIconFadeIn.setDuration(500L);
      this.closeIconFadeIn.setAnimationListener(new Animation.AnimationListener()
      {
        @Override
        public final void onAnimationStart(Animation animation)
        {
          LiveRoomChangeRoomLayout.this.closeIcon.setVisibility(View.VISIBLE);
        }
        
        @Override
        public final void onAnimationEnd(Animation animation) {}
        
        @Override
        public final void onAnimationRepeat(Animation animation) {}
      });
    }
    this.closeIcon.startAnimation(this.closeIconFadeIn);
  }
  
  /**
   * Registers the display listener. It immediately tells the listener the pager's top margin and
   * hands it a touch listener that drives the drag, so the drawer can be pulled open from a view
   * owned by the listener.
   */
  public void setmLayerDisplayListener(LiveRoomChangeRoomLayout.LayerDisplayListener listener)
  {
    this.mLayerDisplayListener = listener;
    if (listener != null)
    {
      listener.onTopOffset(this.pagerTopMargin);
      listener.setTouchListener(new View.OnTouchListener()
      {
        @Override
        public final boolean onTouch(View view, MotionEvent event)
        {
          boolean handled = false;
          // Touches are processed when the listener has since been cleared or when it reports
          // touch as enabled; otherwise the event is left unhandled.
          if ((LiveRoomChangeRoomLayout.this.mLayerDisplayListener == null) || (LiveRoomChangeRoomLayout.this.mLayerDisplayListener.isTouchEnabled()))
          {
            switch (event.getAction())
            {
            case MotionEvent.ACTION_DOWN: 
              // Each gesture starts undragged, with the last position at the down point.
              LiveRoomChangeRoomLayout.this.downPosY = event.getY();
              LiveRoomChangeRoomLayout.this.mLastPosY = LiveRoomChangeRoomLayout.this.downPosY;
              LiveRoomChangeRoomLayout.this.isDragging = false;
              break;
            case MotionEvent.ACTION_UP: 
            case MotionEvent.ACTION_CANCEL: 
              // A release counts only after a real drag; a plain tap stays unhandled and returns
              // false so it can reach other views.
              if (LiveRoomChangeRoomLayout.this.isDragging)
              {
                if (LiveRoomChangeRoomLayout.this.onDragEnd())
                {
                  // openTime is stamped only when the release opened the drawer, and the open
                  // event is reported with the room, sub-room and room-info ids.
                  LiveRoomChangeRoomLayout.this.openTime = SystemClock.uptimeMillis();
                  DataReporter.ActionBuilder builder = new DataReporter.ActionBuilder().setAction("cr_open_drawer").putLong("roomid", RoomContext.getInstance().getRoomId());
                  RoomContext.getInstance();
                  builder = builder.putLong("sub_room_id", RoomContext.getSubRoomId());
                  RoomContext.getInstance();
                  builder.putLong("anchor", RoomContext.getRoomInfoId()).report();
                }
                LiveRoomChangeRoomLayout.this.isDragging = false;
                handled = true;
              }
              break;
            case MotionEvent.ACTION_MOVE: 
              LiveRoomChangeRoomLayout.this.mCurPosY = event.getY();
              // A drag begins once the finger is more than 5 px below the down point. An upward
              // move never starts one, but after it has started, upward moves lower the progress.
              if (LiveRoomChangeRoomLayout.this.mCurPosY - LiveRoomChangeRoomLayout.this.downPosY > 5.0F) {
                LiveRoomChangeRoomLayout.this.isDragging = true;
              }
              if (LiveRoomChangeRoomLayout.this.isDragging)
              {
                Logger2.debug("LiveChangeRoomLayout", "onTouch mCurPosY:" + LiveRoomChangeRoomLayout.this.mCurPosY + " mLastPosY:" + LiveRoomChangeRoomLayout.this.mLastPosY);
                // The distance passed is since the previous event, not since the down point, so
                // progress builds up step by step.
                LiveRoomChangeRoomLayout.this.dragLayerView(LiveRoomChangeRoomLayout.this.mCurPosY - LiveRoomChangeRoomLayout.this.mLastPosY);
                // On the first drag step the drawer content is shown and the video surface hidden.
                if (LiveRoomChangeRoomLayout.this.mContentLayout.getVisibility() != View.VISIBLE)
                {
                  LiveRoomChangeRoomLayout.this.mContentLayout.setVisibility(View.VISIBLE);
                  LiveRoomChangeRoomLayout.this.anchorVideoView.setVisibility(View.INVISIBLE);
                }
              }
              LiveRoomChangeRoomLayout.this.mLastPosY = LiveRoomChangeRoomLayout.this.mCurPosY;
              break;
            default: 
              break;
            }
          }
          return handled;
        }
      });
    }
  }
  
  public void setmLayerAVStausController(LiveRoomChangeRoomLayout.LayerAVStausController controller)
  {
    this.mLayerAVStausController = controller;
  }
  
  /**
   * Inflates the drawer, sizes the title and pager from the screen height, configures the pager
   * and wires the page-change, item-click and close-icon listeners.
   */
  private void init(Context context)
  {
    View view = LayoutInflater.from(context).inflate(R.layout.layout_live_room_recanchors_drawer, this);
    this.mContentLayout = ((FrameLayout)view.findViewById(R.id.recommend_anchors_layout));
    this.titleView = ((TextView)view.findViewById(R.id.rec_anchors_title));
    this.closeIcon = ((ImageView)view.findViewById(R.id.rec_anchors_upclose_iv));
    this.anchorVideoView = ((ShowGLSurfaceView)view.findViewById(R.id.anchor_video_iv));
    this.anchorVideoView.setZOrderOnTop(true);
    this.changeAnchorAnimView = ((ImageView)view.findViewById(R.id.chang_anchor_anim_iv));
    this.pagerLayout = ((RelativeLayout)view.findViewById(R.id.rec_anchors_pager_ly));
    this.viewPager = ((ViewPager)view.findViewById(R.id.rec_anchors_pager));
    // Keeps two pages on each side of the current one alive, so neighbouring previews exist during
    // scrolls.
    this.viewPager.setOffscreenPageLimit(2);
    int freeWidth = getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(R.dimen.recanchor_preview_width);
    // The overlap is the larger of 30 dp and four fifths of the width left beside one preview. For
    // example, with a 1080 px screen and a 600 px preview, the free width is 480 and the overlap
    // is 384 px. Used as a negative margin, it lets neighbouring pages overlap.
    int pageOverlap = Math.max(DensityUtils.dpToPx(context, 30.0F), (freeWidth << 2) / 5);
    this.viewPager.setPageMargin(-pageOverlap);
    this.viewPager.setPageTransformer(true, new ScalePageTransformer(this.viewPager));
    this.adapter = new RecAnchorsAdapter(context);
    this.viewPager.setAdapter(this.adapter);
    this.anchorDetailLayout = ((LinearLayout)view.findViewById(R.id.anchor_detail_ly));
    this.anchorNameView = ((TextView)view.findViewById(R.id.anchor_name_tv));
    this.anchorDescribeView = ((TextView)view.findViewById(R.id.anchor_describe_tv));
    this.anchorOnlineView = ((TextView)view.findViewById(R.id.anchor_onlone_tv));
    this.screenHeight = getResources().getDisplayMetrics().heightPixels;
    // Title at 18% and pager at 27.5% of the screen height; on a 1920 px screen these are 345 and
    // 528 px.
    this.titleTopMargin = ((int)(this.screenHeight * 0.18D));
    this.pagerTopMargin = ((int)(this.screenHeight * 0.275D));
    // How far the title and pager are shifted when progress is 0.
    this.dragOffset = DensityUtils.dpToPx(getContext(), 35.0F);
    FrameLayout.LayoutParams titleParams = (FrameLayout.LayoutParams)this.titleView.getLayoutParams();
    titleParams.setMargins(0, this.titleTopMargin, 0, 0);
    this.titleView.setLayoutParams(titleParams);
    FrameLayout.LayoutParams pagerParams = (FrameLayout.LayoutParams)this.pagerLayout.getLayoutParams();
    pagerParams.setMargins(0, this.pagerTopMargin, 0, 0);
    this.pagerLayout.setLayoutParams(pagerParams);
    this.mContentLayout.setOnClickListener(this);
    this.pageChangeListener = new ViewPager.OnPageChangeListener()
    {
      // Uin of the anchor whose video was stopped when scrolling began, or -1 if none.
      long stoppedAnchorUin = -1L;
      // True once the current page has settled; it lets only the first movement away from a
      // settled page stop the video.
      boolean pageSettled = false;
      
      /**
       * Restarts the preview of the current anchor if it was stopped by scrolling.
       */
      private void tryResumeVideo()
      {
        this.pageSettled = true;
        RecAnchorNode node = LiveRoomChangeRoomLayout.this.adapter.getAnchor(LiveRoomChangeRoomLayout.this.viewPager.getCurrentItem());
        // Video resumes only when the settled page holds the same anchor that was stopped and the
        // controller allows it. A scroll that ends on a different anchor does not resume here;
        // that page is handled by onPageSelected.
        if ((node != null) && (node.anchorUin == this.stoppedAnchorUin) && (LiveRoomChangeRoomLayout.this.mLayerAVStausController != null) && (LiveRoomChangeRoomLayout.this.mLayerAVStausController.canStartVideo(node.anchorUin))) {
          LiveRoomChangeRoomLayout.this.onVideoStart(node);
        }
      }
      
      @Override
      public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
      {
        Log.d("LiveChangeRoomLayout", "onPageScrolled position:" + position + " positionOffset:" + positionOffset + " positionOffsetPixels:" + positionOffsetPixels);
        // The current item with zero pixel offset means the pager is at rest on that page.
        if ((position == LiveRoomChangeRoomLayout.this.viewPager.getCurrentItem()) && (positionOffsetPixels == 0))
        {
          tryResumeVideo();
        }
        else if ((this.pageSettled) && (((position == LiveRoomChangeRoomLayout.this.viewPager.getCurrentItem()) && (positionOffsetPixels > 0)) || ((position < LiveRoomChangeRoomLayout.this.viewPager.getCurrentItem()) && (positionOffset < 0.995D))))
        {
          // Once settled, moving the current page sideways, or a left neighbour at offset below
          // 0.995, stops the video of currentPosition. Clearing the flag makes this happen once
          // per scroll.
          this.pageSettled = false;
          RecAnchorNode node = LiveRoomChangeRoomLayout.this.adapter.getAnchor(LiveRoomChangeRoomLayout.this.currentPosition);
          if (node != null)
          {
            this.stoppedAnchorUin = node.anchorUin;
            LiveRoomChangeRoomLayout.this.onVideoStop(node);
          }
        }
      }
      
      @Override
      public final void onPageSelected(int position)
      {
        Logger2.info("LiveChangeRoomLayout", "onPageSelected position:" + position + " mLastShowPosition:" + LiveRoomChangeRoomLayout.this.currentPosition);
        // The same position is ignored. setCurrentItem and the end of the open animation call this
        // directly, so the pager's own callback for that page does nothing further.
        if (LiveRoomChangeRoomLayout.this.currentPosition == position) {
          return;
        }
        // The controller is detached and the previous page's video stopped before the new page is
        // shown.
        if (LiveRoomChangeRoomLayout.this.mLayerAVStausController != null) {
          LiveRoomChangeRoomLayout.this.mLayerAVStausController.onLayerDetached();
        }
        RecAnchorNode lastNode = LiveRoomChangeRoomLayout.this.adapter.getAnchor(LiveRoomChangeRoomLayout.this.currentPosition);
        if (lastNode != null) {
          lastNode.onVideoStop();
        }
        RecAnchorNode node = LiveRoomChangeRoomLayout.this.adapter.getAnchor(position);
        if (node != null)
        {
          // The details are refreshed and faded in for the new anchor, and the controller is told
          // its room id.
          LiveRoomChangeRoomLayout.this.updateAnchorDetail(node);
          LiveRoomChangeRoomLayout.this.showDetailLyData();
          if (LiveRoomChangeRoomLayout.this.mLayerAVStausController != null) {
            LiveRoomChangeRoomLayout.this.mLayerAVStausController.onAnchorSelected(node.roomId);
          }
        }
        // On the last page, when the controller has no more anchors, it is told the end was
        // reached, but only if the room session reports an anchor.
        if ((LiveRoomChangeRoomLayout.this.mLayerAVStausController != null) && (!LiveRoomChangeRoomLayout.this.mLayerAVStausController.hasMore()) && (position >= LiveRoomChangeRoomLayout.this.adapter.getCount() - 1))
        {
          RoomContext.getInstance();
          RoomSession roomSession = RoomContext.getRoomService();
          if ((roomSession != null) && (roomSession.hasAnchor)) {
            LiveRoomChangeRoomLayout.this.mLayerAVStausController.onReachLastAnchor();
          }
        }
        // Not reported for the first selection after open or a list change. timestr is the time
        // spent on the previous page, or 0 if there was none.
        if (LiveRoomChangeRoomLayout.this.currentPosition >= 0)
        {
          DataReporter.ActionBuilder builder = new DataReporter.ActionBuilder().setAction("cr_change_anchor").putLong("roomid", RoomContext.getInstance().getRoomId());
          RoomContext.getInstance();
          builder = builder.putLong("sub_room_id", RoomContext.getSubRoomId());
          RoomContext.getInstance();
          builder.putLong("anchor", RoomContext.getRoomInfoId()).putLong("timestr", LiveRoomChangeRoomLayout.this.lastSelectTime > 0L ? SystemClock.uptimeMillis() - LiveRoomChangeRoomLayout.this.lastSelectTime : 0L).report();
        }
        LiveRoomChangeRoomLayout.this.currentPosition = position;
        LiveRoomChangeRoomLayout.this.lastSelectTime = SystemClock.uptimeMillis();
      }
      
      @Override
      public final void onPageScrollStateChanged(int state)
      {
        Log.d("LiveChangeRoomLayout", "onPageScrollStateChanged state:" + state + " curItem:" + LiveRoomChangeRoomLayout.this.viewPager.getCurrentItem());
        // State 0 is idle and 1 is dragging under the pager's scroll-state constants.
        LiveRoomChangeRoomLayout.this.pageScrollState = state;
        // Covers the case where the pager went idle without onPageScrolled reporting a zero offset
        // on the current item.
        if ((state == 0) && (!this.pageSettled)) {
          tryResumeVideo();
        }
        // Details fade in when the pager is idle and fade out as soon as the user starts dragging.
        if (state == 0) {
          LiveRoomChangeRoomLayout.this.showDetailLyData();
        } else if (state == 1) {
          LiveRoomChangeRoomLayout.this.hideDetailLyData();
        }
      }
    };
    this.viewPager.addOnPageChangeListener(this.pageChangeListener);
    this.adapter.listener = new RecAnchorsAdapter.OnItemClickListener()
    {
      @Override
      public final void onItemClick(int position)
      {
        RecAnchorNode node = LiveRoomChangeRoomLayout.this.adapter.getAnchor(position);
        // Clicks are forwarded only for existing anchors marked online.
        if ((LiveRoomChangeRoomLayout.this.mLayerAVStausController != null) && (node != null) && (node.online)) {
          LiveRoomChangeRoomLayout.this.mLayerAVStausController.onAnchorClick(node);
        }
      }
    };
    this.closeIcon.setOnClickListener(this);
  }
  
  @Override
  public void onClick(View view)
  {
    if (view == this.mContentLayout) {
      return;
    }
    if (view == this.closeIcon)
    {
      if (this.mLayerAVStausController != null) {
        this.mLayerAVStausController.onLayerDetached();
      }
      switchLayer(false, false);
    }
  }
  
  @Override
  public boolean dispatchTouchEvent(MotionEvent event)
  {
    // Every event reaches the pager as a copy, even when it lands outside the pager's bounds, so a
    // swipe anywhere in the drawer pages the anchors. The copy is recycled in every case.
    MotionEvent copy = MotionEvent.obtain(event);
    try
    {
      this.viewPager.onTouchEvent(copy);
    }
    catch (IllegalArgumentException e)
    {
      // An IllegalArgumentException from the pager is printed and ignored, so normal dispatch
      // still runs.
      e.printStackTrace();
    }
    finally
    {
      copy.recycle();
    }
    return super.dispatchTouchEvent(event);
  }
  
  @Override
  public boolean onInterceptTouchEvent(MotionEvent event)
  {
    if (this.layerVisible)
    {
      switch (event.getAction())
      {
      case MotionEvent.ACTION_DOWN: 
        this.interceptDownY = event.getY();
        break;
      case MotionEvent.ACTION_UP: 
        this.interceptCurY = event.getY();
        // an upward swipe closes the drawer
        if ((this.interceptCurY - this.interceptDownY < 0.0F) && (Math.abs(this.interceptCurY - this.interceptDownY) > 50.0F))
        {
          if (this.mLayerAVStausController != null) {
            this.mLayerAVStausController.onLayerDetached();
          }
          switchLayer(false, false);
          return true;
        }
        break;
      case MotionEvent.ACTION_MOVE: 
        this.interceptCurY = event.getY();
        break;
      default: 
        break;
      }
    }
    return super.onInterceptTouchEvent(event);
  }
  
  /**
   * Public entry point for opening or closing. A close reports either a room-entry event or a
   * close-drawer event, with the time since openTime.
   */
  public final void switchLayer(boolean open, boolean enterRoom)
  {
    if (open)
    {
      openLayer();
    }
    else
    {
      closeLayer(enterRoom);
      // Measured from openTime, which the drag release sets when it opens the drawer.
      long openDuration = SystemClock.uptimeMillis() - this.openTime;
      if (enterRoom)
      {
        RecAnchorNode node = this.adapter.getAnchor(this.viewPager.getCurrentItem());
        DataReporter.ActionBuilder builder = new DataReporter.ActionBuilder().setAction("cr_enter_room").putLong("roomid", RoomContext.getInstance().getRoomId());
        RoomContext.getInstance();
        builder = builder.putLong("sub_room_id", RoomContext.getSubRoomId());
        RoomContext.getInstance();
        // res1 is the current anchor's uin (0 without a node), res2 its page index, and res3 the
        // time since the last page selection.
        builder.putLong("anchor", RoomContext.getRoomInfoId()).putLong("res1", node == null ? 0L : node.anchorUin).putLong("res2", this.viewPager.getCurrentItem()).putLong("res3", this.lastSelectTime > 0L ? SystemClock.uptimeMillis() - this.lastSelectTime : 0L).putLong("timestr", openDuration).report();
      }
      else
      {
        DataReporter.ActionBuilder builder = new DataReporter.ActionBuilder().setAction("cr_close_drawer").putLong("roomid", RoomContext.getInstance().getRoomId());
        RoomContext.getInstance();
        builder = builder.putLong("sub_room_id", RoomContext.getSubRoomId());
        RoomContext.getInstance();
        builder.putLong("anchor", RoomContext.getRoomInfoId()).putLong("timestr", openDuration).report();
      }
    }
  }
  
  final void openLayer()
  {
    // A running open is not restarted. A running close is cancelled so the open takes over from
    // the current progress.
    if ((this.openAnimator != null) && (this.openAnimator.isRunning())) {
      return;
    }
    if ((this.closeAnimator != null) && (this.closeAnimator.isRunning())) {
      this.closeAnimator.cancel();
    }
    // Reset so that the onPageSelected fired at the end of the animation treats the current page
    // as a new selection.
    this.currentPosition = -1;
    this.openAnimator = ValueAnimator.ofFloat(new float[] { this.curProgress, 1.0F });
    this.openAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
    {
      @Override
      public final void onAnimationUpdate(ValueAnimator animator)
      {
        LiveRoomChangeRoomLayout.this.updateAnimToProgress(((Float)animator.getAnimatedValue()).floatValue());
      }
    });
    this.openAnimator.addListener(new Animator.AnimatorListener()
    {
      @Override
      public final void onAnimationStart(Animator animator)
      {
        if (LiveRoomChangeRoomLayout.this.mLayerDisplayListener != null) {
          LiveRoomChangeRoomLayout.this.mLayerDisplayListener.onOpen();
        }
        LiveRoomChangeRoomLayout.this.mContentLayout.setVisibility(View.VISIBLE);
        LiveRoomChangeRoomLayout.this.anchorVideoView.setVisibility(View.INVISIBLE);
      }
      
      @Override
      public final void onAnimationEnd(Animator animator)
      {
        if (LiveRoomChangeRoomLayout.this.mLayerDisplayListener != null) {
          LiveRoomChangeRoomLayout.this.mLayerDisplayListener.onDrawerOpened();
        }
        // The pager does not report a page that is already shown, so the selection is fired by
        // hand to load details and notify the controller.
        if (LiveRoomChangeRoomLayout.this.pageChangeListener != null) {
          LiveRoomChangeRoomLayout.this.pageChangeListener.onPageSelected(LiveRoomChangeRoomLayout.this.viewPager.getCurrentItem());
        }
        LiveRoomChangeRoomLayout.this.showCloseIcon();
        LiveRoomChangeRoomLayout.this.layerVisible = true;
      }
      
      @Override
      public final void onAnimationCancel(Animator animator) {}
      
      @Override
      public final void onAnimationRepeat(Animator animator) {}
    });
    // When progress is already above 0.9, for example after a drag to 0.95, the open finishes in
    // 50 ms; otherwise it takes 300 ms.
    this.openAnimator.setDuration(this.curProgress > 0.9D ? 50L : 300L);
    this.openAnimator.start();
  }
  
  private void closeLayer(final boolean enterRoom)
  {
    if ((this.closeAnimator != null) && (this.closeAnimator.isRunning())) {
      return;
    }
    this.anchorVideoView.setVisibility(View.INVISIBLE);
    this.closeIcon.setVisibility(View.GONE);
    // Already fully closed: no animation is run, and both listener callbacks and the state reset
    // happen synchronously.
    if (this.curProgress <= 0.0F)
    {
      if (this.mLayerDisplayListener != null)
      {
        this.mLayerDisplayListener.onHide(enterRoom);
        this.mLayerDisplayListener.onDrawerClosed();
      }
      this.mContentLayout.setVisibility(View.GONE);
      this.currentPosition = -1;
      this.layerVisible = false;
      return;
    }
    // When entering a room, the content is hidden at once instead of fading out with the progress.
    if (enterRoom) {
      this.mContentLayout.setVisibility(View.GONE);
    }
    this.closeAnimator = ValueAnimator.ofFloat(new float[] { this.curProgress, 0.0F });
    this.closeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
    {
      @Override
      public final void onAnimationUpdate(ValueAnimator animator)
      {
        LiveRoomChangeRoomLayout.this.updateAnimToProgress(((Float)animator.getAnimatedValue()).floatValue());
      }
    });
    this.closeAnimator.addListener(new Animator.AnimatorListener()
    {
      @Override
      public final void onAnimationStart(Animator animator)
      {
        if (LiveRoomChangeRoomLayout.this.mLayerDisplayListener != null) {
          LiveRoomChangeRoomLayout.this.mLayerDisplayListener.onHide(enterRoom);
        }
      }
      
      @Override
      public final void onAnimationEnd(Animator animator)
      {
        if (LiveRoomChangeRoomLayout.this.mLayerDisplayListener != null) {
          LiveRoomChangeRoomLayout.this.mLayerDisplayListener.onDrawerClosed();
        }
        LiveRoomChangeRoomLayout.this.mContentLayout.setVisibility(View.GONE);
        LiveRoomChangeRoomLayout.this.currentPosition = -1;
      }
      
      @Override
      public final void onAnimationCancel(Animator animator) {}
      
      @Override
      public final void onAnimationRepeat(Animator animator) {}
    });
    this.closeAnimator.setDuration(500L);
    this.closeAnimator.start();
    // Set at the start rather than the end of the animation, so the intercept swipe stops at once.
    this.layerVisible = false;
  }
  
  private void updateAnimToProgress(float progress)
  {
    this.curProgress = progress;
    int titleTop = Math.max(0, this.titleTopMargin - (int)(this.dragOffset * (1.0F - this.curProgress)));
    this.titleView.layout(this.titleView.getLeft(), titleTop, this.titleView.getRight(), this.titleView.getHeight() + titleTop);
    this.titleView.setAlpha(this.curProgress);
    this.titleView.invalidate();
    int pagerTop = Math.max(0, this.pagerTopMargin + (int)(this.dragOffset * (1.0F - this.curProgress)));
    this.pagerLayout.layout(this.pagerLayout.getLeft(), pagerTop, this.pagerLayout.getRight(), this.pagerLayout.getHeight() + pagerTop);
    this.pagerLayout.setAlpha(this.curProgress);
    this.pagerLayout.invalidate();
    this.mContentLayout.setAlpha(this.curProgress * 0.15F + 0.85F);
    this.lastProgress = this.curProgress;
    if (this.mLayerDisplayListener != null) {
      this.mLayerDisplayListener.onProgress(this.curProgress);
    }
    Logger2.debug("LiveChangeRoomLayout", "updateAnimToProgress curProgress:" + this.curProgress);
  }
  
  /**
   * Replaces the adapter's list; a null list leaves it empty. No node of the new list has been
   * selected yet, so the next selection of the same page is a fresh one.
   */
  public void setRecAnchorList(ArrayList<RecAnchorNode> list)
  {
    if (this.adapter != null)
    {
      RecAnchorsAdapter anchorsAdapter = this.adapter;
      // The nodes are copied into the adapter's own list, not the list object itself.
      anchorsAdapter.anchors.clear();
      if (list != null) {
        anchorsAdapter.anchors.addAll(list);
      }
      anchorsAdapter.notifyDataSetChanged();
      this.currentPosition = -1;
    }
  }
  
  public void setCurrentItem(int position)
  {
    if ((this.adapter != null) && (this.adapter.getCount() > position))
    {
      this.viewPager.setCurrentItem(position, true);
      this.pageChangeListener.onPageSelected(position);
    }
  }
  
  public int getCurrentItem()
  {
    // Returns 0 when the pager is absent.
    return this.viewPager != null ? this.viewPager.getCurrentItem() : 0;
  }
  
  public RecAnchorNode getCurNode()
  {
    return this.adapter != null ? this.adapter.getAnchor(this.viewPager.getCurrentItem()) : null;
  }
  
  /**
   * Returns a half-size copy of the last video frame when it belongs to the given anchor.
   */
  public final Bitmap getVideoFrame(RecAnchorNode node)
  {
    VideoImage image = this.videoImage;
    if ((image != null) && (image.content != null) && (image.content.length > 0) && (this.videoAnchorUin == node.anchorUin)) {
      try
      {
        // The raw frame is decoded at VideoImage's static width and height, then scaled to half
        // size.
        Bitmap frame = BitmapUtils.fromBytes(image.content, VideoImage.width, VideoImage.height, Bitmap.Config.ARGB_4444);
        if (frame != null)
        {
          // The previous copy is recycled here, so a caller must not keep the returned bitmap past
          // the next call.
          if (this.scaledBitmap != null) {
            this.scaledBitmap.recycle();
          }
          Matrix matrix = new Matrix();
          matrix.postScale(0.5F, 0.5F);
          this.scaledBitmap = Bitmap.createBitmap(frame, 0, 0, frame.getWidth(), frame.getHeight(), matrix, true);
          frame.recycle();
          return this.scaledBitmap;
        }
      }
      catch (Throwable e)
      {
        e.printStackTrace();
      }
    }
    return null;
  }
  
  public final void onVideoStart(RecAnchorNode node)
  {
    if (isCurrentNode(node))
    {
      this.changeAnchorAnimView.clearAnimation();
      this.mVideoStarted = true;
      this.mVideoPaused = false;
    }
    if ((node != null) && (node.viewHolder != null))
    {
      Logger2.info("RecAnchorsView", "updateUIToStartVideo, anchoruin:" + node.anchorUin);
      node.viewHolder.coverView.setVisibility(View.GONE);
    }
  }
  
  public final void onVideoStop(RecAnchorNode node)
  {
    if (isCurrentNode(node))
    {
      this.mVideoStarted = false;
      this.mVideoPaused = false;
      this.changeAnchorAnimView.clearAnimation();
      this.changeAnchorAnimView.setVisibility(View.INVISIBLE);
      this.anchorVideoView.setVisibility(View.INVISIBLE);
    }
    if (node != null) {
      node.onVideoStop();
    }
  }
  
  final boolean isCurrentNode(RecAnchorNode node)
  {
    boolean current = false;
    if ((this.adapter != null) && (this.viewPager != null) && (node != null))
    {
      RecAnchorNode currentNode = this.adapter.getAnchor(this.viewPager.getCurrentItem());
      if ((currentNode != null) && (node.roomId == currentNode.roomId)) {
        current = true;
      }
    }
    return current;
  }
  
  final void updateAnchorDetail(RecAnchorNode node)
  {
    if (node != null)
    {
      this.anchorNameText = node.anchorName;
      this.anchorDescribeText = ("#" + node.title + "#");
      this.anchorOnlineText = (node.onlineNum + "人在看");
      if ((this.anchorDetailLayout.getTag() != null) && (((Boolean)this.anchorDetailLayout.getTag()).booleanValue()))
      {
        this.anchorNameView.setText(this.anchorNameText);
        this.anchorDescribeView.setText(this.anchorDescribeText);
        this.anchorOnlineView.setText(this.anchorOnlineText);
        this.anchorDetailLayout.invalidate();
      }
    }
  }
  
  /**
   * Debug state held by the layout; debugLog writes its message only to the debug log under its
   * own tag.
   */
  static final class DebugPanel
  {
    Runnable pendingTask;
    public boolean enabled = true;
    ArrayList<String> messages = new ArrayList<String>();
    private String text = "";
    
    DebugPanel() {}
    
    public static void debugLog(String message)
    {
      Logger2.debug("DEBUG_PANEL", "msg:" + message);
    }
  }
  
  /**
   * Callbacks through which the drawer hands video, selection and navigation decisions to its
   * owner.
   */
  public interface LayerAVStausController
  {
    /**
     * Called before a page change and when the drawer is closed by the icon or a swipe.
     */
    void onLayerDetached();
    
    void onAnchorClick(RecAnchorNode node);
    
    void updateRoomSession(RoomSession session);
    
    /**
     * Asked before a stopped preview is resumed after scrolling.
     */
    boolean canStartVideo(long anchorUin);
    
    /**
     * Called on the last page when hasMore is false and the room has an anchor.
     */
    void onReachLastAnchor();
    
    void onAnchorSelected(long roomId);
    
    boolean hasMore();
    
    void release();
  }
  
  /**
   * Callbacks that let the owner follow the drawer's visual state and feed it touches.
   */
  public interface LayerDisplayListener
  {
    void onOpen();
    
    /**
     * Called on every applied progress value, both while dragging and during animations.
     */
    void onProgress(float progress);
    
    /**
     * Called once at registration with the pager's top margin.
     */
    void onTopOffset(int offset);
    
    void setTouchListener(View.OnTouchListener listener);
    
    /**
     * Called when a close starts, or right away when progress is already 0.
     */
    void onHide(boolean enterRoom);
    
    void onDrawerOpened();
    
    void onDrawerClosed();
    
    /**
     * Asked on every touch; when false, the drag listener ignores the event.
     */
    boolean isTouchEnabled();
  }
}
