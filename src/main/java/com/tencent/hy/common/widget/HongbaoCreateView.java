/*
 * Full-screen card for one hongbao that the user flicks upward to send. A touch listener on the
 * card container moves it with the finger by rewriting its top margin, and shows a send notice
 * once the card has risen far enough. On release it either starts a Timer-driven scroll back to
 * the centre, or, if the notice is up and the balance covers the amount, plays a rise-and-fade
 * animation and posts PostSendRunnable one second later. Wording is typed in HongBaoFragment's
 * input box and comes back through onMessageSubmitted. The fragment and the gift service are
 * looked up by name in AppServiceRegistry on each use.
 */
package com.tencent.hy.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.common.service.AppServiceRegistry;
import com.tencent.hy.common.utils.DensityUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.MidasPayHelper;
import com.tencent.hy.module.hongbao.HongbaoManager;
import com.tencent.hy.module.liveroom.ui.LiveRoomActivity;
import com.tencent.hy.module.liveroom.ui.gift.HongBaoFragment;
import com.tencent.hy.module.liveroom.ui.gift.LiveBottomBarController;
import com.tencent.hy.module.room.gift.GiftService;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 创建红包View
 */
public final class HongbaoCreateView extends RelativeLayout implements HongBaoFragment.OnMessageSendListener {
    /* 自动回滚定时器的刷新间隔（ms） */
    private int scrollPeriod = 16;
    /**
     * Replaced on each startScrollTimer call and cancelled, together with scrollTask, when the
     * view is detached.
     */
    private Timer scrollTimer;
    private ScrollTask scrollTask;
    private RelativeLayout hongbaoContainer;// 红包外层容器
    private TextView worthView;// 价值显示的textview
    private TextView notificationView;// 个数显示的textview
    private TextView wordingText;// 红包祝福语 显示
    /**
     * Read by HongbaoCreateListener for the send report, and by the drag code to choose which
     * wording view is visible.
     */
    boolean hasWording = false;// 是否设置了祝福语，默认没有
    /**
     * Its text is read by PostSendRunnable as the bless message of the request.
     */
    EditText wordingEdit;//红包祝福语 输入

    // 红包内容
    HongbaoManager.HongbaoInfo hongbao;

    /**
     * Bound to the looper of the thread that builds the view, so steps posted from the timer
     * thread run there.
     */
    private Handler handler;// 上下移动时用到

    /** 记录松手前即将播放动画后是否已经显示文字提示 */
    boolean noticeShown = false;
    /** touch event 开始 */
    private float startRawY;
    private float startRawX;
    /** 是否执行了上下移动 */
    private boolean dragged = false;
    /** 记录按下时的时间 */
    private BigDecimal touchDownTime;

    /** 余额不足弹窗 */
    private CustomizedDialog chargeDialog;
    /** 是否正在自动回滚 */
    private boolean autoScrolling = false;
    /** 记录按下时控件的位置 */
    private int viewTopY = 0;
    /**
     * Screen Y of the fragment root at touch-down; viewTopY minus this gives how far this view's
     * top lies below the fragment top.
     */
    private int fragmentTopY = 0;

    /** 送出提示 */
    private TextView sendNoticeView;

