package com.tencent.hyandod;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.module.mainpage.MainFragmentActivity;
import com.tencent.hy.module.mainpage.widget.QuickFindActivity;
import com.tencent.hy.module.startup.LauncherActivity;
import com.tencent.hy.module.startup.ODLoaderActivity;
import com.tencent.od.app.newloginprocess.HallActivity;
import com.tencent.pluginHelper.LoginLauncher;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The start example: plays the Android host under Robolectric (Host), with the servers' stand-in
 * unless a setting names a server. The application comes from the manifest as on a phone whose
 * external storage is mounted (Host.Phone); the activity (default: the launcher, followed through
 * the login to the hall) is launched with an optional data URI, and the screen is printed as its
 * view tree and saved as a PNG.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 *      [-Dactivity=CLASS] [-Duri=huayang://...] [-Dtarget=CLASS] [-Daccount=QQ] [-Droom=NUMBER] [-Dpng=target/screen.png]
 *      [-Dthen=STEP,STEP...]
 * -Dactivity=all opens each activity of the manifest in turn and reports what each one threw.
 * -Dthen goes on from the screen as a user would: each STEP is the text of a view to tap, or a
 * jsbridge:// call that the screen's web page makes, e.g. from the hall into an od room:
 * -Dthen=交友,jsbridge://WebHall/EnterRoom?roomShowNO=251,jsbridge://WebHall/EnterRoom?roomShowNO=300001
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Android tells a connection of a disconnect only when its service dies; Robolectric also
        // does so on unbind, which the WNS host answers by unbinding again. Unbinding is refused
        // here (the host catches that), so the two never loop.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
        String name = System.getProperty("activity", "com.tencent.hy.module.startup.LauncherActivity");
        if (name.equals("all")) {
            openAll();
            return;
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        // -Dextra.NAME=VALUE: an extra the screen's caller gives it (a long where VALUE is a number),
        // e.g. the entered room of ODRoomActivity: -Dextra.room_true_id=1001 -Dextra.ROOM_SHOW_NO=88
        for (String key : System.getProperties().stringPropertyNames()) {
            if (key.startsWith("extra.")) {
                String value = System.getProperty(key);
                if (value.matches("-?\\d+")) {
                    intent.putExtra(key.substring(6), Long.parseLong(value));
                } else {
                    intent.putExtra(key.substring(6), value);
                }
            }
        }
        String uri = System.getProperty("uri");
        if (uri != null) {
            intent.setData(Uri.parse(uri));
        }
        if (name.equals(ODLoaderActivity.class.getName())) {
            // The loader is opened by ODLoaderActivity.launch alone: the od screen it opens
            // (-Dtarget, default the od login, as LoginLauncher gives) and that screen's extras.
            intent.putExtra("intent_key_login_activity_args", System.getProperty("target", "com.tencent.od.app.newloginprocess.LoginActivity"));
            intent.putExtra("intent_key_open_activity_args", new Bundle());
        }
        if (intent.getExtras() == null) {
            // Screens are opened with their callers' extras; one opened by name gets an empty set.
            intent.putExtras(new Bundle());
        }
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Host.bindServices();
        @SuppressWarnings("unchecked")
        Activity activity = Host.launch((Class<? extends Activity>) Class.forName(name), intent);
        ShadowLooper.idleMainLooper();
        if (System.getProperty("activity") == null) {
            activity = toHall(activity);
            if (System.getProperty("room") != null) {
                activity = toRoom(activity, System.getProperty("room"));
            }
        } else if (activity instanceof ODLoaderActivity) {
            // The loader is a placeholder: the host goes on to the screen it opens.
            Host.runUntil(10000, System.getProperty("account", "10001"), () -> !(Host.top() instanceof ODLoaderActivity));
            activity = Host.top() != null ? Host.top() : activity;
        }
        for (String step : System.getProperty("then", "").split(",")) {
            activity = step.isEmpty() ? activity : then(Host.top(), step);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("activity: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : ""));
        print(root, "");
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String png = System.getProperty("png", "target/screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved as " + png);
    }

    /**
     * Opens each activity that the package manager knows from the manifest, one after another, as
     * a user reaches them: signed in to the hy half (the launcher's login to the hall) and to the od
     * half (its login from the hall, to the od hall).
     */
    private static void openAll() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        Host.bindServices();
        toHall(Host.launch(LauncherActivity.class, new Intent(app, LauncherActivity.class)));
        Host.openOd(System.getProperty("account", "10001"), hall -> LoginLauncher.startLogin(hall, 0),
                () -> Host.find(HallActivity.class) != null);
        for (ActivityInfo info : activities) {
            try {
                Activity activity = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class),
                        intentFor(app, info.name)).setup().get();
                ShadowLooper.idleMainLooper();
                System.out.println("opened: " + info.name + (activity.isFinishing() ? " (finishing)" : ""));
            } catch (Throwable e) {
                Throwable cause = e;
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                StackTraceElement[] at = cause.getStackTrace();
                System.out.println("failed: " + info.name + ": " + cause + (at.length > 0 ? " at " + at[0] : ""));
            }
        }
    }

    /** The intent an activity's callers start it with, for those that read extras in onCreate. */
    private static Intent intentFor(Context app, String name) throws Exception {
        Intent intent = new Intent(app, Class.forName(name));
        switch (name) {
            case "com.tencent.hy.module.liveroom.ui.LiveRoomActivity": // an anchor link's room
                intent.putExtra("roomid", "100001");
                break;
            case "com.tencent.hy.module.login.CodePageActivity": // the login's picture check
                intent.putExtra("ACCOUNT", "10001").putExtra("CODE", new byte[0]);
                break;
            case "com.tencent.hy.module.startup.ODLoaderActivity": // LoginLauncher.startLogin
                intent.putExtra("intent_key_login_activity_args", "com.tencent.od.app.newloginprocess.LoginActivity")
                        .putExtra("intent_key_open_activity_args", new Bundle());
                break;
            case "com.tencent.od.app.fragment.chat.PrivateChatChooseActivity": // the od chat's @
                intent.putExtra("ROOM_ID", 10001L);
                break;
            case "com.tencent.od.app.ODRoomActivity": // the room EnteringRoomActivity entered
                intent.putExtra("room_true_id", 10001L).putExtra("ROOM_SHOW_NO", 88L).putExtra("ROOM_NAME", "约会房");
                break;
            case "com.tencent.od.app.fragment.memberlist.MemberListActivity": // the room's menu
            case "com.tencent.od.app.fragment.score.ODScoreListActivity": // the host zone's score avatars
                intent.putExtra("ROOM_ID", 10001L);
                break;
            case "com.tencent.od.app.init.PluginInitActivity": // the host that loads the od plug-in
                intent.putExtra("hostid", 10001L);
                break;
            case "com.tencent.od.app.profilecard.EditProfileActivity": // the own profile card's edit
                intent.putExtra("uin", 10001L);
                break;
            case "com.tencent.od.app.profilecard.ProfileActivity": // a room member's profile card
                intent.putExtra("ProfileNewActivity_userId", 30002L);
                break;
            case "com.tencent.od.app.profilecard.AdoreHeActivity": // the profile card's adores
                intent.putExtra("adoreHeFragmentUID", 30002L);
                break;
            case "com.tencent.od.app.profilecard.PhotoViewActivity": // the profile's photo wall
                intent.putCharSequenceArrayListExtra("url_list", new ArrayList<CharSequence>());
                break;
        }
        if (intent.getExtras() == null) {
            intent.putExtras(new Bundle());
        }
        return intent;
    }

    /** The servers' stand-in, unless a setting names a server (see Host). */
    @BeforeClass
    public static void startServers() throws Exception {
        Host.startServers();
    }

    @AfterClass
    public static void stopServers() {
        Host.stopServers();
    }

    /**
     * Follows the app from the launcher through the login (on the QQ login page it types -Daccount,
     * 10001 by default) to the hall, and gives the hall five seconds to fill (what the hall opens
     * over itself, such as an update prompt, is left out); stops early on the login-failed dialog.
     */
    private static Activity toHall(Activity launcher) throws Exception {
        final long[] shown = {0};
        Host.runUntil(60000, System.getProperty("account", "10001"), () -> {
            if (shown[0] == 0 && Host.find(MainFragmentActivity.class) != null) {
                shown[0] = SystemClock.uptimeMillis();
            }
            return shown[0] != 0 && SystemClock.uptimeMillis() - shown[0] > 5000
                    || ((FragmentActivity) Host.top()).getSupportFragmentManager().findFragmentByTag("login_fail") != null;
        });
        Activity hall = Host.find(MainFragmentActivity.class);
        return hall != null ? hall : Host.top() != null ? Host.top() : launcher;
    }

    /**
     * -Droom=NUMBER: from the hall, as the user finds a room by its number: taps the search header,
     * types the number, taps OK, and gives the room ten seconds to fill.
     */
    private static Activity toRoom(Activity hall, String room) throws Exception {
        Host.tap((View) hall.findViewById(R.id.search_box_tv).getParent());
        Host.runUntil(5000, System.getProperty("account", "10001"), () -> Host.top() instanceof QuickFindActivity);
        Host.type(Host.top(), R.id.quickfind_txt, room);
        Host.tap(Host.top(), R.id.quickfind_ok);
        final long start = SystemClock.uptimeMillis();
        Host.runUntil(10000, System.getProperty("account", "10001"), () -> SystemClock.uptimeMillis() - start > 10000);
        return Host.top();
    }

    /**
     * Taps the screen's view that shows the text (or the clickable view around it), or hands the
     * jsbridge call to the screen's web view's client as its page would; then runs the host until the top
     * screen has stayed the same for five seconds.
     */
    private static Activity then(Activity screen, String step) throws Exception {
        View root = screen.getWindow().getDecorView();
        if (step.startsWith("jsbridge://")) {
            WebView web = (WebView) Host.find(root, view -> view instanceof WebView);
            Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, step);
        } else {
            View view = Host.find(root, v -> v instanceof TextView && step.equals(((TextView) v).getText().toString()));
            while (!view.isClickable()) {
                view = (View) view.getParent();
            }
            Host.tap(view);
        }
        final Object[] last = {null, 0L};
        Host.runUntil(60000, System.getProperty("account", "10001"), () -> {
            if (Host.top() != last[0]) {
                last[0] = Host.top();
                last[1] = SystemClock.uptimeMillis();
            }
            return SystemClock.uptimeMillis() - (Long) last[1] > 5000;
        });
        return Host.top();
    }

    private static void print(View view, String indent) {
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException ignored) {
                id = " #" + Integer.toHexString(view.getId());
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        String shown = view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)";
        System.out.println(indent + view.getClass().getSimpleName() + id + text + shown);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
