package com.tencent.hyandod;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.hy.module.mainpage.MainFragmentActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start example: plays the Android host under Robolectric (Host), with the servers' stand-in
 * unless a setting names a server. The application comes from the manifest as on a device; the
 * activity (default: the launcher, followed through the login to the hall) is launched with an
 * optional data URI, and the screen is printed as its view tree and saved as a PNG.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 *      [-Dactivity=CLASS] [-Duri=huayang://...] [-Daccount=QQ] [-Dpng=target/screen.png]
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
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
        String uri = System.getProperty("uri");
        if (uri != null) {
            intent.setData(Uri.parse(uri));
        }
        System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName());
        Host.bindServices();
        @SuppressWarnings("unchecked")
        Activity activity = Host.launch((Class<? extends Activity>) Class.forName(name), intent);
        ShadowLooper.idleMainLooper();
        if (System.getProperty("activity") == null) {
            activity = toHall(activity);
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
