/*
 * Keeps the anchor bar's rank label in step with the room's contribution rank and turns each
 * change of top contributor into a chained animation. refreshTask calls refreshRank, which queues
 * the new top name in pendingTops and calls showNext. The pop's PopListener starts the light, and
 * the light's LightSweepListener clears animating and calls showNext again. So animating,
 * pendingTops and topUin are shared by the refresh loop and the listeners, and only one name
 * animates at a time. setFragmetStopState pauses and resumes the loop.
 */
package com.tencent.hy.module.liveroom.ui;

import android.animation.Animator;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.module.room.AnchorContributionRank;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * The anchor bar's contribution rank: the number of contributors, read from the room's rank every
 * few seconds while the room fragment runs. When the top contributor changes, the text pops, the
 * new name fades in over it and a light sweeps across; changes that come during an animation wait
 * their turn. A tap opens the rank dialog unless the owner set listener.
 */
public class HContributionRankView extends FrameLayout implements View.OnClickListener {

    /**
     * Milliseconds between rank reads; refreshTask reposts itself with this delay.
     */
    private static final long REFRESH_INTERVAL = 5000L;

    /**
     * Length of the light sweep in milliseconds; LightSweepListener also times the light's
     * fade-out from it.
     */
    private static final float LIGHT_DURATION = 1200.0F;

    public View.OnClickListener listener;

    public ImageView rankIconView;

    public TextView rankTextView;

    /** Shows the new top contributor during the change animation. */
    View animContainer;

    private TextView animTextView;

    View lightView;

    /** The rank list last shown. */
    public List<AnchorContributionRank.RankDataItem> rankData;

    /**
     * Uin of the top contributor last queued. It starts at 0, so the first read whose top entry
     * has a nonzero uin queues an animation.
     */
    private long topUin = 0L;

    /**
     * Names waiting to animate, in the order their changes were seen: refreshRank adds at the end
     * and showNext takes from the front.
     */
    private final LinkedList<String> pendingTops = new LinkedList<>();

    /**
     * Set by showNext and cleared when the container's fade-out ends, so a second chain cannot
     * start over a running one.
     */
    private boolean animating = false;

    private boolean stopped = false;

