/*
 * Drives two combo-gift display lanes. Gift broadcasts posted to a ticker come back through the
 * callback, which either extends a lane's running combo or starts a new one on a free lane. When
 * both lanes hold other combos, it evicts the secondary lane. Each lane owns one animation view
 * and chains two runnables on the shared TaskExecutor: the animation task shows one combo step per
 * run and reposts itself until its count passes the gift's combo count. Then the timeout task
 * fades the view out and calls finish, which reports the number of shown steps back to the ticker
 * and returns the lane to idle.
 */
package com.tencent.hy.common.widget.combo;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.hydevteam.common_gift.ui.message_view.movie.MovieFrameSequence;
import com.tencent.hydevteam.common_gift.ui.message_view.movie.MovieConfig;
import com.tencent.hydevteam.common_gift.ui.message_view.movie.MovieManager;
import com.tencent.hydevteam.common_gift.ui.message_view.movie.MovieSurfaceView;
import com.tencent.huayang.R;
import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.utils.CompatUtils;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.ImageUrlUtils;
import com.tencent.hy.common.widget.ValueText;
import com.tencent.hy.common.widget.combo.effect.ComboEffect;
import com.tencent.hy.common.widget.combo.effect.ComboEffectFactory;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.account.UserProfile;
import com.tencent.hy.module.room.GiftBroadcast;
import com.tencent.hy.module.room.gift.GiftService;

/**
 * 连续显示礼物管理类
 */
public final class ComboGiftManager {
    /**
     * Both lanes start unbound. A lane accepts nothing until bind gives it a view, because offer
     * and addOrUpdate both return false while view is null.
     */
    public ComboLane primaryLane = new ComboLane();
    /**
     * In most cases dispatch and matches try the secondary lane first. It is also the lane that
     * dispatch evicts when both lanes are busy with other combos.
     */
    public ComboLane secondaryLane = new ComboLane();

    /**
     * 判断两个礼物事件是否属于同一连击
     */
    static boolean compare(GiftBroadcast first, GiftBroadcast second) {
        // Returns true when both are null and false when exactly one is null. For two non-null
        // events it returns true when they are the same object or when they agree on sender, gift
        // id, room and seq. comboCount is not compared, so later broadcasts of one combo with
        // higher counts still match.
        return first == null && second == null
                || (first != null || second == null) && (first == null || second != null)
                && (first == second || first.senderUin == second.senderUin && first.giftId == second.giftId
                        && first.roomId == second.roomId && first.seq == second.seq);
    }

    /**
     * 单个连动画
     */
    public final class ComboLane {
        /**
         * The bound view that all steps draw on. Set by bind and cleared by release; the lane
         * ignores gifts while it is null.
         */
        public ComboGiftAimationCtrl view;
        /**
         * Only used to tell the lanes apart in log lines.
         */
        String tag;
        /**
         * The lane's own copy of the first broadcast of the current combo, with its comboCount
         * raised by later updates. Null while the lane is idle.
         */
        GiftBroadcast gift;
        /**
         * Built from the copied gift's head, uin and name when a combo starts. The animation task
         * logs and skips drawing when it is null.
         */
        UserProfile sender;
        /**
         * The next combo step to show, not the last one shown. Steps shown so far are therefore
         * count - 1, which is what finish reports.
         */
        int count = 0;
        /**
         * True from the start of a combo until finish. The callback's count() treats an inactive
         * lane as free.
         */
        boolean active;

        /**
         * Attaches the view and log tag. Call this before any gift is offered, since every entry
         * point refuses a lane without a view.
         */
        public final void bind(ComboGiftAimationCtrl v, String t) {
            view = v;
            tag = t;
        }

        /**
         * Stops the lane's tasks and state through reset, then hides the view with GONE and
         * unbinds it. After this the lane accepts nothing until bind is called again.
         */
        public final void release() {
            reset();
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            view = null;
        }

        /**
         * Only extends a combo this lane is already showing: the lane must be active and the gift
         * must match the stored one. It never starts a new combo. sameIdSeqs is passed as 0, which
         * only matters for the catch-up rule of other senders' gifts.
         */
        public final boolean offer(GiftBroadcast gift) {
            return view != null && gift != null
                && active
                && compare(gift, this.gift)
                && addOrUpdate(gift, 0);
        }

