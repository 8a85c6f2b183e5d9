/*
 * Hosts one live room as an activity around a VideoLiveRoomFragment declared in its layout.
 * onCreate reads the room id and anchor uin from the launching intent, hands them to the fragment
 * and finishes when both are zero. It then schedules a one-time balance transfer check. A static
 * count of open rooms brackets SealsManager's lifetime across stacked rooms. Back presses go to
 * the fragment's panel, orientation and gift panel before leaving the room, and kick-off and
 * connection-lost notifications are handled through listeners registered in onCreate and removed
 * in onDestroy.
 */
package com.tencent.hy.module.liveroom.ui;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.Toast;

import com.tencent.huayang.R;
import com.tencent.hy.MainApplication;
import com.tencent.hy.common.notification.NotificationListener;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.service.AppServiceRegistry;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.UiUtil;
import com.tencent.hy.common.widget.BaseActivity;
import com.tencent.hy.common.widget.CustomizedDialog;
import com.tencent.hy.common.widget.DialogFactory;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.common.widget.BaseDialogFragment.OnDismissListener;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.KickoffEvent;
import com.tencent.hy.kernel.net.ConnectionLostEvent;
import com.tencent.hy.module.liveroom.ui.gift.LiveBottomBarController;
import com.tencent.hy.module.room.RoomInfo;
import com.tencent.hy.module.roomaction.ElapsedTimer;
import com.tencent.hy.module.roomaction.RoomActionService;
import com.tencent.hy.module.seals.SealsManager;
import com.tencent.hyodcommon.AppConfig;

public class LiveRoomActivity extends BaseActivity implements VideoLiveRoomFragment.HostCallback {
    public RoomContext roomContext = RoomContext.getInstance();

    /**
     * Filled in onCreate from the layout's fragment_live_room once setContentView has run, so it
     * is null before then; onBackPressed and getBottomBarController both check for null.
     */
    public VideoLiveRoomFragment liveRoomFragment = null;

    private RoomInfo roomInfo;
    /** The rooms open now: a room can open over a room (the anchor card's watch, the room's notification). */
    private static int openRooms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger2.info("LiveRoomActivity", "onCreate");
        // Keeps the screen on while the room is open; onDestroy clears the same flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onCreate(savedInstanceState);
        // The seals (overlays, their pushes and JS bridge) are one manager for the app, made with
        // the first open room and ended with the last; the fragment registers its containers with
        // it when its view is made.
        if (openRooms++ == 0) {
            SealsManager.init();
        }
        setContentView(R.layout.activity_live_room);
        liveRoomFragment = (VideoLiveRoomFragment) (getSupportFragmentManager()
                .findFragmentById(R.id.fragment_live_room));
        // Leaves orientation to the system; the fragment itself locks portrait from onBackPressed.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        NotificationCenter.getInstance().addListener(kickOffListener);
        NotificationCenter.getInstance().addListener(networkListener);

        // The ids stay 0 when the intent has no extras or a value fails to parse, and 0 is what
        // the finish check below treats as absent.
        long roomid = 0;
        long subroomid = 0;
        long anchoruin = 0;
        String anchorName = "";
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            Logger2.info("LiveRoomActivity", intent.getExtras().toString());
            Bundle bundle = intent.getExtras();
            // roomid and subroomid share one try block, so a bad roomid such as "abc" leaves
            // roomid at 0 and skips subroomid. anchorUin is parsed in its own block, so it can
            // still be read.
            try {
                roomid = Long.valueOf(bundle.getString("roomid", "0"));
                if (bundle.containsKey("subroomid")) {
                    subroomid = Long.valueOf(bundle.getString("subroomid", "0"));
                }
            } catch (NumberFormatException e) {
                Logger2.info("LiveRoomActivity", e.toString());
            }

