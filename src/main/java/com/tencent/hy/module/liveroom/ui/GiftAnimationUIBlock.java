/*
 * Plays queued gift messages one at a time as overlay animations inside the parent FrameLayout.
 * runAnimation appends each message map to pendingGifts. It posts animationTask through
 * TaskExecutor only when the queue goes from empty to one entry. The task reads the head without
 * removing it: a "pay" message fills and zooms in the inflated banner, and any other type shrinks
 * and fades a fixed flower image. When that animation ends, or at once if none starts,
 * advanceQueue drops the head and posts the task again, so the chain runs until the queue is
 * empty. destroy empties the queue, which ends the chain at its next run.
 */
package com.tencent.hy.module.liveroom.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.hy.common.service.AppServiceRegistry;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.DisplayOptions;
import com.tencent.hy.common.utils.ImageUrlUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.hy.module.room.gift.GiftInfo;
import com.tencent.huayang.R;
import com.tencent.qt.framework.util.CollectionUtils;

import java.util.LinkedList;
import java.util.Map;

public final class GiftAnimationUIBlock extends AnimationViewBase {
    ImageView giftIcon;
    TextView userNameText;
    TextView giftNameText;
    ImageView giftImage;
    private FrameLayout rootLayout;
    /**
     * First-in, first-out list of message maps. The head is the message now animating and stays in
     * the list until advanceQueue removes it. That is how runAnimation's size() == 1 test tells
     * that no chain is running.
     */
    LinkedList<Map<String, String>> pendingGifts = new LinkedList<>();
    Runnable animationTask = new Runnable() {
        @Override
        public final void run() {
            final GiftAnimationUIBlock block = GiftAnimationUIBlock.this;
            // The chain of posted runs ends when the queue is found empty. runAnimation starts a
            // new chain.
            if (!block.pendingGifts.isEmpty()) {
                // getFirst only peeks; removal is left to advanceQueue so the head keeps the queue
                // non-empty for as long as its animation plays.
                Map<String, String> msgData = block.pendingGifts.getFirst();
                boolean started = false;
                Logger2.warn("AnimationGift", "Native doAnim!");
                // A null map is skipped: started stays false, so the head is dropped and the next
                // run is posted at once.
                if (msgData != null) {
                    String type = msgData.get("type");
                    // TextUtils.equals accepts a null type, which falls to the free-gift branch
                    // below.
                    if (TextUtils.equals(type, "pay")) {
                        String giftNum = msgData.get("giftnum");
                        String giftName = msgData.get("giftname");
                        String userName = msgData.get("username");
                        // A missing or non-numeric giftid matches no gift.
                        long giftId = 0;
                        try {
                            giftId = Long.valueOf(msgData.get("giftid")).longValue();
                        } catch (NumberFormatException e) {
                            Logger2.warn("AnimationGift", "bad giftid " + msgData.get("giftid"));
                        }
                        GiftInfo gift = null;
                        RoomSession service = (RoomSession) AppServiceRegistry.getInstance().get("room_service");
                        if (service != null && !CollectionUtils.isEmpty(service.gifts)) {
                            // Linear search of the session's gift list; gift is reset to null
                            // after each mismatch, so the loop leaves it null when no entry's id
                            // equals giftId.
                            for (int index = 0; index < service.gifts.size(); index++) {
                                gift = service.gifts.get(index);
                                if (gift.id == giftId) {
                                    break;
                                }
                                gift = null;
                            }
                        }
                        // Without a match the icon view is not reloaded and keeps whatever it last
                        // displayed.
                        if (gift != null) {
                            String icon = ImageUrlUtils.getImageUrl(gift.iconName, gift.iconVersion);
                            ImageLoader.getInstance().displayImage(icon, block.giftIcon, DisplayOptions.getOptions(R.drawable.follow_btn_bkg));
                        }
                        // Both texts are set even when no gift matched, so the banner still shows
                        // the sender and the gift line.
                        block.userNameText.setText(userName);
                        // The gift line is the fixed prefix, the count and the name separated by
                        // spaces; string concatenation turns a missing key into the text null.
                        block.giftNameText.setText("送给主播 " + giftNum + " " + giftName);
                        Animation animation = AnimationUtils.loadAnimation(block.context, R.anim.zoom_enter);
                        if (animation != null) {
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public final void onAnimationRepeat(Animation anim) {
                                }

                                @Override
                                public final void onAnimationStart(Animation anim) {
                                    GiftAnimationUIBlock.this.giftBanner.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public final void onAnimationEnd(Animation anim) {
                                    // The banner is visible only while its animation plays; it is
                                    // hidden before advancing so it does not linger when the queue
                                    // has run out.
                                    GiftAnimationUIBlock.this.giftBanner.setVisibility(View.GONE);
                                    GiftAnimationUIBlock.this.advanceQueue();
                                }
                            });
                            block.giftBanner.startAnimation(animation);
                            started = true;
                        }
                    } else {
                        // Every non-pay message uses the same flower drawable, shrunk from 1.4x to
                        // 0.1x about its own centre while its alpha drops from 1.0 to 0.5 over
                        // 2000 ms.
                        block.giftImage.setImageResource(R.drawable.gift_free_flower);
                        AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.5f);
                        alpha.setDuration(2000);
                        ScaleAnimation scale = new ScaleAnimation(1.4f, 0.1f, 1.4f, 0.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                        scale.setDuration(2000);
                        AnimationSet set = new AnimationSet(false);
                        set.addAnimation(alpha);
                        set.addAnimation(scale);
                        set.setInterpolator(new AccelerateDecelerateInterpolator());
                        set.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public final void onAnimationRepeat(Animation anim) {
                            }

                            @Override
                            public final void onAnimationStart(Animation anim) {
                                GiftAnimationUIBlock.this.giftImage.setVisibility(View.VISIBLE);
                            }

                            @Override
                            public final void onAnimationEnd(Animation anim) {
                                GiftAnimationUIBlock.this.giftImage.setVisibility(View.GONE);
                                // The bitmap is released after each run; the next free message
                                // sets the drawable again before it starts.
                                GiftAnimationUIBlock.this.giftImage.setImageBitmap(null);
                                GiftAnimationUIBlock.this.advanceQueue();
                            }
                        });
                        block.giftImage.startAnimation(set);
                        started = true;
                    }
                }
                // The next run is posted when this animation ends, or now if none was started.
                if (!started) {
                    block.advanceQueue();
                }
                return;
            }
            Logger2.debug("AnimationGift", "Native Task Queue Empty!");
        }
    };
    LinearLayout giftBanner;

    /**
     * The parent view must be a FrameLayout, or the cast fails. The flower view is 60x60 dp,
     * pinned bottom-centre 160 dp above the bottom edge, and hidden until an animation starts.
     * Because it is added before item_native_gift is inflated, the banner sits above it in drawing
     * order. inflate with a root attaches the layout and returns that root, which is why the
     * banner is looked up from the result.
     */
    public GiftAnimationUIBlock(Context ctx, ViewGroup mParentView) {
        super(ctx, mParentView);
        this.rootLayout = (FrameLayout) this.parentView;
        this.giftImage = new ImageView(this.context);
        FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(DensityUtils.dp2px(this.context, 60.0f), DensityUtils.dp2px(this.context, 60.0f));
        lps.setMargins(0, 0, 0, DensityUtils.dp2px(this.context, 160.0f));
        lps.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        this.giftImage.setLayoutParams(lps);
        this.giftImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.giftImage.setVisibility(View.GONE);
        this.rootLayout.addView(this.giftImage);
        this.giftBanner = (LinearLayout) LayoutInflater.from(this.context).inflate(R.layout.item_native_gift, this.rootLayout).findViewById(R.id.ll_pay_gift_animate);
        this.giftIcon = (ImageView) this.giftBanner.findViewById(R.id.iv_pay_gift_animate_icon);
        this.userNameText = (TextView) this.giftBanner.findViewById(R.id.tv_pay_gift_animate_user_name);
        this.giftNameText = (TextView) this.giftBanner.findViewById(R.id.tv_pay_gift_animate_gift_name);
    }

    /**
     * Called once per processed head, either from an animation's end callback or straight from the
     * task. Posting the task, instead of running it inline, lets the callback return before the
     * next message begins.
     */
    private void advanceQueue() {
        // Checked because clear() may have emptied the queue meanwhile.
        if (!this.pendingGifts.isEmpty()) {
            this.pendingGifts.removeFirst();
        }
        TaskExecutor.getInstance().post(this.animationTask);
    }

    @Override
    public final void destroy() {
        // Emptying the queue stops the chain. An animation already playing still calls
        // advanceQueue when it ends; that call then has nothing to remove, and the posted task
        // logs the empty queue and stops.
        this.pendingGifts.clear();
    }

    @Override
    public final void runAnimation(Map<String, String> msgData) {
        // For example, while one gift animates the list has size 1; a new message makes it 2 and
        // nothing is posted, and it is reached once advanceQueue removes the first. On an empty
        // list the new entry gives size 1 and starts the chain.
        this.pendingGifts.addLast(msgData);
        Logger2.debug("AnimationGift", "Native runAnimation size " + this.pendingGifts.size());
        if (this.pendingGifts.size() == 1) {
            Logger2.error("AnimationGift", "Native runAnimation size 1 so start do Task");
            TaskExecutor.getInstance().post(this.animationTask);
        }
    }
}