        /**
         * Starts a combo on an idle lane, or raises the combo count of a matching active one.
         * Returns true when the gift was taken, including stale out-of-order updates. sameIdSeqs
         * shifts the first step to show.
         */
        public final boolean addOrUpdate(GiftBroadcast gift, int sameIdSeqs) {
            // Gifts whose comboEffectType is 0 are never taken. An active lane only takes a gift
            // from the same combo, as defined by compare.
            if (view != null && gift != null && gift.comboEffectType != 0
                    && (!active || compare(gift, this.gift))) {
                if (!active) {
                    // Field-by-field copy, so that raising this.gift.comboCount on later updates
                    // never changes the caller's broadcast object.
                    GiftBroadcast copy = new GiftBroadcast();
                    copy.roomId = gift.roomId;
                    copy.senderUin = gift.senderUin;
                    copy.senderName = gift.senderName;
                    copy.broadcastType = gift.broadcastType;
                    copy.anchorName = gift.anchorName;
                    copy.giftName = gift.giftName;
                    copy.giftType = gift.giftType;
                    copy.giftId = gift.giftId;
                    copy.giftPrice = gift.giftPrice;
                    copy.giftSets = gift.giftSets;
                    copy.receiveTime = gift.receiveTime;
                    copy.extraText = gift.extraText;
                    copy.seq = gift.seq;
                    copy.comboCount = gift.comboCount;
                    copy.giftNum = gift.giftNum;
                    copy.iconUrl = gift.iconUrl;
                    copy.iconTime = gift.iconTime;
                    copy.senderHead = gift.senderHead;
                    copy.subRoomId = gift.subRoomId;
                    copy.anchorUin = gift.anchorUin;
                    copy.totalPrice = gift.totalPrice;
                    copy.giftKey = gift.giftKey;
                    copy.comboEffectType = gift.comboEffectType;
                    copy.extraValue = gift.extraValue;
                    this.gift = copy;

                    // Worked numbers for the sender's own gift: sameIdSeqs 2 gives count 3, so
                    // steps are shown from 3 up to comboCount.
                    if (gift.senderUin == AccountManager.getInstance().getUin()) { // 自己的礼物逐个显示，别人的最多显示最后5个
                        count = sameIdSeqs + 1;
                    } else {
                        // Worked numbers: comboCount 12 with sameIdSeqs 0 gives 12 - 5 + 1 = 8, so
                        // steps 8 to 12 are shown. comboCount 3 gives 3 - 3 + 1 = 1, so all three
                        // are shown. sameIdSeqs 10 with comboCount 12 gives 12 - 2 + 1 = 11.
                        count = gift.comboCount - Math.min(5, (gift.comboCount - sameIdSeqs)) + 1;
                    }
                    sender = new UserProfile();
                    sender.headLogoUrl = this.gift.senderHead;
                    sender.uin = this.gift.senderUin;
                    sender.nickname = this.gift.senderName;
                    if (sender != null) {
                        // Posted right away, so the first step is drawn on the next executor turn
                        // rather than after a delay.
                        TaskExecutor.getInstance().post(animationTask);
                    }
                    Logger2.info(LOG_TAG, "add task(%s, id=%d, count=%d, seq=%d)", tag, this.gift.giftId, this.gift.comboCount, this.gift.seq);
                    active = true;
                } else {
                    Logger2.info("sender", "sender name:%s working", this.gift.senderName);
                    // Only a higher combo count counts as new progress. Equal or lower counts fall
                    // to the out-of-order branch below, which logs and changes nothing.
                    if (this.gift.comboCount < gift.comboCount) {
                        if (view != null) {
                            ComboGiftAimationCtrl ctrl = view;
                            // A non-null timeoutListener means the timeout task has already
                            // started the fade-out. Clearing it makes the fade's end callback a
                            // no-op, and the view is reset to visible so the combo can continue on
                            // it.
                            if (ctrl.timeoutListener != null) {
                                ctrl.timeoutListener = null;
                                if (ctrl.getAnimation() != null) {
                                    ctrl.getAnimation().cancel();
                                }
                                ctrl.clearAnimation();
                                CompatUtils.resetView(ctrl);
                                ctrl.setVisibility(View.VISIBLE);
                            }
                        }

                        // Own gifts always restart the chain after 50 ms, whether it was still
                        // stepping or had stopped. Removing first keeps only one pending animation
                        // task.
                        if (this.gift.senderUin == AccountManager.getInstance().getUin()) {
                            if (sender != null) {
                                TaskExecutor.getInstance().remove(animationTask);
                                TaskExecutor.getInstance().postDelayed(animationTask, 50);
                            }
                        } else {
                            // count past the old combo count means the chain reached the end and
                            // handed off to the timeout task. It is restarted after 300 ms so the
                            // new steps get drawn.
                            if (count > this.gift.comboCount) {
                                TaskExecutor.getInstance().remove(animationTask);
                                if (sender != null) {
                                    TaskExecutor.getInstance().postDelayed(animationTask, 300);
                                }
                            } else {
                                // The chain is still running, so count only jumps forward to keep
                                // the last five steps. Worked numbers: count 4, new comboCount 20,
                                // sameIdSeqs 0 gives max(4, 20 - 5 + 1) = 16.
                                count = Math.max(count, gift.comboCount - Math.min(5, (gift.comboCount - sameIdSeqs)) + 1);
                            }
                        }
                        // Raising the stored count is what lets the running or restarted chain
                        // step further, since the animation task compares count against it.
                        this.gift.comboCount = gift.comboCount;
                        // Cancels a pending fade-out, so the lane stays up while the combo keeps
                        // growing.
                        TaskExecutor.getInstance().remove(timeoutTask);
                        Logger2.info(
                                LOG_TAG,
                                "update task(%s, id=%d, count=%d,cur_count=%d, show_count=%d, seq=%d)",
                                tag, this.gift.giftId, this.gift.comboCount, count, gift.comboCount,
                                this.gift.seq);
                    } else {
                        //包乱序。
                        Logger2.info(
                                LOG_TAG,
                                "包乱序(%s, id=%d, count=%d, cur_count=%d, show_count=%d, seq=%d)",
                                this.tag, this.gift.giftId, this.gift.comboCount, this.count, gift.comboCount, this.gift.seq);

                    }

                }
                // Returning true means the gift was consumed, even when it was an out-of-order
                // duplicate that changed nothing. The caller then stops trying other lanes.
                return true;
            }
            // Covers an unbound lane, a null gift, effect type 0, or an active lane busy with a
            // different combo.
            return false;
        }

