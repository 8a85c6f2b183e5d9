/*
 * Runs a free-flower button that earns one flower for every 600 seconds online, up to 9, and shows
 * them on a badge and an icon, adding the stored balance that GiftService reports for item 9999.
 * Attaching registers giftListener and, when the user is in a room, asks GiftService for free-gift
 * data. A type 0 response seeds the online seconds and flower count and starts a TaskScheduler
 * task that adds one second per run. A type 1 response answers presentFlower's giveFreeGift: it
 * toasts failures, resets the counters, and plays the gift animation on success. The listener
 * removes itself on each response, so presentFlower registers it again before sending.
 */
package com.tencent.hy.common.widget.combo;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tencent.hy.common.notification.NotificationObserver;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.TaskScheduler;
import com.tencent.hy.common.utils.UiUtil;
import com.tencent.hy.module.liveroom.ui.AnimationViewBase;
import com.tencent.hy.module.liveroom.ui.GiftAnimationUIBlock;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.hy.module.room.gift.FreeGiftResponse;
import com.tencent.hy.module.room.gift.GiftService;
import com.tencent.huayang.R;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 送花控件
 */
public final class FreeFlowerView extends FrameLayout {
    private static final String TAG = "FreeGiftView";
    /**
     * Message id the handler reacts to; arg1 carries the earned flower count.
     */
    private static final int MSG_SHOW_FLOWER_NUM = 9;
    private static final int FREE_FLOWER_PRESENT_DURATION = 600; // 送一朵免费花的累计在线时长
    private static final int MAX_FREE_FLOWER_NUM = 9;
    private static final String KEY_FREE_GIFT_PRESENT = "type";
    private static final String KEY_FREE_GIFT = "free";
    private RoomContext roomContext;
    private ImageView flowerIcon;
    protected View flowerBadge;

    /**
     * Id of the running online-time task, or -1 when none runs; responses start a task only while
     * it is -1.
     */
    private int     flowerTaskId           = -1;
    /**
     * Free flowers earned and not yet presented, kept between 0 and MAX_FREE_FLOWER_NUM by the
     * timer.
     */
    public int      flowerCount            = 0;  //累计获得花朵数
    int      onlineSeconds;                       //累计在线时间，秒为单位

    /**
     * Tracks window attachment so a late response does not start a timer for a detached view.
     */
    private boolean attached = false;

    /**
     * Plays the free-gift animation after a flower is presented successfully.
     */
    private AnimationViewBase reporter;

    public FreeFlowerView(Context context) {
        this(context, null);
    }

    public FreeFlowerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FreeFlowerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // init layout
        this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Inflates the icon and badge layout directly into this FrameLayout.
        LayoutInflater.from(getContext()).inflate(R.layout.listitem_free_gift, this, true);
        flowerBadge = this.findViewById(R.id.tv_free_gift_count);
        flowerIcon = (ImageView) this.findViewById(R.id.iv_free_gift_icon);

        reporter = new GiftAnimationUIBlock(getContext(), this);
        roomContext = RoomContext.getInstance();

