/*
 * Shows a progress screen while EnteringRoomFragment joins a room, then replaces itself with
 * ODRoomActivity. The room number comes from saved state or from the launching intent. The
 * fragment reports back through three callbacks: onEnteringRoom marks a join in progress,
 * onEnterRoomSuccess marks it done and launches the room, and onEnterRoomError clears the
 * in-progress mark and hands off to LoginFailureHandler. While either flag is set, back is
 * blocked; onStop resets the two flags together.
 */
package com.tencent.od.app.newloginprocess;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tencent.od.app.ODRoomActivity;
import com.tencent.od.app.fragment.room.BootStats;
import com.tencent.od.app.fragment.room.RoomManager;
import com.tencent.od.common.commonview.TitleBarActivity;
import com.tencent.od.common.log.ODLog;
import com.tencent.resources.BuildConfig;
import com.tencent.resources.ResourceIds;

public class EnteringRoomActivity extends TitleBarActivity implements EnteringRoomFragment.EnteringRoomListener {
    private RelativeLayout container;

    private long roomId;
    boolean roomEntered;
    boolean finishing;

    public EnteringRoomActivity() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ODLog.logEnterRoomTime("EnteringRoomActivity onCreate");
        super.onCreate(savedInstanceState);
        // On first creation the launching intent's extras stand in for saved state, so ARG_ROOM_ID
        // is read from either. A bundle without the key gives room 0.
        if (savedInstanceState == null) {
            savedInstanceState = this.getIntent().getExtras();
        }

        this.roomId = savedInstanceState.getLong("ARG_ROOM_ID", 0L);
        // In debug and test builds outside plugin mode the window is made invisible
        if ((BuildConfig.isDebug || BuildConfig.isTest) && !LoginActivity.pluginStartMode) {
            Window window = this.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            params.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            // Zero alpha and a one-pixel size keep the window effectively invisible.
            // FLAG_NOT_TOUCH_MODAL passes touches to the windows behind it, and
            // FLAG_KEEP_SCREEN_ON keeps the screen on.
            params.alpha = 0.0F;
            params.width = 1;
            params.height = 1;
            window.setAttributes(params);
            View content = this.findViewById(android.R.id.content);
            content.setVisibility(View.GONE);
        }

        this.setContentView(ResourceIds.Layout.activity_hall);
        this.container = (RelativeLayout) this.findViewById(ResourceIds.Id.container);
        this.container.setVisibility(View.VISIBLE);
        this.resetTitleBar();
        this.setContentTopMargin(this.titleBarHeight);
        this.setTitleTopWhite();
        this.setTitleTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
        this.showTitleTop();
        // From API 23 the color is resolved with the theme-aware overload; older releases use the
        // single-argument one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.setTitleBarBackground(this.getResources().getColor(ResourceIds.Color.od_common_bg_color, null));
        } else {
            this.setTitleBarBackground(this.getResources().getColor(ResourceIds.Color.od_common_bg_color));
        }

        this.setRightButtonVisibility(View.GONE);
        this.setTitleBottomVisibility(View.GONE);
        FragmentManager fragmentManager = this.getFragmentManager();
        String tag = "EnteringRoomFragment";
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        // A fragment is created only when none exists, so a recreated activity keeps the fragment
        // the platform restored under the same tag.
        if (fragment == null) {
            fragment = EnteringRoomFragment.newInstance(this.roomId);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(ResourceIds.Id.webHall, fragment, tag);
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            transaction.commitAllowingStateLoss();
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the room number lets onCreate read it back from saved state after recreation.
        outState.putLong("ARG_ROOM_ID", this.roomId);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Both flags are cleared only when a join both started and succeeded; any other
        // combination is kept.
        if (this.roomEntered && this.finishing) {
            this.roomEntered = false;
            this.finishing = false;
        }

    }

    // Back is ignored while entering a room is in progress or done
    @Override
    protected final void handleBack() {
        if (!this.finishing && !this.roomEntered) {
            super.handleBack();
        }
    }

    @Override
    public final void onEnterRoomSuccess(final long roomTrueId, final long roomShowNo, final String roomName, final String chatroomid) {
        // Set before posting, so back is ignored from here until the activity finishes.
        this.roomEntered = true;
        RoomManager.setEnterTime(roomShowNo);
        // Posting to the main looper runs the launch on the UI thread, whichever thread reports
        // success.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public final void run() {
                Intent intent = new Intent(EnteringRoomActivity.this, ODRoomActivity.class);
                intent.putExtra("room_true_id", roomTrueId);
                intent.putExtra("ROOM_SHOW_NO", roomShowNo);
                intent.putExtra("ROOM_NAME", roomName);
                intent.putExtra("chatroomid", chatroomid);
                // CLEAR_TOP removes activities above an existing ODRoomActivity in the task
                // instead of stacking another one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                EnteringRoomActivity.this.startActivity(intent);
                if (BuildConfig.isTest || BuildConfig.isDebug) {
                    // Test and debug builds switch off the transition animation.
                    EnteringRoomActivity.this.overridePendingTransition(0, 0);
                }

                EnteringRoomActivity.this.finish();
            }
        });
    }

    @Override
    public final void onEnterRoomError(String errMsg) {
        // Clearing finishing lets back work again, unless a success has already set roomEntered.
        this.finishing = false;
        // Only test and debug builds outside plugin mode show the error text and finish here;
        // every build then calls LoginFailureHandler.
        if ((BuildConfig.isTest || BuildConfig.isDebug) && !LoginActivity.pluginStartMode) {
            Toast.makeText(this, "进房失败：" + errMsg, Toast.LENGTH_SHORT).show();
            this.finish();
        }

        LoginFailureHandler.handle(this);
    }

    @Override
    public final void onEnteringRoom() {
        this.finishing = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