        /**
         * Cancels both chained tasks before finish, so that neither can run on the cleared state.
         * The view's own release is then called, but the view stays bound.
         */
        public final void reset() {
            TaskExecutor.getInstance().remove(animationTask);
            TaskExecutor.getInstance().remove(timeoutTask);
            finish();

            if (view != null) {
                view.release();
            }
        }

        /**
         * <p>
         * 动画任务
         */
        Runnable animationTask = new Runnable() {
            // Each run either draws step count and reposts itself, or, once count passes the combo
            // count, schedules the timeout task. The chain therefore ends by itself after the last
            // step unless addOrUpdate raises the count first.
            @Override
            public void run() {
                if (gift != null) {
                    // Worked numbers: with comboCount 3 and count starting at 1, runs draw steps
                    // 1, 2 and 3. The fourth run finds count 4 and schedules the timeout instead.
                    if (count <= gift.comboCount) {
                        Logger2.info(LOG_TAG, "animation(%s, id=%d, count=%d,cur_count=%d, seq=%d, uName=%s)", tag, gift.giftId, gift.comboCount, count, gift.seq, gift.senderName);
                        if (gift.comboEffectType != 0) {
                            // Held in a final local so the animator callbacks below use this view
                            // even if the lane is later rebound.
                            final ComboGiftAimationCtrl ctrl = view;
                            UserProfile profile = sender;
                            GiftBroadcast event = gift;
                            int number = gift.giftSets;
                            int showCount = count;
                            // The product of set size and unit price is what
                            // ComboEffectFactory.getLevel maps to an effect level. For example, 10
                            // sets at price 5 gives 50.
                            int effectType = number * gift.giftPrice;
                            if (profile == null) {
                                Logger2.info(LOG_TAG, "run_animation_fail(null == sender)");
                            }
                            if (event == null) {
                                Logger2.info(LOG_TAG, "run_animation_fail(null == giftEvent)");
                            }
                            if (profile != null && event != null) {
                                // Raises this lane's view above the other lane's view, so the
                                // newest step is not covered.
                                ctrl.bringToFront();
                                // Shows the set size as the number. The count-up animation below
                                // can later animate this same value up from 1.
                                ctrl.numberText.setNumber(number);
                                Context context = ctrl.getContext();
                                ComboEffect effect;
                                // With no context no effect can be built, so the effect is null
                                // and the size and decoration steps below are skipped.
                                if (context == null) {
                                    effect = null;
                                } else {
                                    // Level -1 means no effect. Levels 0 and any unlisted value
                                    // use the default effect. Levels 1 to 4 build a frame movie,
                                    // and its duration is the time of comboStyles under the same
                                    // level.
                                    switch (ComboEffectFactory.getLevel(effectType)) {
                                        case -1:
                                            effect = null;
                                            break;
                                        case 0:
                                            effect = ComboEffectFactory.createDefault(context);
                                            break;
                                        case 1: {
                                            MovieConfig movie = new MovieConfig(context);
                                            movie.durationMs = GiftService.getInstance().comboStyles.get(1).time;
                                            MovieFrameSequence frames = new MovieFrameSequence();
                                            // 首帧重复，延长停留
                                            for (int i = 0; i < 20; i++) {
                                                frames.addFrame(R.drawable.dx2_00035);
                                            }
                                            // Together with the loop above, the first frame
                                            // appears 21 times before the sequence moves on.
                                            frames.addFrame(R.drawable.dx2_00035);
                                            frames.addFrame(R.drawable.dx2_00036);
                                            frames.addFrame(R.drawable.dx2_00037);
                                            frames.addFrame(R.drawable.dx2_00038);
                                            frames.addFrame(R.drawable.dx2_00039);
                                            frames.addFrame(R.drawable.dx2_00040);
                                            frames.addFrame(R.drawable.dx2_00041);
                                            frames.addFrame(R.drawable.dx2_00042);
                                            frames.addFrame(R.drawable.dx2_00043);
                                            frames.addFrame(R.drawable.dx2_00044);
                                            frames.addFrame(R.drawable.dx2_00045);
                                            frames.addFrame(R.drawable.dx2_00046);
                                            frames.addFrame(R.drawable.dx2_00047);
                                            frames.addFrame(R.drawable.dx2_00048);
                                            frames.addFrame(R.drawable.dx2_00049);
                                            frames.addFrame(R.drawable.dx2_00050);
                                            frames.addFrame(R.drawable.dx2_00051);
                                            frames.addFrame(R.drawable.dx2_00052);
                                            frames.addFrame(R.drawable.dx2_00053);
                                            frames.addFrame(R.drawable.dx2_00054);
                                            frames.addFrame(R.drawable.dx2_00055);
                                            frames.addFrame(R.drawable.dx2_00056);
                                            frames.addFrame(R.drawable.dx2_00057);
                                            frames.addFrame(R.drawable.dx2_00058);
                                            frames.addFrame(R.drawable.dx2_00059);
                                            frames.addFrame(R.drawable.dx2_00060);
                                            frames.addFrame(R.drawable.dx2_00061);
                                            frames.addFrame(R.drawable.dx2_00062);
                                            frames.addFrame(R.drawable.dx2_00063);
                                            frames.addFrame(R.drawable.dx2_00064);
                                            frames.addFrame(R.drawable.dx2_00065);
                                            frames.addFrame(R.drawable.dx2_00066);
                                            movie.setFrameSequence(frames);
                                            effect = new ComboEffect();
                                            effect.movie = movie;
                                            // decoration -1 makes the decoration view transparent
                                            // further down, with no decoration animation started.
                                            effect.background = R.drawable.b_g_2;
                                            effect.decoration = -1;
                                            break;
                                        }
                                        case 2: {
                                            MovieConfig movie = new MovieConfig(context);
                                            movie.durationMs = GiftService.getInstance().comboStyles.get(2).time;
                                            MovieFrameSequence frames = new MovieFrameSequence();
                                            // 首帧重复，延长停留
                                            for (int i = 0; i < 20; i++) {
                                                frames.addFrame(R.drawable.dx3_00023);
                                            }
                                            frames.addFrame(R.drawable.dx3_00023);
                                            frames.addFrame(R.drawable.dx3_00024);
                                            frames.addFrame(R.drawable.dx3_00025);
                                            frames.addFrame(R.drawable.dx3_00026);
                                            frames.addFrame(R.drawable.dx3_00027);
                                            frames.addFrame(R.drawable.dx3_00028);
                                            frames.addFrame(R.drawable.dx3_00029);
                                            frames.addFrame(R.drawable.dx3_00030);
                                            frames.addFrame(R.drawable.dx3_00031);
                                            frames.addFrame(R.drawable.dx3_00032);
                                            frames.addFrame(R.drawable.dx3_00033);
                                            frames.addFrame(R.drawable.dx3_00034);
                                            frames.addFrame(R.drawable.dx3_00035);
                                            frames.addFrame(R.drawable.dx3_00036);
                                            frames.addFrame(R.drawable.dx3_00037);
                                            frames.addFrame(R.drawable.dx3_00038);
                                            frames.addFrame(R.drawable.dx3_00039);
                                            frames.addFrame(R.drawable.dx3_00040);
                                            frames.addFrame(R.drawable.dx3_00041);
                                            frames.addFrame(R.drawable.dx3_00042);
                                            frames.addFrame(R.drawable.dx3_00043);
                                            frames.addFrame(R.drawable.dx3_00044);
                                            frames.addFrame(R.drawable.dx3_00045);
                                            frames.addFrame(R.drawable.dx3_00046);
                                            frames.addFrame(R.drawable.dx3_00047);
                                            frames.addFrame(R.drawable.dx3_00048);
                                            frames.addFrame(R.drawable.dx3_00049);
                                            frames.addFrame(R.drawable.dx3_00050);
                                            frames.addFrame(R.drawable.dx3_00051);
                                            frames.addFrame(R.drawable.dx3_00052);
                                            frames.addFrame(R.drawable.dx3_00053);
                                            frames.addFrame(R.drawable.dx3_00054);
                                            movie.setFrameSequence(frames);
                                            effect = new ComboEffect();
                                            effect.movie = movie;
                                            effect.background = R.drawable.b_g_3;
                                            effect.decoration = R.drawable.dx3_bg;
                                            break;
                                        }
                                        case 3: {
                                            MovieConfig movie = new MovieConfig(context);
                                            movie.durationMs = GiftService.getInstance().comboStyles.get(3).time;
                                            MovieFrameSequence frames = new MovieFrameSequence();
                                            // 首帧重复，延长停留
                                            for (int i = 0; i < 20; i++) {
                                                frames.addFrame(R.drawable.dx4_00030);
                                            }
                                            frames.addFrame(R.drawable.dx4_00030);
                                            frames.addFrame(R.drawable.dx4_00031);
                                            frames.addFrame(R.drawable.dx4_00032);
                                            frames.addFrame(R.drawable.dx4_00033);
                                            frames.addFrame(R.drawable.dx4_00034);
                                            frames.addFrame(R.drawable.dx4_00035);
                                            frames.addFrame(R.drawable.dx4_00036);
                                            frames.addFrame(R.drawable.dx4_00037);
                                            frames.addFrame(R.drawable.dx4_00038);
                                            frames.addFrame(R.drawable.dx4_00039);
                                            frames.addFrame(R.drawable.dx4_00040);
                                            frames.addFrame(R.drawable.dx4_00041);
                                            frames.addFrame(R.drawable.dx4_00042);
                                            frames.addFrame(R.drawable.dx4_00043);
                                            frames.addFrame(R.drawable.dx4_00044);
                                            frames.addFrame(R.drawable.dx4_00045);
                                            frames.addFrame(R.drawable.dx4_00046);
                                            frames.addFrame(R.drawable.dx4_00047);
                                            frames.addFrame(R.drawable.dx4_00048);
                                            frames.addFrame(R.drawable.dx4_00049);
                                            frames.addFrame(R.drawable.dx4_00050);
                                            frames.addFrame(R.drawable.dx4_00051);
                                            frames.addFrame(R.drawable.dx4_00052);
                                            frames.addFrame(R.drawable.dx4_00053);
                                            frames.addFrame(R.drawable.dx4_00054);
                                            frames.addFrame(R.drawable.dx4_00055);
                                            frames.addFrame(R.drawable.dx4_00056);
                                            frames.addFrame(R.drawable.dx4_00057);
                                            frames.addFrame(R.drawable.dx4_00058);
                                            frames.addFrame(R.drawable.dx4_00059);
                                            frames.addFrame(R.drawable.dx4_00060);
                                            frames.addFrame(R.drawable.dx4_00061);
                                            frames.addFrame(R.drawable.dx4_00062);
                                            frames.addFrame(R.drawable.dx4_00063);
                                            frames.addFrame(R.drawable.dx4_00064);
                                            frames.addFrame(R.drawable.dx4_00065);
                                            frames.addFrame(R.drawable.dx4_00066);
                                            frames.addFrame(R.drawable.dx4_00067);
                                            frames.addFrame(R.drawable.dx4_00068);
                                            frames.addFrame(R.drawable.dx4_00069);
                                            frames.addFrame(R.drawable.dx4_00070);
                                            movie.setFrameSequence(frames);
                                            effect = new ComboEffect();
                                            effect.movie = movie;
                                            effect.background = R.drawable.b_g_4;
                                            effect.decoration = R.drawable.dx4_bg;
                                            break;
                                        }
                                        case 4: {
                                            MovieConfig movie = new MovieConfig(context);
                                            movie.durationMs = GiftService.getInstance().comboStyles.get(4).time;
                                            MovieFrameSequence frames = new MovieFrameSequence();
                                            // 首帧重复，延长停留
                                            for (int i = 0; i < 20; i++) {
                                                frames.addFrame(R.drawable.dx5_first_part_00023);
                                            }
                                            frames.addFrame(R.drawable.dx5_first_part_00023);
                                            frames.addFrame(R.drawable.dx5_first_part_00024);
                                            frames.addFrame(R.drawable.dx5_first_part_00025);
                                            frames.addFrame(R.drawable.dx5_first_part_00026);
                                            frames.addFrame(R.drawable.dx5_first_part_00027);
                                            frames.addFrame(R.drawable.dx5_first_part_00028);
                                            frames.addFrame(R.drawable.dx5_first_part_00029);
                                            frames.addFrame(R.drawable.dx5_first_part_00030);
                                            frames.addFrame(R.drawable.dx5_first_part_00031);
                                            frames.addFrame(R.drawable.dx5_first_part_00032);
                                            frames.addFrame(R.drawable.dx5_first_part_00033);
                                            frames.addFrame(R.drawable.dx5_first_part_00034);
                                            frames.addFrame(R.drawable.dx5_first_part_00035);
                                            frames.addFrame(R.drawable.dx5_first_part_00036);
                                            frames.addFrame(R.drawable.dx5_first_part_00037);
                                            frames.addFrame(R.drawable.dx5_first_part_00038);
                                            frames.addFrame(R.drawable.dx5_first_part_00039);
                                            frames.addFrame(R.drawable.dx5_first_part_00040);
                                            frames.addFrame(R.drawable.dx5_first_part_00041);
                                            frames.addFrame(R.drawable.dx5_first_part_00042);
                                            frames.addFrame(R.drawable.dx5_first_part_00043);
                                            frames.addFrame(R.drawable.dx5_first_part_00044);
                                            frames.addFrame(R.drawable.dx5_first_part_00045);
                                            frames.addFrame(R.drawable.dx5_first_part_00046);
                                            frames.addFrame(R.drawable.dx5_first_part_00047);
                                            frames.addFrame(R.drawable.dx5_first_part_00048);
                                            frames.addFrame(R.drawable.dx5_first_part_00049);
                                            frames.addFrame(R.drawable.dx5_first_part_00050);
                                            frames.addFrame(R.drawable.dx5_first_part_00051);
                                            frames.addFrame(R.drawable.dx5_first_part_00052);
                                            frames.addFrame(R.drawable.dx5_first_part_00053);
                                            frames.addFrame(R.drawable.dx5_first_part_00054);
                                            frames.addFrame(R.drawable.dx5_first_part_00055);
                                            frames.addFrame(R.drawable.dx5_first_part_00056);
                                            frames.addFrame(R.drawable.dx5_first_part_00057);
                                            frames.addFrame(R.drawable.dx5_first_part_00058);
                                            frames.addFrame(R.drawable.dx5_first_part_00059);
                                            frames.addFrame(R.drawable.dx5_first_part_00060);
                                            movie.setFrameSequence(frames);
                                            effect = new ComboEffect();
                                            effect.movie = movie;
                                            // circle_bg is the background that triggers the
                                            // alternate sizing branch below, and that background
                                            // is started as an AnimationDrawable.
                                            effect.background = R.drawable.circle_bg;
                                            effect.decoration = R.drawable.dx5_bg;
                                            break;
                                        }
                                        default:
                                            // Unlisted levels fall back to the same default effect
                                            // as level 0.
                                            effect = ComboEffectFactory.createDefault(context);
                                            break;
                                    }
                                }
                                ctrl.effect = effect;
                                if (ctrl.effect != null) {
                                    // Remembered on the view so that the end of the chain can
                                    // stretch the timeout to the movie's duration.
                                    ctrl.currentMovie = ctrl.effect.movie;
                                    MovieManager player = ctrl.moviePlayer;
                                    MovieSurfaceView surfaceView = (MovieSurfaceView) ctrl.findViewById(R.id.movie);
                                    MovieConfig effectMovie = ctrl.effect.movie;
                                    // The player is only pointed at the surface and movie when
                                    // both exist. Otherwise it keeps whatever it had before.
                                    if (surfaceView != null && effectMovie != null) {
                                        player.surfaceView = surfaceView;
                                        player.config = effectMovie;
                                    }
                                    ctrl.backgroundView.setBackgroundResource(ctrl.effect.background);
                                    // The 46 dp floor is the height for normal backgrounds, and
                                    // the lowest height for the circle background.
                                    int minHeight = DensityUtils.dip2px(ctrl.getContext(), 46.0F);
                                    if (ctrl.effect.background == R.drawable.circle_bg) {
                                        LinearLayout.LayoutParams backgroundParams = (LinearLayout.LayoutParams) ctrl.backgroundView.getLayoutParams();
                                        // Width grows by 10.56 dp per digit of the set size. For
                                        // example, number 100 has 3 digits, giving 225 + 31.68 =
                                        // 256.68 dp before conversion to pixels.
                                        backgroundParams.width = DensityUtils.dip2px(ctrl.getContext(),
                                                225.0F + 10.56F * String.valueOf(number).length());
                                        // The height keeps a 132:505 ratio to the width, using
                                        // integer math, with a floor of minHeight. For example, a
                                        // width of 600 px gives 79200 / 505 = 156 px when that is
                                        // above the floor.
                                        backgroundParams.height = Math.max(backgroundParams.width * 132 / 505, minHeight);
                                        ctrl.backgroundView.setLayoutParams(backgroundParams);
                                        ctrl.contentWidth = backgroundParams.width;
                                        // The decoration view is always 26 dp wider than the
                                        // background in both branches.
                                        FrameLayout.LayoutParams decorationParams = (FrameLayout.LayoutParams) ctrl.decorationView.getLayoutParams();
                                        decorationParams.width = backgroundParams.width
                                                + DensityUtils.dip2px(ctrl.getContext(), 26.0F);
                                        ctrl.decorationView.setLayoutParams(decorationParams);
                                        RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) ctrl.iconFrame.getLayoutParams();
                                        iconParams.width = DensityUtils.dip2px(ctrl.getContext(), 40.0F);
                                        ctrl.iconFrame.setLayoutParams(iconParams);
                                        ((AnimationDrawable) ctrl.backgroundView.getBackground()).start();
                                    } else {
                                        LinearLayout.LayoutParams backgroundParams = (LinearLayout.LayoutParams) ctrl.backgroundView.getLayoutParams();
                                        // Same digit rule with a 235 dp base. For example, number
                                        // 5 gives 245.56 dp; the height is fixed at minHeight and
                                        // the icon frame is 50 dp wide.
                                        backgroundParams.width = DensityUtils.dip2px(ctrl.getContext(),
                                                235.0F + 10.56F * String.valueOf(number).length());
                                        backgroundParams.height = minHeight;
                                        ctrl.backgroundView.setLayoutParams(backgroundParams);
                                        ctrl.contentWidth = backgroundParams.width;
                                        FrameLayout.LayoutParams decorationParams = (FrameLayout.LayoutParams) ctrl.decorationView.getLayoutParams();
                                        decorationParams.width = backgroundParams.width
                                                + DensityUtils.dip2px(ctrl.getContext(), 26.0F);
                                        ctrl.decorationView.setLayoutParams(decorationParams);
                                        RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) ctrl.iconFrame.getLayoutParams();
                                        iconParams.width = DensityUtils.dip2px(ctrl.getContext(), 50.0F);
                                        ctrl.iconFrame.setLayoutParams(iconParams);
                                    }
                                    // -1 marks "no decoration": the view is made transparent and
                                    // no decoration animation is started.
                                    if (ctrl.effect.decoration == -1) {
                                        ctrl.decorationView.setBackgroundColor(ctrl.getResources()
                                                .getColor(android.R.color.transparent));
                                    } else {
                                        ctrl.decorationView.setBackgroundResource(ctrl.effect.decoration);
                                        ctrl.decorationView.startAnimation(ctrl.decorationAnimation);
                                    }
                                }
                                // The first step counts the number up from 1. The duration grows
                                // 500 ms per extra digit: number 1 takes 100 ms, number 10 takes
                                // 600 ms and number 250 takes 1100 ms.
                                if (showCount <= 1) {
                                    ValueText numberText = ctrl.numberText;
                                    numberText.animator = ObjectAnimator.ofInt(numberText, "number", new int[]{1, number});
                                    numberText.animator.setDuration((String.valueOf(Math.abs(number)).length() - 1) * 500 + 100);
                                    numberText.animator.setInterpolator(new AccelerateDecelerateInterpolator());
                                    numberText.animator.start();
                                }
                                // The combo counter shows the step being drawn, not the final
                                // combo count.
                                ctrl.setComboCount(showCount);
                                // Entry animation only when the view is not already visible, that
                                // is, on the first drawn step or after finish made it invisible.
                                // Later steps take the pop path in the else branch below.
                                if (ctrl.getVisibility() != View.VISIBLE) {
                                    Logger2.info(LOG_TAG, "run_animation(in,id=%d, count=%d, show_count=%d, seq=%d)", event.giftId,
                                            event.comboCount, showCount, event.seq);
                                    // Loads the gift icon from the URL built from its icon path
                                    // and time. The timeout task cancels this load if it is still
                                    // pending.
                                    ImageLoader.getInstance()
                                            .displayImage(ImageUrlUtils.getImageUrl(event.iconUrl, event.iconTime), ctrl.giftIcon,
                                                    ctrl.getGiftDisplayImageOptions(), new SimpleImageLoadingListener());
                                    ctrl.setVisibility(View.VISIBLE);
                                    YoYo.with(Techniques.BounceInLeft).duration(500L).playOn(ctrl);
                                    String name = event.senderName;
                                    String shownName = TextUtils.isEmpty(name) ? event.senderName : name;
                                    ctrl.nameView.setText(new StringBuffer(shownName));
                                    // The slide-in flag only changes how the number appears. The
                                    // bounce-in above runs in both cases.
                                    if (AppConfig.comboSlideIn) {
                                        // For step 1 the numbers stay hidden while the view slides
                                        // in, and are then shown and popped once the slide ends.
                                        if (showCount == 1) {
                                            YoYo.with(Techniques.SlideInLeft).duration(300L)
                                                    .onEnd(new YoYo.AnimatorCallback() {
                                                        @Override
                                                        public void call(Animator animator) {
                                                            ctrl.numberLayout.setVisibility(View.VISIBLE);
                                                            YoYo.with(ctrl.new NumberAnimator()).duration(300L).playOn(ctrl.numberLayout);
                                                        }
                                                    })
                                                    .onStart(new YoYo.AnimatorCallback() {
                                                        @Override
                                                        public void call(Animator animator) {
                                                            ctrl.numberLayout.setVisibility(View.INVISIBLE);
                                                        }
                                                    }).playOn(ctrl);
                                        } else {
                                            // Entry on a later step, such as a catch-up start at
                                            // step 8, skips the slide and only pops the numbers.
                                            YoYo.with(ctrl.new NumberAnimator()).duration(300L).playOn(ctrl.numberLayout);
                                        }
                                    } else {
                                        Logger2.info(LOG_TAG, "run_animation(vis,id=%d, count=%d, show_count=%d, seq=%d)",
                                                event.giftId, event.comboCount, showCount, event.seq);
                                        // Clears any unfinished number animation and restores the
                                        // view's transforms before a shorter 200 ms pop.
                                        ctrl.numberLayout.clearAnimation();
                                        CompatUtils.resetView(ctrl);
                                        YoYo.with(ctrl.new NumberAnimator()).duration(200L).playOn(ctrl.numberLayout);
                                    }
                                } else {
                                    Logger2.info(LOG_TAG, "run_animation(vis,id=%d, count=%d, show_count=%d, seq=%d)", event.giftId,
                                            event.comboCount, showCount, event.seq);
                                    // Same 200 ms pop as in the non-slide branch, for steps after
                                    // the view is already on screen.
                                    ctrl.numberLayout.clearAnimation();
                                    CompatUtils.resetView(ctrl);
                                    YoYo.with(ctrl.new NumberAnimator()).duration(200L).playOn(ctrl.numberLayout);
                                }
                            }
                            // Moves to the next step even when drawing was skipped for a null
                            // sender or event, so the chain still reaches its end.
                            count++;
                            // Any pending fade-out is dropped while steps are still being drawn.
                            TaskExecutor.getInstance().remove(timeoutTask);
                            // Own gifts step every 30 ms and other senders' gifts every 300 ms.
                            TaskExecutor.getInstance().postDelayed(animationTask, (AccountManager.getInstance().getUin() == gift.senderUin) ? ANIMATION_DELAY_MY_GIFT : ANIMATION_DELAY);
                        }
                    } else {
                        // Done stepping: the fade-out is scheduled once. The timeout is 3300 ms
                        // for own gifts and 1650 ms for others, unless the effect's movie runs
                        // longer.
                        TaskExecutor.getInstance().remove(timeoutTask);
                        int timeoutLenth = AccountManager.getInstance().getUin() == gift.senderUin ? TIMEOUT_DELAY_MY_GIFT : TIMEOUT_DELAY;
                        if (view.currentMovie == null) {
                            TaskExecutor.getInstance().postDelayed(timeoutTask, timeoutLenth);
                        } else {
                            // Worked numbers: a movie of 2000 ms on another sender's gift waits
                            // max(2000, 1650) = 2000 ms, and an own gift waits max(2000, 3300) =
                            // 3300 ms.
                            TaskExecutor.getInstance().postDelayed(timeoutTask, Math.max(view.currentMovie.durationMs, timeoutLenth));
                        }
                    }
                }
            }
        };

        /**
         * <p>
         * 超时任务
         */
        Runnable timeoutTask = new Runnable() {
            // Ends the combo on screen. The chain is stopped, loading and the movie are stopped,
            // and the view fades up over 500 ms. finish only runs at the end of the fade, if the
            // listener set here is still present.
            @Override
            public void run() {
                // Stops the animation chain so that no step is drawn during the fade.
                TaskExecutor.getInstance().remove(animationTask);
                final ComboGiftAimationCtrl ctrl = view;
                // Also acts as the "fading out" marker. addOrUpdate clears it to revive the lane,
                // and the fade's end callback then does nothing.
                ctrl.timeoutListener = new ComboGiftAimationCtrl.TimeoutListener() {

                    @Override
                    public void onTimeout() {
                        if (gift != null) {
                            Logger2.info(LOG_TAG, "timeout(id=%d, count=%d,cur_count=%d, seq=%d)", gift.giftId, gift.comboCount, count, gift.seq);
                        } else {
                            Logger2.info(LOG_TAG, "timeout(mGiftInfo = null)");
                        }
                        finish();
                    }
                };
                // Stops a still-running icon load from writing into the view as it leaves.
                ImageLoader.getInstance().cancelDisplayTask(ctrl.giftIcon);
                if (ctrl.moviePlayer != null) {
                    ctrl.moviePlayer.stop();
                }
                YoYo.with(Techniques.FadeOutUp).duration(500L).onEnd(new YoYo.AnimatorCallback() {
                    @Override
                    public void call(Animator animator) {
                        // The null check lets a combo update during the 500 ms fade cancel the
                        // finish.
                        if (ctrl.timeoutListener != null) {
                            ctrl.timeoutListener.onTimeout();
                        }
                    }
                }).playOn(ctrl);

            }
        };

        /**
         * 完成当前动画
         */
        final void finish() {
            // Reports count - 1, the number of steps actually drawn, to the ticker before the
            // state is cleared.
            if (gift != null && ticker != null) {
                ticker.reportShown(gift.senderUin, gift.seq, count - 1);
            }
            // Marks the lane as free for the callback. count and gift are cleared so the next
            // combo starts fresh.
            active = false;
            count = 0;
            sender = null;
            gift = null;
            if (view != null) {
                ComboGiftAimationCtrl ctrl = view;
                if (ctrl.moviePlayer != null) {
                    ctrl.moviePlayer.stop();
                }
                ctrl.timeoutListener = null;
                // The view is hidden with INVISIBLE and its transforms reset, so the next first
                // step takes the entry path again. release uses GONE instead.
                ctrl.setVisibility(View.INVISIBLE);
                CompatUtils.resetView(ctrl);
                if (ctrl.decorationView != null) {
                    ctrl.decorationView.clearAnimation();
                }
            }
        }

    }
    /**
     * Tag used by most of the lane's log lines.
     */
    private static final String LOG_TAG = "combo_gift";

    /**
     * Set from outside the manager. postGift, dispatch, finish and the handler do nothing with it
     * while it is null.
     */
    public ComboTicker ticker;

    /** The ticker's handler: queues the posted gifts (message 1) and runs its ticks (message 2). */
    public final Handler tickHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Read once into a local, so a ticker replaced between the two checks is not mixed
            // with the old one.
            ComboTicker current = ticker;
            if (current != null && msg.what == ComboTicker.MSG_GIFT) {
                current.add((GiftBroadcast) msg.obj);
            } else if (current != null && msg.what == ComboTicker.MSG_TICK) {
                current.tick(callback);
            }
        }
    };

    /**
     * 发射一个礼物
     *
     * @param gift
     */
    public final void postGift(GiftBroadcast gift) {
        // A null gift or a missing ticker drops the post silently.
        if (gift != null && ticker != null) {
            ComboTicker currentTicker = ticker;
            if (currentTicker.handler != null) {
                // Message code 1 is the add-gift message that the handler routes to the ticker's
                // add.
                currentTicker.handler.obtainMessage(1, gift).sendToTarget();
            }
            // The ticking flag makes only the first post start the tick task, 300 ms later.
            // Further posts only queue gifts.
            if (!currentTicker.ticking) {
                TaskExecutor.getInstance().postDelayed(currentTicker.tickTask, 300L);
                currentTicker.ticking = true;
            }
        }
    }

    /*
    <p>
     * 连动画结束延迟
     */
    private static final int TIMEOUT_DELAY = 1650;

    /*
     * <p>
     * 本人连动画结束延迟
     */
    private static final int TIMEOUT_DELAY_MY_GIFT = 3300;

    /**
     * 连动画间延迟
     */
    private static final int ANIMATION_DELAY = 300;

    /**
     * 本人连动画间延迟
     */
    private static final int ANIMATION_DELAY_MY_GIFT = 30;

    /**
     * The ticker calls this to place queued gifts onto lanes. count() reports how many lanes are
     * free.
     */
    public ComboTicker.Callback callback = new ComboTicker.Callback() {

        @Override
        public boolean matches(ComboTicker.Entry entry) {

            // When only the primary lane is busy and the entry is a follow-up (comboCount above
            // 1), the primary lane is tried first so it can extend its own combo. Otherwise the
            // secondary lane gets first try.
            if (entry != null && entry.info != null && entry.info.comboCount > 1
                    && !secondaryLane.active && primaryLane.active) {
                // entry.index is passed as sameIdSeqs, which sets where the shown steps start for
                // a new combo.
                return primaryLane.addOrUpdate(entry.info, entry.index)
                        || secondaryLane.addOrUpdate(entry.info, entry.index);
            } else {
                // Because || short-circuits, the first lane that takes the entry wins and the
                // other is not touched.
                return secondaryLane.addOrUpdate(entry.info, entry.index)
                        || primaryLane.addOrUpdate(entry.info, entry.index);
            }
        }

        @Override
        public void dispatch(GiftBroadcast gift) {
            // Extending an active combo on either lane comes first; only then does a free lane
            // start a new combo with sameIdSeqs 0.
            if (secondaryLane.offer(gift)
                    || primaryLane.offer(gift)
                    || secondaryLane.addOrUpdate(gift, 0)
                    || primaryLane.addOrUpdate(gift, 0)) {
                return;
            }
            // Both lanes are busy with other combos: the secondary lane's drawn steps are
            // reported, the lane is cleared, and the new gift starts there.
            if (gift != null && ticker != null) {
                GiftBroadcast lastShownGift = secondaryLane.gift;
                if (lastShownGift != null) {
                    // Reported here because the reset below calls finish only after the lane state
                    // is cleared. This call carries the real drawn count.
                    ticker.reportShown(lastShownGift.senderUin, lastShownGift.seq, secondaryLane.count - 1);
                }
                // reset cancels both tasks, so the evicted combo ends at once without a fade-out.
                secondaryLane.reset();
                if (!secondaryLane.addOrUpdate(gift, 0)) {

                }
            }

        }

        @Override
        public int count() {
            // Free lanes count one each, so the result is 0, 1 or 2.
            return (primaryLane.active ? 0 : 1) + (secondaryLane.active ? 0 : 1);
        }
    };

}
