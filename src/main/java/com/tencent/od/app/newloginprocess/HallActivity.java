/*
 * Entry screen that either shows the web hall or forwards straight into a room. A room number from
 * 250 to 260 means the hall: WebHallFragment is added once, with a custom URL when one was
 * supplied. Any other number goes to onEnterRoomRequested, which launches EnteringRoomActivity.
 * onStart repeats this choice using RoomManager's last-quit value. handleBack may offer a shortcut
 * before exitActivity runs base back handling and logs out. The hall fragment calls back here for
 * room entry and shortcut actions.
 */
package com.tencent.od.app.newloginprocess;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;

import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.od.ODApplication;
import com.tencent.od.app.UserUtils;
import com.tencent.od.app.dialog.CommonDialog;
import com.tencent.od.app.fragment.room.BootStats;
import com.tencent.od.app.fragment.room.RoomManager;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODCore;
import com.tencent.od.debug.AntiSkinEngine;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.resources.BuildConfig;
import com.tencent.resources.ResourceIds;

import java.io.File;

public class HallActivity extends TitleBarActivity implements WebHallFragment.EnterRoomListener {
    private static final ShortcutHelper shortcutHelper = new ShortcutHelper();
    private String userId;
    private String fromId;
    private long roomId;
    private String url;

    public HallActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ODLog.logEnterRoomTime("HallActivity onCreate");
        super.onCreate(savedInstanceState);
        // Saved state comes first, then the intent extras, then an empty bundle, so every read
        // below has a default: empty ids, room 251 and a null URL.
        if (savedInstanceState == null) {
            savedInstanceState = this.getIntent().getExtras();
        }
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }

        this.userId = savedInstanceState.getString("ARG_USER_ID", "");
        this.fromId = savedInstanceState.getString("ARG_FROM_ID", "");
        this.roomId = savedInstanceState.getLong("ARG_ROOM_ID", 251L);
        this.url = savedInstanceState.getString("ARG_URL");
        this.setContentView(ResourceIds.Layout.activity_hall);
        this.setTitleLayoutVisibility(View.VISIBLE);
        this.setContentTopMargin(this.titleBarHeight);
        this.setTitleTopWhite();
        this.setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
        this.showTitleTop();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.setTitleBarBackground(this.getResources().getColor(ResourceIds.Color.od_common_bg_color, null));
        } else {
            this.setTitleBarBackground(this.getResources().getColor(ResourceIds.Color.od_common_bg_color));
        }

        this.setRightButtonVisibility(View.GONE);
        this.setTitleBottomVisibility(View.GONE);
        // Room numbers 250 to 260 show the web hall, any other number enters that room
        if (this.roomId >= 250L && this.roomId <= 260L) {
            FragmentManager fragmentManager = this.getFragmentManager();
            String tag = "WebHallFragment";
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                // A null URL uses the plain factory; otherwise the supplied URL is passed to the
                // fragment.
                fragment = this.url == null ? WebHallFragment.newInstance(this.userId, this.fromId) : WebHallFragment.newInstanceWithUrl(this.userId, this.fromId, this.url);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(ResourceIds.Id.webHall, fragment, tag);
                transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                transaction.commitAllowingStateLoss();
            }
        } else {
            // For example, ARG_ROOM_ID 1000 skips the hall and launches EnteringRoomActivity for
            // room 1000.
            this.onEnterRoomRequested(this.roomId);
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("ARG_USER_ID", this.userId);
        outState.putString("ARG_FROM_ID", this.fromId);
        // Only the ids and the URL are kept. After recreation onCreate falls back to room 251, and
        // onStart decides the room again anyway.
        outState.putString("ARG_URL", this.url);
    }

    @Override
    public final synchronized void onEnterRoomRequested(long showNO) {
        Intent intent = new Intent(this, EnteringRoomActivity.class);
        intent.putExtra("ARG_ROOM_ID", showNO);
        this.startActivity(intent);
        // Debug builds finish the hall, so leaving the room does not return here.
        if (BuildConfig.isDebug) {
            this.finish();
        }

    }

    @Override
    public final void onShortcutRequested(String action) {
        // "install" adds the shortcut through ShortcutHelper using the files directory.
        // "isInstall" deletes the shortcutflag file if present. Any other action does nothing.
        switch (action) {
            case "install":
                Intent intent = ShortcutHelper.createShortcutIntent(this.getResources());
                ShortcutHelper.addShortcut(this.getApplicationContext(), this.getFilesDir(), intent);
                break;
            case "isInstall":
                // handleBack treats this file's presence as an installed shortcut, so deleting it
                // lets the back dialog offer one again, subject to the loggedIn guard.
                File file = new File(this.getFilesDir().getPath() + "/shortcutflag");
                if (file.exists()) {
                    try {
                        file.delete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        RoomManager.clearExiting();
        this.roomId = 251L;
        // A nonzero RoomManager.getLastQuitTime() replaces the default 251 as the room number, and
        // resetTimer clears it. For example, 251 keeps the hall, while 1000 sends the user into
        // room 1000 and roomId returns to 251.
        if (RoomManager.getLastQuitTime() != 0L) {
            long lastQuitTime = RoomManager.getLastQuitTime();
            this.roomId = lastQuitTime;
            RoomManager.resetTimer();
        }

        if (this.roomId >= 250L && this.roomId <= 260L) {
            FragmentManager fragmentManager = this.getFragmentManager();
            String tag = "WebHallFragment";
            Fragment fragment = fragmentManager.findFragmentByTag(tag);
            if (fragment == null) {
                fragment = this.url == null ? WebHallFragment.newInstance(this.userId, this.fromId) : WebHallFragment.newInstanceWithUrl(this.userId, this.fromId, this.url);
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(ResourceIds.Id.webHall, fragment, tag);
                transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
                transaction.commitAllowingStateLoss();
            }
        } else {
            this.onEnterRoomRequested(this.roomId);
            this.roomId = 251L;
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // Without a shortcut the user is offered one once before leaving
    @Override
    protected final void handleBack() {
        // With a custom URL, back behaves normally and no shortcut is offered.
        if (this.url != null) {
            super.handleBack();
        } else {
            boolean isInstallShortCut = ShortcutHelper.fileExists(this.getFilesDir().getPath() + "/shortcutflag");
            // loggedIn on the application object acts as a guard: once set to true here, it stops
            // the shortcut offer from appearing again while it stays true.
            if (!isInstallShortCut && !ODApplication.getInstance().loggedIn) {
                ODApplication.getInstance().loggedIn = true;
                KernelFacade.reportChecked("back_seticon_dialog", 0L, 0, 0, null, null);
                // Confirm adds the shortcut and then exits; cancel only exits. Both dismiss the
                // dialog first.
                CommonDialog
                        .create(this.getString(ResourceIds.Str.od_shortcut_dialog_content),
                                this.getString(ResourceIds.Str.od_dialog_positive_confirm),
                                new CommonDialog.OnButtonClickListener() {
                                    @Override
                                    public final void onClick(CommonDialog dialog) {
                                        dialog.dismiss();
                                        Intent intent = ShortcutHelper.createShortcutIntent(HallActivity.this.getResources());
                                        ShortcutHelper.addShortcut(HallActivity.this.getApplicationContext(), HallActivity.this.getFilesDir(), intent);
                                        HallActivity.this.exitActivity();
                                    }
                                }, this.getString(ResourceIds.Str.od_dialog_negative_cancel), new CommonDialog.OnButtonClickListener() {
                                    @Override
                                    public final void onClick(CommonDialog dialog) {
                                        dialog.dismiss();
                                        HallActivity.this.exitActivity();
                                    }
                                }).show(this);
            } else {
                this.exitActivity();
            }

        }
    }

    /**
     * Restores skin resources through AntiSkinEngine when the package manager is one particular
     * plugin-host class. It then closes crash reporting in release builds, runs the base back
     * handling and finally logs out of ODCore.
     */
    private void exitActivity() {
        String clazz = this.getPackageManager().getClass().getName();
        if (clazz.equals("com.sixgod.pluginsdk.apkmanager.SixGodPackageManager")) {
            AntiSkinEngine.restore(this.getApplicationContext());
        }

        if (UserUtils.isReleaseBuild()) {
            CrashReport.closeCrashReport();
        }

        super.handleBack();
        ODCore.logout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
