/*
 * Shows incoming gift messages in two on-screen slots, each bound to a GiftView, and plays each
 * gift's combo hit by hit on a main-thread Handler. The dispatcher hands entries to itemCallback.
 * If a slot is already playing the same item, the repeat is merged into it; otherwise the item
 * starts in an idle slot. Slot.show posts showTask, which steps count up to the item's count and
 * then schedules hideTask. The fade-out started by hideTask ends in reset(), which reports the
 * finished item back to the dispatcher. A slot must be bound to a view before it accepts anything.
 */
package com.tencent.hydevteam.common_gift.ui.message_view;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nostra13.universalimageloader.core.ImageLoader;

public final class MessageQueue {
    /**
     * Uses the main looper, so showTask, hideTask and the view changes they make all run on the UI
     * thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Id of the item that gets fast pacing: a slot playing it steps hits every 30 ms instead of
     * 300 ms, and holds the finished gift at least 3300 ms instead of 1650 ms.
     */
    public long currentId;
    /**
     * Receives onItemEnd reports; while it is null, slots finish without reporting.
     */
    public MessageDispatcher dispatcher;
    public Slot primary = new Slot();
    public Slot secondary = new Slot();
    public MessageDispatcher.Callback itemCallback = new MessageDispatcher.Callback() {
        // Returns true once a slot takes the entry; show() also absorbs a repeat of the item a
        // slot is already playing, so an accepted entry may start no new animation.
        @Override
        public final boolean canAccept(MessageDispatcher.Entry entry) {
            if (entry != null && entry.item != null &&
                    entry.item.count > 1 && !primary.running && secondary.running) // combo item while only the secondary slot is busy: try the secondary slot first
                return secondary.show(entry.item, entry.position) || primary.show(entry.item, entry.position);
            else
                return primary.show(entry.item, entry.position) || secondary.show(entry.item, entry.position);
        }

        // Counts idle slots, from 0 to 2; for example, primary running and secondary idle gives 1.
        @Override
        public final int getSlotCount() {
            return (primary.running ? 0 : 1) + (secondary.running ? 0 : 1);
        }

        // Tries placements in this order: merge into a running slot showing the same item, start
        // in an idle slot, and finally evict whatever the primary slot is playing.
        @Override
        public final void onItemRemoved(MessageItem item) {
            if (!primary.tryShow(item) && !secondary.tryShow(item) && !primary.show(item, 0) && !secondary.show(item, 0))
            {
                if (item != null && dispatcher != null)
                {
                    // Reports the evicted item with count - 1 hits shown, then clears it, so the
                    // reset() below finds no item and does not report it a second time.
                    if (primary.item != null) {
                        dispatcher.onItemEnd(primary.item.senderId, primary.item.id, primary.item.comboId, primary.count - 1);
                        primary.item = null;
                    }
                    // Cancels pending steps so the evicted item's tasks cannot run against the
                    // cleared slot.
                    handler.removeCallbacks(primary.showTask);
                    handler.removeCallbacks(primary.hideTask);
                    primary.reset();
                    if (primary.view != null) {
                        GiftView giftView = primary.view;
                        if (giftView.movieManager != null) {
                            giftView.movieManager.release();
                        }
                    }
                    // retry on the freed primary slot
                    if (primary.show(item, 0)) {
                    }
                }


            }
        }
    };

    // Two items match when both are null or they share id, sender and combo id.
    static boolean isSameItem(MessageItem first, MessageItem second) {
        return first == null && second == null || (first != null || second == null) && (first == null || second != null)
                && (first == second || first.id == second.id && first.senderId == second.senderId && first.comboId == second.comboId);
    }

    /**
     * One display lane: the view it draws into, its own copy of the playing item, the next hit
     * number in count, and running, which is true from show() until reset().
     */
    public final class Slot {
        /**
         * Fades the slot out: it cancels further hits, stops image and movie loading, and arms the
         * view's end listener so reset() runs after the 500 ms fade.
         */
        Runnable hideTask = new Runnable() {
            final Slot slot = Slot.this;

            @Override
            public final void run() {
                handler.removeCallbacks(slot.showTask);
                GiftView giftView = slot.view;
                // Within this class only this task sets the listener, so show() treats a non-null
                // listener as a fade already under way.
                giftView.listener = new GiftView.OnEndListener() {
                    @Override
                    public final void onEnd() {
                        slot.reset();
                    }
                };
                ImageLoader.getInstance().cancelDisplayTask(giftView.giftLogo);
                if (giftView.movieManager != null) {
                    giftView.movieManager.release();
                }
                YoYo.with(Techniques.FadeOutUp).duration(500L).onEnd(new HideOnEndCallback(giftView)).playOn(giftView);
            }
        };
        /**
         * 1-based number of the next hit to animate; after the last hit it equals item.count + 1,
         * so count - 1 is the number of hits shown.
         */
        int count = 0;
        GiftView view;
        MessageItem item;
        boolean running;
        /**
         * Plays one hit per run and reposts itself until count passes item.count, then schedules
         * hideTask after the larger of the movie delay and 3300 or 1650 ms.
         */
        Runnable showTask = new Runnable() {
            final Slot slot = Slot.this;

            @Override
            public final void run() {
                if (slot.item != null) {
                    if (slot.count <= slot.item.count) {
                        if (slot.item.repeat != 0) {
                            slot.view.runAnimation(slot.item, slot.item.number, slot.count, slot.item.repeat);
                            ++slot.count;
                            // Removed on every step so an earlier scheduled hide cannot fire while
                            // hits are still playing.
                            handler.removeCallbacks(slot.hideTask);
                            handler.postDelayed(slot.showTask, currentId == slot.item.id ? 30L : 300L);
                        }
                    } else {
                        handler.removeCallbacks(slot.hideTask);
                        if (currentId == slot.item.id) {
                            if (slot.view.movieInfo == null) {
                                handler.postDelayed(slot.hideTask, 3300);
                            } else {
                                handler.postDelayed(slot.hideTask, Math.max(slot.view.movieInfo.delay, 3300));
                            }
                        } else {
                            if (slot.view.movieInfo == null) {
                                handler.postDelayed(slot.hideTask, 1650);
                            } else {
                                handler.postDelayed(slot.hideTask, Math.max(slot.view.movieInfo.delay, 1650));
                            }
                        }

                    }
                }
            }
        };
        private String tag;