    /**
     * Each run reposts itself unless stopped; a stop therefore ends the loop after at most one
     * more run.
     */
    public final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshRank();
            if (!stopped) {
                TaskExecutor.getInstance().postDelayed(this, REFRESH_INTERVAL);
            }
        }
    };

    public HContributionRankView(Context context) {
        this(context, null);
    }

    public HContributionRankView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout row = new LinearLayout(context);
        rankIconView = new ImageView(context);
        row.addView(rankIconView);
        rankTextView = new TextView(context);
        rankTextView.setText("贡献榜");
        row.addView(rankTextView);
        addView(row);

        animTextView = new TextView(context);
        // The container is the text view itself, so text set on animTextView is what fades in.
        animContainer = animTextView;
        animContainer.setVisibility(View.GONE);
        addView(animContainer);

        lightView = new View(context);
        lightView.setBackgroundColor(0x66FFFFFF);
        lightView.setVisibility(View.INVISIBLE);
        addView(lightView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        setOnClickListener(this);
        // Refreshing starts as soon as the view is built, without waiting for a resume.
        TaskExecutor.getInstance().post(refreshTask);
    }

    /**
     * true while the room fragment is stopped: refreshing pauses, and starts again on false.
     */
    public final void setFragmetStopState(boolean stop) {
        if (stopped == stop) {
            return;
        }
        stopped = stop;
        // Any queued run is removed before posting again, so resuming adds no second repeating
        // chain.
        TaskExecutor.getInstance().removeTask(refreshTask);
        if (!stop) {
            TaskExecutor.getInstance().post(refreshTask);
        }
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            listener.onClick(view);
            return;
        }
        AnchorContributionRank rank = findRank();
        if (rank != null && getContext() instanceof FragmentActivity) {
            ContributionRankDialog dialog = new ContributionRankDialog();
            dialog.rank = rank;
            dialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "ContributionRankDialog");
        }
    }

    /**
     * Gives null outside LiveRoomActivity or before its fragment and chat controller exist;
     * refreshRank then shows a count of 0.
     */
    private AnchorContributionRank findRank() {
        if (getContext() instanceof LiveRoomActivity) {
            VideoLiveRoomFragment fragment = ((LiveRoomActivity) getContext()).liveRoomFragment;
            if (fragment != null && fragment.chatController != null) {
                return fragment.chatController.contributionRank;
            }
        }
        return null;
    }

    private void refreshRank() {
        AnchorContributionRank rank = findRank();
        List<AnchorContributionRank.RankDataItem> list = rank == null ? null : rank.getRankList();
        rankData = list;
        int count = list == null ? 0 : list.size();
        rankTextView.setText(String.format(Locale.getDefault(), "贡献榜 %d", count));
        // Only the first entry's uin is compared, so a new nickname under the same uin does not
        // animate. For example, tops of 100, 100, 200 queue one name, the one belonging to 200.
        if (count > 0 && list.get(0).uin != topUin) {
            topUin = list.get(0).uin;
            pendingTops.add(list.get(0).nickname);
            showNext();
        }
    }

    /**
     * Plays the next waiting change, if no animation runs.
     */
    private void showNext() {
        // While a chain runs, new names stay queued; LightSweepListener calls this again when the
        // chain ends.
        if (animating || pendingTops.isEmpty()) {
            return;
        }
        animating = true;
        animTextView.setText(pendingTops.removeFirst());
        animContainer.setVisibility(View.VISIBLE);
        // Grows the text to 120% about its centre in 300 ms, then shrinks it back once, so the pop
        // lasts 600 ms before PopListener starts the light.
        ScaleAnimation pop = new ScaleAnimation(1.0F, 1.2F, 1.0F, 1.2F,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
        pop.setDuration(300L);
        pop.setRepeatCount(1);
        pop.setRepeatMode(ScaleAnimation.REVERSE);
        pop.setAnimationListener(new PopListener(this));
        rankTextView.startAnimation(pop);
    }

    private void startLight() {
        lightView.setVisibility(View.VISIBLE);
        // With no pivot given, the scale is about the left edge, so the light widens from left to
        // right.
        ScaleAnimation sweep = new ScaleAnimation(0.0F, 1.0F, 1.0F, 1.0F);
        sweep.setDuration((long) LIGHT_DURATION);
        sweep.setAnimationListener(new LightSweepListener(this, LIGHT_DURATION));
        lightView.startAnimation(sweep);
    }

    /**
     * Starts a 500 ms fade-in of animContainer when the watched animation starts, and calls
     * startLight when it ends.
     */
    static final class PopListener implements Animation.AnimationListener {
      final HContributionRankView rankView;

      PopListener(HContributionRankView rankView) {
        this.rankView = rankView;
      }
      
      @Override
      public void onAnimationEnd(Animation animation)
      {
       // The pop ended: the light follows.
       rankView.startLight();
      }
      
      @Override
      public void onAnimationRepeat(Animation animation) {}
      
      @Override
      public void onAnimationStart(Animation animation)
      {
        YoYo.with(Techniques.FadeIn).duration(500).playOn(rankView.animContainer);
      }
    }

    static final class LightSweepListener implements Animation.AnimationListener
    {
      final HContributionRankView rankView;
       final float duration;
      
      LightSweepListener(HContributionRankView rankView, float duration)
      {
        this.rankView = rankView;
        this.duration = duration;
       }
      
      @Override
      public void onAnimationEnd(Animation animation)
      {
        YoYo.with(Techniques.FadeOut).duration(100L).onEnd(new YoYo.AnimatorCallback()
        {
         @Override
         public void call(Animator animator) {
              // The light ended: the animation is over.
              rankView.animating = false;
              // The next waiting change plays.
              rankView.showNext();
             }
          }).onEnd(new YoYo.AnimatorCallback()
        {
          @Override
          public void call(Animator animator)
          {
            rankView.animContainer.setVisibility(View.GONE);
          }
        }).playOn(this.rankView.animContainer);
        // The light is hidden at once, not after the container's fade. Its alpha is left at 0,
        // which the next FadeIn starts from.
        this.rankView.lightView.setVisibility(View.INVISIBLE);
        this.rankView.lightView.setAlpha(0.0F);
      }
      
      @Override
      public void onAnimationRepeat(Animation animation) {}
      
      @Override
      public void onAnimationStart(Animation animation)
      {
        // With a 1200 ms sweep, the light fades in over 300 ms and starts fading out at 600 ms.
        // The fade-out lasts 1200 / 6 = 200 ms, so the light is gone at 800 ms, before the sweep
        // ends.
        YoYo.with(Techniques.FadeIn).duration(300L).playOn(this.rankView.lightView);
        TaskExecutor.getInstance().postDelayed(new Runnable()
        {
          @Override
          public void run()
          {
            YoYo.with(Techniques.FadeOut).duration((int)(duration / 6.0F)).playOn(rankView.lightView);
          }
        }, (long) (this.duration / 2.0F));
      }
    }
}