    /**
     * Builds the card from the given info. When hongbao is null, worth, count and background keep
     * the layout defaults, and a release past the threshold scrolls the card back instead of sending.
     */
    public HongbaoCreateView(Context context, HongbaoManager.HongbaoInfo hongbao) {
        super(context);
        this.hongbao = hongbao;
        this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Inflating with attachToRoot true makes this view the parent, so the findViewById calls
        // below resolve inside the inflated layout.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_send_hongbao_view, this, true);
        // With child clipping off, the dragged card can be drawn outside this view's bounds.
        this.setClipChildren(false);
        hongbaoContainer = (RelativeLayout) findViewById(R.id.container_hb);
        worthView = (TextView) findViewById(R.id.hb_worth);
        notificationView = (TextView) findViewById(R.id.hb_notification);
        wordingText = (TextView) findViewById(R.id.hb_wording_text);
        wordingEdit = (EditText) findViewById(R.id.hb_wording_edit);
        sendNoticeView = (TextView) findViewById(R.id.notify_send_hongbao);

        handler = new Handler();

        // TYPE_NULL keeps the soft keyboard off this field. Wording is typed in the fragment's
        // input box and comes back through onMessageSubmitted.
        wordingEdit.setFocusable(true);
        wordingEdit.requestFocus();
        wordingEdit.setInputType(InputType.TYPE_NULL);
        // A tap switches the fragment from the card to its message panel and copies any existing
        // wording into the input, with the cursor at the end. It then forces the soft keyboard up,
        // hides the gift panel's wave list and passes 4 to setGuideVisibility. The fragment later
        // hands the typed text to onMessageSubmitted on this view.
        wordingEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                HongBaoFragment hongBaoFragment = getDialogFragment();
                if (hongBaoFragment != null) {
                    //将当前正在创建红包的 view 设置给 fragment，输入完成后通过接口回传文字
                    hongBaoFragment.messageSendListener = null;
                    hongBaoFragment.messageSendListener = HongbaoCreateView.this;
                    String wording = HongbaoCreateView.this.wordingEdit.getText().toString();
                    //显示出来输入框的控件
                    hongBaoFragment.hongbaoView.setVisibility(GONE);
                    hongBaoFragment.messageView.setVisibility(VISIBLE);
                    //同时将wordingEdit中的内容填充到输入区域，并设置焦点到输入框中
                    if (!TextUtils.isEmpty(wording)) {
                        hongBaoFragment.messageInput.setText(wording);
                        hongBaoFragment.messageInput.setSelection(wording.length());
                    } else {
                        hongBaoFragment.messageInput.setText("");
                    }
                    hongBaoFragment.messageInput.setFocusable(true);
                    hongBaoFragment.messageInput.requestFocus();
                    //拉起输入法
                    InputMethodManager imm =(InputMethodManager) hongBaoFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(hongBaoFragment.messageInput, InputMethodManager.SHOW_FORCED);
                    // Requires the host activity to be a LiveRoomActivity, since it is cast
                    // directly.
                    LiveBottomBarController bottomBarController = ((LiveRoomActivity)hongBaoFragment.getActivity()).getBottomBarController();
                    if (bottomBarController != null && bottomBarController.giftPanel != null) {
                        bottomBarController.giftPanel.waveListView.setVisibility(GONE);
                    }
                    hongBaoFragment.setGuideVisibility(4);
                }
            }
        });

        // Style values 1, 2 and 3 each select their own card background; any other value keeps the
        // background from the layout.
        if (hongbao != null) {
            worthView.setText(String.valueOf(hongbao.money));
            notificationView.setText(getResources().getString(R.string.hongbao_num, hongbao.count));
            switch (hongbao.style) {
                case 1:
                    hongbaoContainer.setBackgroundResource(R.drawable.hongbao1314);
                    break;
                case 2:
                    hongbaoContainer.setBackgroundResource(R.drawable.hongbao5200);
                    break;
                case 3:
                    hongbaoContainer.setBackgroundResource(R.drawable.hongbao9999);
                    break;
            }
        }

        hongbaoContainer.setClickable(true);
        hongbaoContainer.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down records the start point and time and the on-screen tops of this view and
                // the fragment root. It returns false so the clickable container's own handling
                // takes the down and keeps receiving the gesture.
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        dragged = false;
                        startRawY = event.getRawY();
                        startRawX = event.getRawX();
                        touchDownTime = BigDecimal.valueOf(System.currentTimeMillis());
                        int[] viewLocation = new int[2];
                        HongbaoCreateView.this.getLocationOnScreen(viewLocation);
                        viewTopY = viewLocation[1];
                        HongBaoFragment fragment = getDialogFragment();
                        if (fragment != null) {
                            int[] location = new int[2];
                            fragment.rootView.getLocationOnScreen(location);
                            fragmentTopY = location[1];
                        }
                        return false;

                    case MotionEvent.ACTION_MOVE:
                        // Only upward moves of more than 10 px count as a drag, and none count
                        // while the auto scroll runs; smaller or downward moves fall through to
                        // the container's own handling.
                        float dy = event.getRawY() - startRawY;
                        float dx = event.getRawX();
                        Log.d("animation","deltaY:" + dy);
                        if (dy < -10 && !autoScrolling) {
                            dragged = true;
                            /* 拖动红包 */
                            int marginTop = (int) dy + ((getHeight() - hongbaoContainer.getHeight()) / 2);
                            int oldY =((LayoutParams)  hongbaoContainer.getLayoutParams()).topMargin;
                            int mBaseY = (getHeight() - hongbaoContainer.getHeight()) / 2;
                            // A fresh LayoutParams carries no earlier rules, so horizontal
                            // centring is added again and the vertical position comes only from
                            // topMargin.
                            LayoutParams params = new LayoutParams(hongbaoContainer.getLayoutParams().width, hongbaoContainer.getLayoutParams().height);
                            params.addRule(CENTER_HORIZONTAL);
                            Logger2.debug("animation", "before:" + oldY + "   after:" + marginTop);
                            Logger2.debug("CreateHongbaoView", String.format("mBaseY=%d marginTop=%d", mBaseY, marginTop));
                            int topOffset = mBaseY - marginTop;
                            int viewTopOffset = viewTopY - fragmentTopY;
                            // Once the card has risen more than a tenth of the view height, 4 is
                            // passed to the fragment's setGuideVisibility.
                            if (topOffset > getHeight() / 10) {
                                HongBaoFragment hbFm = getDialogFragment();
                                if (hbFm != null) {
                                    hbFm.setGuideVisibility(4);
                                }
                            }
                            // The notice appears once the rise exceeds viewTopOffset by more than
                            // a third of the view height. Example: viewTopOffset 0 and a 1000 px
                            // view need a topOffset above 333. noticeShown records the result for
                            // the release code.
                            if ((topOffset - viewTopOffset) > (getHeight() / 3)) {
                                if (!noticeShown) {
                                    noticeShown = true;
                                    sendNoticeView.setVisibility(View.VISIBLE);
                                }
                            } else {
                                noticeShown = false;
                                sendNoticeView.setVisibility(View.GONE);
                            }
                            // Beyond a 200 dp rise the margin is no longer updated, so the card
                            // stops while the finger keeps moving; the event is still consumed.
                            if (topOffset > DensityUtils.dp2px(getContext(), 200)) {
                                return true;
                            }
                            params.topMargin = marginTop;
                            hongbaoContainer.setLayoutParams(params);
                            // While dragging, the editable wording field is always hidden; the
                            // static wording text shows only when wording was set.
                            if (hasWording) {
                                wordingText.setVisibility(View.VISIBLE);
                                wordingEdit.setVisibility(View.GONE);
                            } else {
                                wordingText.setVisibility(View.GONE);
                                wordingEdit.setVisibility(View.GONE);
                            }
                            return true;
                        }
                        return false;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // A drag released without the notice, or with no hongbao info, scrolls
                        // back. A drag with the notice sends if the balance covers the amount, and
                        // otherwise offers the charge dialog and scrolls back. A release without a
                        // drag does nothing here.
                        if (dragged && (!noticeShown || hongbao == null)) {
                            startScrollTimer();
                            break;
                        } else if (dragged && noticeShown) {
                            // getGiftBalance yields 0 when no gift service is registered, so any
                            // positive amount then takes the charge path.
                            if (getGiftBalance() >= hongbao.money){
                                //发给服务器请求红包
                                int screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;// 屏幕高度
                                int hbHeight = hongbaoContainer.getHeight();// 红包的高度
                                float hbTopMargin = hongbaoContainer.getY();// 红包的y坐标
                                // 弹层距离上边距起始位置
                                int dialogHeight = 0;
                                HongBaoFragment hongBaoFragment = getDialogFragment();
                                if (hongBaoFragment != null) {
                                    if (hongBaoFragment.getActivity() != null || hongBaoFragment.getActivity() instanceof LiveRoomActivity) {
                                        LiveRoomActivity roomActivity = (LiveRoomActivity) hongBaoFragment.getActivity();
                                        if (roomActivity.liveRoomFragment != null && roomActivity.liveRoomFragment.getView() != null) {
                                            int[] location = new int[2];
                                            roomActivity.liveRoomFragment.getView().getLocationOnScreen(location);
                                            dialogHeight = location[1];// 弹层距离上边距的距离
                                        }
                                    }
                                    int[] location = new int[2];
                                    hongbaoContainer.getLocationOnScreen(location);
                                    int hbMarginTop = location[1];// 红包距离上边距的距离
                                    // dis is the target screen Y: the top of the live room
                                    // fragment's view plus half of what remains between it and the
                                    // hongbao fragment top after the card height. Example: 100,
                                    // 900 and a 400 px card give 300; with the card at 500,
                                    // distance is -200.
                                    int dis = dialogHeight + (fragmentTopY - dialogHeight - hongbaoContainer.getHeight()) / 2;
                                    int distance = dis - hbMarginTop;// 距离，因为是向上移动，所以是负数
                                    // 动画时长为移动距离除以5dp
                                    long duration = Math.abs(distance / DensityUtils.dp2px(getContext(), 5f));

                                    // 设置红包渐变消失的动画
                                    Animation alpha = new AlphaAnimation(1, 0);
                                    alpha.setDuration(1000);
                                    TranslateAnimation trans = new TranslateAnimation(Animation.ABSOLUTE,0, Animation.ABSOLUTE,
                                            0, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, distance);
                                    // The duration is in ms. Example: a 300 px move with 5 dp at
                                    // 15 px gives 20 ms by integer division, while the fade always
                                    // runs 1000 ms.
                                    trans.setDuration(duration);
                                    // Passing true makes both animations share one interpolator,
                                    // and they run together; only the drawing moves, the layout
                                    // position stays where the drag left it.
                                    AnimationSet set = new AnimationSet(true);
                                    set.addAnimation(alpha);
                                    set.addAnimation(trans);
                                    hongbaoContainer.setAnimationCacheEnabled(false);
                                    hongbaoContainer.startAnimation(set);
                                    // The send waits for the one-second fade to finish.
                                    // PostSendRunnable then sends the request, clears noticeShown
                                    // and closes the fragment.
                                    handler.postDelayed(new PostSendRunnable(HongbaoCreateView.this), 1000);
                                }
                            } else {
                                /** 弹出余额不足窗口 */
                                noticeShown = false;
                                // The dialog is only shown when none is open. The card scrolls
                                // back either way, and the cleared flag keeps the next drag from
                                // reusing the notice state.
                                showChargeDialogIfNeeded();
                                startScrollTimer();
                            }
                        }
                        break;

                    default:
                        break;
                }
                // Up, cancel and the non-drag moves return false, so the container's own click
                // handling still runs.
                return false;
            }
        });
    }

    /**
     * The task runs on the Timer's thread every scrollPeriod ms (16), starting at once, and posts
     * each step to handler.
     */
    private void startScrollTimer() {
        scrollTimer = new Timer();
        scrollTask = new ScrollTask();
        scrollTimer.schedule(scrollTask, 0, scrollPeriod);
    }

    /**
     * Moves the card back to its centred margin in roughly four equal steps, one per timer tick.
     */
    final class ScrollTask extends TimerTask {

        private int stepSize = 0;
        private boolean reached = false;
        private int nextY;
        private int baseY;

        /**
         * Setting autoScrolling here blocks new drags from the moment the task is built. stepSize
         * is a quarter of the gap between the centre and the current margin, truncated. Example:
         * base 300 and margin 100 give stepSize 50, positive because the card moves down.
         */
        public ScrollTask() {
            autoScrolling = true;
            baseY = (getHeight() - hongbaoContainer.getHeight()) / 2;
            /* 分4步滚回基准位置 */
            stepSize = (baseY - ((LayoutParams) hongbaoContainer.getLayoutParams()).topMargin) / 4;
            nextY = ((LayoutParams) hongbaoContainer.getLayoutParams()).topMargin;
        }

        @Override
        public void run() {

            // The final tick snaps to baseY once the remaining gap is within |stepSize + 3|, so
            // truncation cannot leave the card short. Example: margin 100, base 300 and step 50
            // give 150, 200 and 250, then a gap of 50 within 53 snaps to 300. Gaps under 4 px give
            // stepSize 0, and the first tick snaps.
            if (Math.abs(baseY - nextY) <= Math.abs(stepSize + 3)) {
                nextY = baseY;
                reached = true;
            } else {
                nextY = nextY + stepSize;
            }
            // Copied to a final local because the posted runnable runs later on the handler's
            // thread while nextY keeps changing.
            final int targetY = nextY;

            // Each posted step repeats the drag logic with the target margin, including the notice
            // and 200 dp checks, so the notice hides again as the card returns.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    /* 拖动红包 */
                    int marginTop = targetY;
                    int oldY =((LayoutParams)  hongbaoContainer.getLayoutParams()).topMargin;
                    int mBaseY = (getHeight() - hongbaoContainer.getHeight()) / 2;
                    LayoutParams params = new LayoutParams(hongbaoContainer.getLayoutParams().width, hongbaoContainer.getLayoutParams().height);
                    params.addRule(CENTER_HORIZONTAL);
                    Logger2.debug("animation", "before:" + oldY + "   after:" + marginTop);
                    Logger2.debug("CreateHongbaoView", String.format("mBaseY=%d marginTop=%d", mBaseY, marginTop));
                    int topOffset = mBaseY - marginTop;
                    int viewTopOffset = viewTopY - fragmentTopY;
                    if (topOffset > getHeight() / 10) {
                        HongBaoFragment hbFm = getDialogFragment();
                        if (hbFm != null) {
                            hbFm.setGuideVisibility(4);
                        }
                    }
                    if ((topOffset - viewTopOffset) > (getHeight() / 3)) {
                        if (!noticeShown) {
                            noticeShown = true;
                            sendNoticeView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        noticeShown = false;
                        sendNoticeView.setVisibility(View.GONE);
                    }
                    if (topOffset > DensityUtils.dp2px(getContext(), 200)) {
                        return;
                    }
                    params.topMargin = marginTop;
                    hongbaoContainer.setLayoutParams(params);
                    if (hasWording) {
                        wordingText.setVisibility(View.VISIBLE);
                        wordingEdit.setVisibility(View.GONE);
                    } else {
                        wordingText.setVisibility(View.GONE);
                        wordingEdit.setVisibility(View.GONE);
                    }
                }
            });
            // After the final step is posted, the task and its timer stop. A second post, queued
            // behind that last move, restores the wording field, passes 0 to setGuideVisibility
            // and clears autoScrolling so dragging can start again.
            if (reached) {
                this.cancel();
                scrollTimer.cancel();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        wordingEdit.setVisibility(VISIBLE);
                        wordingText.setVisibility(GONE);
                        HongBaoFragment hongBaoFragment = getDialogFragment();
                        if (hongBaoFragment != null) {
                            hongBaoFragment.setGuideVisibility(0);
                        }
                        autoScrolling = false;
                    }
                });
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling on detach stops the timer thread from posting steps for a view that is no
        // longer shown.
        if (scrollTask != null) {
            scrollTask.cancel();
            scrollTask = null;
        }
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
        }
    }

    // 获取HongbaoView所在的Dialog
    final HongBaoFragment getDialogFragment() {
        // Returns whatever AppServiceRegistry holds under "HongBaoFragment", cast to
        // HongBaoFragment; every caller checks for null.
        return (HongBaoFragment) AppServiceRegistry.getInstance().get("HongBaoFragment");
    }

    // 获取余额
    private static int getGiftBalance() {
        // Stays 0 when no gift service is registered, so the amount counts as unaffordable and the
        // charge dialog asks for all of it.
        int balance = 0;
        GiftService giftService = (GiftService) AppServiceRegistry.getInstance().get("gift_service");
        if (giftService != null) {
            giftService.queryTBalance();
            balance = giftService.getBalance();
        }
        return balance;
    }

    /**
     * 弹出充值浮层.
     *
     * @return true--弹窗，false--不弹
     */
    final synchronized boolean showChargeDialogIfNeeded() {
        // At most one charge dialog is kept at a time: it is built only while the field is null,
        // and its dismiss listener clears the field. Returns true only when a new dialog was built
        // and shown.
        if (chargeDialog == null) {
            chargeDialog = DialogFactory.createTwoButtonDialog(this.getContext(),
                    "发红包失败", "当前账号余额不足，去充值?", "取消", "确定",
                    new CustomizedDialog.DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            // 取消时不做处理
                        }
                    },
                    new CustomizedDialog.DialogClickListener() {
                        @Override
                        public void onClick(Dialog dialog) {
                            HongBaoFragment fragment = getDialogFragment();
                            if (fragment != null) {
                                // gap is the shortfall to charge. Example: amount 100 and balance
                                // 30 give 70; balance 130 gives -30, which is replaced by the full
                                // 100.
                                int gap = hongbao.money - getGiftBalance();
                                if (gap < 0) {
                                    gap = hongbao.money;
                                }
                                MidasPayHelper.pay(fragment.getActivity(), gap);
                            }
                        }
                    });
            chargeDialog.setOnDismissListener(new BaseDialogFragment.OnDismissListener() {
                @Override
                public void onDismiss() {
                    Logger2.info("CreateHongbaoView", "ChargeDialog dismiss!");
                    // Clearing the field lets the next shortfall build and show a fresh dialog.
                    chargeDialog = null;
                }
            });
            HongBaoFragment fragment = getDialogFragment();
            if (fragment != null && fragment.getActivity() != null) {
                chargeDialog.show(fragment.getActivity().getSupportFragmentManager(), "pay");
                return true;
            }
        }
        return false;
    }

    @Override
    public final void onMessageSubmitted(final String wording) {
        // Posted to handler so both wording views, the guide and hasWording change on its thread.
        // Both views get the same text, and hasWording is true only for non-empty wording.
        handler.post(new Runnable() {
            @Override
            public void run() {
                wordingEdit.setText(wording);
                wordingText.setText(wording);
                HongBaoFragment hbFm = getDialogFragment();
                if (hbFm != null) {
                    hbFm.setGuideVisibility(0);
                }
                if (!TextUtils.isEmpty(wording)) {
                    hasWording = true;
                } else {
                    hasWording = false;
                }
            }
        });
    }
}