        // The badge starts hidden here. The message handler shows it once there is a flower count
        // to display.
        flowerBadge.setVisibility(View.INVISIBLE);
    }

    @Override
    protected final void onAttachedToWindow() {
        attached = true;
        // Registered before the query so the type 0 answer reaches giftListener.
        NotificationCenter.getInstance().addObserver(FreeGiftResponse.class, giftListener);
        if (RoomContext.getInstance().isInRoom()) { // 进房间以后才查询
            GiftService.getInstance().queryFreeGifts(
                    RoomContext.getInstance().getRoomId(),
                    RoomContext.getInstance().getSubRoomId());
        }
        super.onAttachedToWindow();
    }

    @Override
    protected final void onDetachedFromWindow() {
        attached = false;
        // Removing the observer and stopping the task keeps responses and timer runs from updating
        // a detached view.
        NotificationCenter.getInstance().removeObserver(FreeGiftResponse.class, giftListener);
        stopTimer();
        super.onDetachedFromWindow();
    }

    Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            // Messages with what 2 are not logged.
            if (msg.what != 2) {
                Logger2.info(TAG, "msg: " + msg.toString() + " what: " + msg.what);
            }
            switch (msg.what) {
            case MSG_SHOW_FLOWER_NUM:
                int flowerNum = msg.arg1;
                // Badge total is the stored balance plus the earned count in arg1; e.g. 3 stored
                // and 2 earned give 5, which picks flower_count_5 at index 4.
                int storedFlowerNum = GiftService.getInstance().getStoreBalance(9999) + flowerNum;
                final int[] res = new int[] { R.drawable.flower_count_1, R.drawable.flower_count_2,
                        R.drawable.flower_count_3, R.drawable.flower_count_4,
                        R.drawable.flower_count_5, R.drawable.flower_count_6,
                        R.drawable.flower_count_7, R.drawable.flower_count_8,
                        R.drawable.flower_count_9 };
                if (storedFlowerNum > 0) {
                    // Totals above 9 use the last image, so 12 also shows flower_count_9.
                    int resId = res[Math.min(storedFlowerNum, 9) - 1];
                    flowerBadge.setBackgroundResource(resId);
                    flowerBadge.setVisibility(View.VISIBLE);
                } else {
                    // A total of zero or less only clears the badge background; it does not set
                    // the badge back to invisible.
                    flowerBadge.setBackground(null);
                }

                if (storedFlowerNum > 0) {
                    flowerIcon.setImageResource(R.drawable.ic_flower_4);
                } else {
                    flowerIcon.setImageResource(R.drawable.ic_flower_def);
                }
                break;
            }
        }
    };

    private NotificationObserver<FreeGiftResponse> giftListener = new NotificationObserver() {
        @Override
        public final void onNotify(Object data) {
            final FreeGiftResponse response = (FreeGiftResponse) data;
            // One-shot: later responses need the listener added again, as onAttachedToWindow and
            // presentFlower do.
            NotificationCenter.getInstance().removeObserver(FreeGiftResponse.class, this);
            if (response.type == 0) {
                if (response.result != 0) {
                    Logger2.info(TAG, "query free gift flower fail!");
                } else {
                    onlineSeconds = response.onlineTime; //累计在线时间，秒为单位
                    // E.g. 1500 seconds online gives 2 flowers, and onlineSeconds keeps all 1500
                    // so the timer continues from the same total.
                    flowerCount = response.onlineTime / FREE_FLOWER_PRESENT_DURATION;
                    handler.obtainMessage(MSG_SHOW_FLOWER_NUM, flowerCount, 0).sendToTarget();

                    Logger2.info(TAG, "free gift flower onlinetime=" + response.onlineTime);

                    // A task starts only when none is running, the view is attached and fewer than
                    // 9 flowers are held.
                    if (flowerTaskId == -1 && attached && flowerCount < MAX_FREE_FLOWER_NUM) {
                        flowerTaskId = TaskScheduler.getInstance().addTask(new Runnable() {
                            public final void run() {
                                // Each run counts as one second; when the total crosses the next
                                // multiple of 600, e.g. 1799 to 1800 gives 3, one flower is added
                                // and the badge updated.
                                onlineSeconds++;
                                // flower数量
                                int curFlowerNum = onlineSeconds / FREE_FLOWER_PRESENT_DURATION;
                                if (flowerCount < curFlowerNum && flowerCount < MAX_FREE_FLOWER_NUM) {
                                    flowerCount++;
                                    handler.obtainMessage(MSG_SHOW_FLOWER_NUM, flowerCount, 0).sendToTarget();
                                } else if (flowerCount >= MAX_FREE_FLOWER_NUM) {
                                    // Once 9 flowers are held, the next run stops the task.
                                    stopTimer();
                                }
                                refreshFlowerIcon();
                            }
                        });
                    }
                }
            } else if (response.type == 1) {
                if (response.result != 0) {
                    Logger2.info(TAG, "present free gift flower fail!, result=" + response.result);
                    int result = response.result;
                    // With no room session every failure shows the generic message; with one, the
                    // result code picks the message.
                    RoomSession roomSession = (RoomSession) ServiceRegistry.getInstance().get("room_service");
                    String msg = "赠送免费礼物失败";
                    if(roomSession==null){
                        msg = "赠送免费礼物失败";
                    } else{
                        switch (result){
                            // 获取主播信息失败
                            case -40092:
                                msg = "获取主播信息失败";
                                break;
                            case -40089:
                                // Anchor status 4 selects between the two messages for this code;
                                // case 2 below applies the same rule.
                                boolean living = 4 == roomSession.anchor.status;
                                msg = living ? "当前无解说，不能赠送礼物" : "非当前房间主播，不能赠送礼物";
                                break;
                            // 当前艺人不是该房间艺人，不能赠送礼物
                            case -40085:
                                msg = "当前艺人不是该房间艺人，不能赠送礼物";
                                break;
                            // 获取免费礼物信息失败
                            case -40079:
                                msg = "获取免费礼物信息失败";
                                break;
                            // 在线时长不够赠送免费礼物
                            case -40077:
                                msg = "在线时长不够赠送免费礼物";
                                break;
                            // 用户在线时长不够发放免费礼物
                            case 1:
                                msg = "用户在线时长不够发放免费礼物";
                                break;
                            case 2:
                                living = 4 == roomSession.anchor.status;
                                msg = living ? "当前无解说，不能赠送礼物" : "非当前房间主播，不能赠送礼物";
                                break;
                            default:
                                msg = "赠送免费礼物失败，请稍后重试";
                                break;
                        }
                    }
                    UiUtil.showToast(msg, false);
                    // 只有在线时长不够时才继续重置
                    if (1 != response.result) {
                        return;
                    }
                }

                // 1. 重置时长
                if (flowerCount == MAX_FREE_FLOWER_NUM) {   //送完9朵
                    // After presenting all 9 the seconds start over from zero.
                    onlineSeconds = 0;
                } else {
                    // Otherwise the partial progress toward the next flower is kept, e.g. 1500
                    // seconds becomes 300.
                    onlineSeconds = onlineSeconds % FREE_FLOWER_PRESENT_DURATION;
                }

                // 2. 重置flowerCount
                flowerCount = 0;

                // 3. 更新UI
                handler.obtainMessage(MSG_SHOW_FLOWER_NUM, flowerCount, 0).sendToTarget();

                Logger2.info(TAG, "present free gift flower, reset flowernum and time 0!");

                // A result of 1 also reaches the reset above, but only a result of 0 plays the
                // animation.
                if (response.result == 0) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put(KEY_FREE_GIFT_PRESENT, KEY_FREE_GIFT);
                    if (reporter != null) {
                        reporter.runAnimation(params);
                    }
                }
                // Restarts the timer when it had stopped, e.g. after reaching 9 flowers, now that
                // the count is back to 0.
                if (flowerTaskId == -1 && attached && flowerCount < MAX_FREE_FLOWER_NUM) {
                    flowerTaskId = TaskScheduler.getInstance().addTask(new Runnable() {
                        public final void run() {
                            onlineSeconds++;
                            //1. flower数量
                            int curFlowerNum = onlineSeconds / FREE_FLOWER_PRESENT_DURATION;
                            if (flowerCount < curFlowerNum && flowerCount < MAX_FREE_FLOWER_NUM) {
                                flowerCount++;
                                handler.obtainMessage(MSG_SHOW_FLOWER_NUM, flowerCount, 0).sendToTarget();
                            } else if (flowerCount >= MAX_FREE_FLOWER_NUM) {
                                stopTimer();
                            }
                            refreshFlowerIcon();
                        }
                    });
                }

            }
        }
    };

    /**
     * Picks one of four icon stages from the fractional progress and, once it reaches 1.0, also
     * refreshes the badge; below 0.25 the icon is left unchanged.
     */
    public final void refreshFlowerIcon() {
        // Sums the stored balance, onlineSeconds / 600 and flowerCount; e.g. no balance, 300
        // seconds and 0 flowers give 0.5, which shows ic_flower_2.
        double progress = GiftService.getInstance().getStoreBalance(9999) + ((double) onlineSeconds / FREE_FLOWER_PRESENT_DURATION + flowerCount);
        TaskExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // The image update is posted to TaskExecutor rather than run directly, since this
                // method is called from the scheduler task.
                if (progress >= 1.0) {
                    flowerIcon.setImageResource(R.drawable.ic_flower_4);
                } else if (progress >= 0.75) {
                    flowerIcon.setImageResource(R.drawable.ic_flower_3);
                } else if (progress >= 0.5) {
                    flowerIcon.setImageResource(R.drawable.ic_flower_2);
                } else if (progress >= 0.25) {
                    flowerIcon.setImageResource(R.drawable.ic_flower_1);
                }
            }
        });

        if (progress >= 1.0) {
            TaskExecutor.getInstance().post(new Runnable() {
                @Override
                public final void run() {
                    // Uses the stored balance plus flowerCount only; like the handler, it does not
                    // make the badge visible.
                    int storedFlowerNum = GiftService.getInstance().getStoreBalance(9999) + flowerCount;
                    final int[] res = new int[] { R.drawable.flower_count_1, R.drawable.flower_count_2,
                            R.drawable.flower_count_3, R.drawable.flower_count_4,
                            R.drawable.flower_count_5, R.drawable.flower_count_6,
                            R.drawable.flower_count_7, R.drawable.flower_count_8,
                            R.drawable.flower_count_9 };
                    if (storedFlowerNum > 0) {
                        int resId = res[Math.min(storedFlowerNum, 9) - 1];
                        flowerBadge.setBackgroundResource(resId);
                    } else {
                        flowerBadge.setBackground(null);
                    }

                    if (storedFlowerNum > 0) {
                        flowerIcon.setImageResource(R.drawable.ic_flower_4);
                    } else {
                        flowerIcon.setImageResource(R.drawable.ic_flower_def);
                    }
                }
            });
        }
    }

    /**
     * Clears the task's interval and runnable and removes its pending scheduler messages, then
     * marks no task with -1; it does nothing when no task is recorded.
     */
    final void stopTimer() {
        if (flowerTaskId != -1) {
            TaskScheduler.Task task = TaskScheduler.getInstance().getTask(flowerTaskId);
            if (task != null) {
                task.interval = 0;
                task.runnable = null;
                TaskScheduler.getHandler(task.scheduler).removeMessages(TaskScheduler.toMessageId(task.id));
            }
            flowerTaskId = -1;
        }
    }

    /**
     * Sends one free-flower gift to the current anchor; the outcome arrives later as a type 1
     * FreeGiftResponse in giftListener.
     */
    public final void presentFlower() {
        if(RoomContext.getRoomInfo()==null){
            UiUtil.showToast("当前无主播，无法送礼物", true);
        } else if (GiftService.getInstance().getStoreBalance(9999) + flowerCount <= 0) {
            // Time left for the first flower; e.g. 420 seconds online leaves 180.
            int tmp = FREE_FLOWER_PRESENT_DURATION - onlineSeconds;
            UiUtil.showToast(String.format(Locale.getDefault(),
                    "您还有%d秒可以获得第一朵免费鲜花", tmp), true);
        } else {
            RoomSession roomSession = (RoomSession) ServiceRegistry.getInstance().get("room_service");
            if (roomSession == null) {
                Logger2.warn(TAG, "none room service instance, presentFlower failed");
            } else {
                GiftService giftService = (GiftService) ServiceRegistry.getInstance().get("gift_service");
                if (null == giftService) {
                    Logger2.warn(TAG, "none gift service instance, presentFlower failed");
                    return;
                }
                // The listener is added just before sending because it removed itself on the
                // previous response.
                NotificationCenter.getInstance().addObserver(FreeGiftResponse.class, giftListener);
                boolean result = giftService.giveFreeGift(RoomContext.getRoomInfo().anchorUin, roomSession.state.roomId, roomSession.state.subRoomId);
                // When giveFreeGift returns false the observer is removed again, so a failed send
                // leaves no listener registered.
                if (!result) {
                    NotificationCenter.getInstance().removeObserver(FreeGiftResponse.class, giftListener);
                }
            }
        }
    }
}