            try {
                anchoruin = Long.valueOf(bundle.getString("anchorUin", "0"));
            } catch (NumberFormatException e) {
                Logger2.info("LiveRoomActivity", e.toString());
            }
            anchorName = bundle.getString("anchorName", "你喜爱的");
            String entrance = bundle.getString("entrance", "");
            // The entrance string is kept on the ElapsedTimer singleton, and an empty string is
            // used when the extra is absent.
            ElapsedTimer.getInstance().entrance = entrance;
        }

        Logger2.info("LiveRoomActivity", "getData: roomid:" + roomid + " subroomid:" + subroomid + " anchorUin:"
                + anchoruin + " anchorName:" + anchorName);

        // A room is only opened when at least one of roomid or anchoruin is non-zero. finish()
        // does not return from onCreate, so the steps below still run, and the delayed task guards
        // itself with isFinishedOrDestroyed.
        if (roomid == 0 && anchoruin == 0) {
            Logger2.info("LiveRoomActivity", "no usefull roomid and anchoruin, finish");
            finish();
        } else {
            liveRoomFragment.roomId = roomid;
            liveRoomFragment.anchorUin = anchoruin;
        }

        if (AppConfig.getInstance().transferEnabled && !AppConfig.getInstance().transferDone) {
            // Runs 2000 ms after onCreate, and only while transfer is enabled and not yet done.
            TaskExecutor.getInstance().postDelayed(new Runnable() {
                boolean isFinishedOrDestroyed() {
                    // isDestroyed is only called on API 17 and later, where it exists. On older
                    // versions only isFinishing is checked.
                    return isFinishing() || Build.VERSION.SDK_INT >= 17 && isDestroyed();
                }

                @Override
                public void run() {
                    if (isFinishedOrDestroyed()) {
                        return;
                    }

                    Account account = (Account) AppServiceRegistry.getInstance().get("account_service");
                    final String sessionKey;
                    byte[] sessionKeyBytes;
                    // The transfer needs both a registered account service and a session key. If
                    // either is missing, sessionKey stays null and nothing happens.
                    if (account != null && (sessionKeyBytes = Account.getSessionKey()) != null) {
                        sessionKey = new String(sessionKeyBytes);
                    } else {
                        sessionKey = null;
                    }
                    if (sessionKey != null) {
                        final String uin = String.valueOf(account.userInfo.uin);
                        // With a positive bean balance and balanceSplit set, the user chooses the
                        // target with a two-button dialog. Otherwise the transfer runs at once
                        // with false, and a notice appears only afterwards.
                        if (AppConfig.getInstance().huayangBeans > 0 && AppConfig.getInstance().balanceSplit) {
                            DialogFactory.createTwoButtonDialog(LiveRoomActivity.this,
                                    "花豆余额账户切换",
                                    "花样货币全新升级，安卓手机与苹果手机余额分离，请选择常用手机终端，将所有余额转入其中一方。\n请谨慎操作，选择后不可修改！",
                                    "转苹果手机",
                                    "转安卓手机",
                                    new CustomizedDialog.DialogClickListener() {
                                        @Override
                                        public void onClick(Dialog dialog) {
                                            dialog.dismiss();
                                            // The first button passes true to transfer, and the
                                            // second button passes false.
                                            AppConfig.getInstance().transfer(uin, sessionKey, true, new AppConfig.TransferCallback() {
                                                @Override
                                                public void onTransferResult(AppConfig.TransferResult result) {
                                                    // A success shows result.amount, code 1 means the
                                                    // transfer was already done, and any other failure
                                                    // asks the user to retry on the next room entry. The
                                                    // toast uses the application context, so it can show
                                                    // even after the activity is gone.
                                                    String msgPay =
                                                            result.success ?
                                                            "您的" + result.amount + "花豆已转为金豆，存入苹果手机账户！"
                                                                    : result.code == 1 ? "您已经转换过了，不必再重复操作" : "账户转入失败，请下次进房重试！";
                                                    Toast.makeText(MainApplication.getInstance(), msgPay, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    },
                                    new CustomizedDialog.DialogClickListener() {
                                        @Override
                                        public void onClick(Dialog dialog) {
                                            dialog.dismiss();
                                            AppConfig.getInstance().transfer(uin, sessionKey, false, new AppConfig.TransferCallback() {
                                                @Override
                                                public void onTransferResult(AppConfig.TransferResult result) {
                                                    String msgPay =
                                                            result.success ?
                                                            "您的" + result.amount + "花豆已转为金豆，存入安卓手机账户！"
                                                                    : result.code == 1 ? "您已经转换过了，不必再重复操作" : "账户转入失败，请下次进房重试！";
                                                    Toast.makeText(MainApplication.getInstance(), msgPay, Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    })
                                    .show(getSupportFragmentManager(), "PaySwitchStateDialog");
                        } else {
                            AppConfig.getInstance().transfer(uin, sessionKey, false, new AppConfig.TransferCallback() {
                                @Override
                                public void onTransferResult(AppConfig.TransferResult result) {
                                    // The callback may arrive after the room has closed, so it
                                    // checks again before showing a dialog on this activity.
                                    if (isFinishedOrDestroyed()) {
                                        return;
                                    }
                                    // The notice is shown only for a successful transfer that
                                    // moved a positive amount. A zero amount or a failure stays
                                    // silent.
                                    if (result.success && result.amount > 0) {
                                        DialogFactory.createOneButtonDialog(LiveRoomActivity.this,
                                                "货币升级",
                                                "花样货币全新升级，您的" + result.amount + "花豆已经等比转换为金豆，祝您体验愉快！",
                                                "我知道了",
                                                new CustomizedDialog.DialogClickListener() {
                                                    @Override
                                                    public void onClick(Dialog dialog) {
                                                        dialog.dismiss();
                                                    }
                                                })
                                                .show(getSupportFragmentManager(), "PaySwitchStateDialog");
                                    }
                                }
                            });
                        }
                    }
                }
            }, 2000);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDestroy() {
        // Undoes onCreate: drops the keep-screen-on flag and removes both listeners so
        // NotificationCenter stops delivering events to this activity.
        Logger2.verbose("LiveRoomActivity", "onDestroy");

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        NotificationCenter.getInstance().removeListener(kickOffListener);
        NotificationCenter.getInstance().removeListener(networkListener);

        super.onDestroy();
        // Runs after super.onDestroy. SealsManager is destroyed only when this was the last open
        // room, matching the increment in onCreate.
        if (--openRooms == 0) {
            SealsManager.destroy();
        }
    }

    @Override
    public final void onRoomFragmentReady() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // the fragment gets the first chance to consume the back press
        if (liveRoomFragment != null) {
            // Checks run in a fixed order: an open panel, then orientationMode 2, then the gift
            // panel. The first one that consumes the press stops the others. Example: with the
            // panel shown and orientationMode 2, one press closes the panel and the next press
            // calls lockPortrait.
            VideoLiveRoomFragment fragment = liveRoomFragment;
            LiveRoomPanel panel = fragment.panel;
            boolean handled;
            if (panel.isShown) {
                // close() is followed by setShown(false), so the next press no longer sees the
                // panel as shown.
                panel.close();
                panel.setShown(false);
                handled = true;
            } else if (fragment.orientationMode == 2) {
                fragment.lockPortrait();
                handled = true;
            } else {
                LiveBottomBarController bottomBar = fragment.tabLayout.getLiveBottomBarFragment();
                // This counts as handled only when a bottom bar exists and hideGiftPanel reports
                // that it hid something.
                handled = bottomBar != null && bottomBar.hideGiftPanel();
            }
            if (handled) {
                return;
            }
        }
        Logger2.info("LiveRoomActivity", "onBackPressed");

        // The room is left through the room action service before super.onBackPressed finishes the
        // activity. If the service is not registered, the activity still closes.
        RoomActionService roomActionService =
                (RoomActionService) ServiceRegistry.getInstance().get("roomaction_service");
        if (roomActionService != null) {
            roomActionService.exitRoom(true);
        }
        super.onBackPressed();

        // A report is sent only when roomInfo is set.
        if (roomInfo != null) {
            new DataReporter.ActionBuilder()
                    .setAction("room_back_click")
                    .putLong("roomid", roomInfo.startTime)
                    .putLong("sub_room_id", roomInfo.endTime)
                    .putLong("anchor", roomInfo.anchorUin)
                    .report();
        }
    }

    private NotificationListener<KickoffEvent> kickOffListener =
            new NotificationListener<KickoffEvent>(KickoffEvent.class) {
                @Override
                public final void onNotify(KickoffEvent event) {
                    // Only kick-offs of type 2 are acted on.
                    if (event.type == 2) {
                        // A roomId of 0 applies to whatever room is open. Any other id must equal
                        // the current room or sub-room id from RoomContext. Example: event roomId
                        // 500 with room 100 and sub-room 200 is ignored.
                        if (event.roomId != 0 && event.roomId != RoomContext.getInstance().getRoomId() &&
                                event.roomId != RoomContext.getInstance().getSubRoomId()) {
                            Logger2.info("LiveRoomActivity", "rec ServerKickOffEvent, but roomid not match. roomid:" + event.roomId);
                            return;
                        }
                        final KickoffEvent kickoffEvent = event;
                        // The work is posted to TaskExecutor rather than run inside onNotify.
                        TaskExecutor.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                RoomActionService roomActionService =
                                        (RoomActionService) ServiceRegistry.getInstance().get("roomaction_service");
                                if (roomActionService != null) {
                                    roomActionService.exitRoom(true);
                                }

                                // Falls back to the room_kickoff string when the event's message
                                // is null or empty.
                                String tips = kickoffEvent.message;
                                if (TextUtils.isEmpty(tips)) {
                                    tips = getString(R.string.room_kickoff);
                                }

                                final CustomizedDialog dialog = DialogFactory.createOneButtonDialog(
                                        getApplicationContext(),
                                        "提示",
                                        tips,
                                        "我知道了",
                                        null);

                                // The user cannot cancel the dialog, so dismissing it through its
                                // button is the only way out, and that always closes the room.
                                dialog.setCancelable(false);
                                dialog.setDismissListener(new OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        // The listener clears itself before finish() so that the
                                        // dismiss handling runs only once.
                                        dialog.setDismissListener(null);
                                        finish();
                                    }
                                });
                                dialog.show(getSupportFragmentManager(), "kickout");
                            }
                        });
                    }
                }
            };

    private NotificationListener<ConnectionLostEvent> networkListener =
            new NotificationListener<ConnectionLostEvent>(ConnectionLostEvent.class) {
                @Override
                public final void onNotify(ConnectionLostEvent event) {
                    // The toast is skipped while the room is already finishing, and events where
                    // connected is true are ignored.
                    if (event.connected == false && !isFinishing()) {
                        UiUtil.showToast(getString(R.string.check_network), true);
                    }
                }
            };

    public final LiveBottomBarController getBottomBarController() {
        // Returns null when no fragment was found in the layout. Otherwise the fragment supplies
        // the controller.
        if (liveRoomFragment == null) return null;
        return liveRoomFragment.getBottomBarController();
    }
}