        private Slot() {
        }

        public final void bind(GiftView view, String tag) {
            this.view = view;
            this.tag = tag;
        }

        /**
         * Merges only into a running slot that is already showing the same item; it never starts
         * an idle slot.
         */
        final boolean tryShow(MessageItem newItem) {
            return view != null && newItem != null && running && isSameItem(newItem, item) ? this.show(newItem, 0) : false;
        }

        /**
         * Returns true when the slot starts newItem or absorbs it as a repeat of its current item.
         * It returns false for a missing view, a null item, repeat 0, or a running slot with a
         * different item. A repeat whose count is not larger is accepted without change.
         */
        final boolean show(MessageItem newItem, int offset) {
            boolean accepted = false;
            if (this.view != null && newItem != null && newItem.repeat != 0) {
                boolean same = isSameItem(newItem, this.item);
                if (!this.running || same) {
                    if (!this.running) {
                        try {
                            // The slot keeps its own object rather than the caller's, because it
                            // later raises that object's count.
                            this.item = (MessageItem) newItem.clone();
                        } catch (CloneNotSupportedException cloneException) {
                            throw new RuntimeException(cloneException);
                        }

                        this.item.copyFrom(newItem);
                        // Both branches start at hit offset + 1; for count 10 and offset 3,
                        // remaining is 7 and count becomes 10 - 7 + 1 = 4.
                        if (newItem.id == currentId) {
                            this.count = offset + 1;
                        } else {
                            int remaining = Math.min(Integer.MAX_VALUE, newItem.count - offset);
                            this.count = newItem.count - remaining + 1;
                        }

                        handler.post(this.showTask);
                        this.running = true;
                    } else if (this.item.count < newItem.count) {
                        if (this.view != null) {
                            GiftView giftView = this.view;
                            // Dropping the listener and cancelling the animation stops a fade in
                            // progress, so reset() never runs, and the view is made visible again.
                            if (giftView.listener != null) {
                                giftView.listener = null;
                                if (giftView.getAnimation() != null) {
                                    giftView.getAnimation().cancel();
                                }

                                giftView.clearAnimation();
                                GiftView.resetView(giftView);
                                giftView.setVisibility(View.VISIBLE);
                            }
                        }

                        // A fast item restarts stepping in 50 ms; a finished item waiting to hide
                        // restarts in 300 ms; otherwise showTask is still looping and only the
                        // starting hit may move forward.
                        if (this.item.id == currentId) {
                            handler.removeCallbacks(this.showTask);
                            handler.postDelayed(this.showTask, 50L);
                        } else if (this.count > this.item.count) {
                            handler.removeCallbacks(this.showTask);
                            handler.postDelayed(this.showTask, 300L);
                        } else {
                            int remaining = Math.min(Integer.MAX_VALUE, newItem.count - offset);
                            this.count = Math.max(this.count, newItem.count - remaining + 1);
                        }

                        // Raised after the branches above so their comparisons still see the old
                        // count; the pending hide is dropped because more hits remain.
                        this.item.count = newItem.count;
                        handler.removeCallbacks(this.hideTask);
                    }
                    accepted = true;
                }
            }

            return accepted;
        }

        /**
         * Ends the slot: it reports the item with count - 1 hits shown, marks the slot idle and
         * hides the view.
         */
        final void reset() {
            if (item != null) {
                if (dispatcher != null) {
                    dispatcher.onItemEnd(item.senderId, item.id, item.comboId, count - 1);
                }
            }
            running = false;
            item = null;
            count = 0;
            if (view != null) {
                GiftView giftView = view;
                if (giftView.movieManager != null) {
                    giftView.movieManager.release();
                }
                giftView.listener = null;
                // INVISIBLE, so the view keeps its layout space while idle.
                giftView.setVisibility(View.INVISIBLE);
                GiftView.resetView(giftView);
                if (giftView.lightBg != null) {
                    giftView.lightBg.clearAnimation();
                }
            }
        }
    }
}
