package com.tencent.hy.module.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.huayang.R;
import com.tencent.hy.common.router.UriRouter;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.module.liveroom.ui.LiveRoomActivity;
import com.tencent.hy.module.login.HyLoginActivity;
import com.tencent.hy.module.mainpage.MainFragmentActivity;
import com.tencent.hy.module.setting.AboutMeActivity;
import com.tencent.hy.module.web.WebActivity;
import com.tencent.hyandod.Host;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * huayang:// links reach their pages: a feed item of the hall that the stand-in fills opens its
 * room, the main page link opens the hall on its od tab; PageRouter opens the web pages of
 * uri_config, as AboutMe's protocol. A link while logged out asks for the login after five
 * seconds, and the login then opens the link's room. A link without a page, or an od room link
 * without its number, from in the app or to the launcher, leaves the hall up.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

    @BeforeClass
    public static void startServers() throws Exception {
        Host.startServers();
    }

    @AfterClass
    public static void stopServers() {
        Host.stopServers();
    }

    /**
     * Ends every activity and logs out after each test, so the next test starts as a first start
     * with no account signed in.
     */
    @After
    public void close() {
        Host.close();
    }

    @Test
    public void feedAnchorOpensItsRoomAndMainpageOpensTheOdTab() throws Exception {
        Host.bindServices();
        Host.launch(LauncherActivity.class, new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        // Allows a minute for the start, the QQ login as 10001 and the first feed, which is ready
        // once its list shows that item's text.
        assertTrue(Host.runUntil(60000, "10001", () -> Host.find(MainFragmentActivity.class) != null
                && Host.texts(Host.find(MainFragmentActivity.class).findViewById(R.id.recommendlist)).contains("周五交友夜")));
        ListView feed = (ListView) Host.find(MainFragmentActivity.class).findViewById(R.id.recommendlist);
        View anchor = Host.scrollTo(feed, v -> v instanceof TextView && ((TextView) v).getText().toString().equals("夏夏"));
        // The name is a TextView inside the feed row, so the tap goes to its parent, the item
        // itself.
        Host.tap((View) anchor.getParent());
        assertTrue(Host.runUntil(20000, "10001", () -> Host.top() instanceof LiveRoomActivity
                && RoomContext.getInstance().isInRoom() && RoomContext.getInstance().getRoomId() == 100001));

        UriRouter.handleUri("huayang://openpage/mainpage?tab=od");
        assertTrue(Host.runUntil(10000, "10001", () -> {
            // The pager is read only once the hall is on top, and the current page's title must be
            // the od tab's.
            ViewPager pager = Host.top() instanceof MainFragmentActivity ? (ViewPager) Host.top().findViewById(R.id.pager) : null;
            return pager != null && "交友".equals(pager.getAdapter().getPageTitle(pager.getCurrentItem()));
        }));
    }

    @Test
    public void aLinkWhileLoggedOutAsksForTheLoginAfterFiveSecondsThenOpensItsRoom() throws Exception {
        Host.bindServices();
        Host.launch(LauncherActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("huayang://openpage/anchor?roomid=100001"),
                RuntimeEnvironment.getApplication(), LauncherActivity.class));
        // SystemClock is Robolectric's clock, which runUntil moves forward 50 ms per pass as it
        // idles the looper, so the difference measures app time.
        long start = SystemClock.uptimeMillis();
        // The done check runs before runUntil taps the login button, so this returns as soon as
        // the login screen appears, without any login.
        assertTrue(Host.runUntil(30000, "", () -> Host.find(HyLoginActivity.class) != null));
        assertTrue(SystemClock.uptimeMillis() - start >= 5000);
        // The login with 10001 completes only here, and the pending link must then land in room
        // 100001.
        assertTrue(Host.runUntil(60000, "10001", () -> Host.top() instanceof LiveRoomActivity
                && RoomContext.getInstance().isInRoom() && RoomContext.getInstance().getRoomId() == 100001));
    }

    @Test
    public void linksWithoutAPageOrRoomNumberLeaveTheHallUp() throws Exception {
        Host.bindServices();
        Host.launch(LauncherActivity.class, new Intent(RuntimeEnvironment.getApplication(), LauncherActivity.class));
        assertTrue(Host.runUntil(60000, "10001", () -> Host.top() instanceof MainFragmentActivity));
        // The bare link is first handled from within the app, then opened through the launcher
        // along with the odroom link that has no number.
        UriRouter.handleUri("huayang://openpage");
        for (String link : new String[] {"huayang://openpage", "huayang://openpage/odroom"}) {
            Activity launcher = Host.launch(LauncherActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link), RuntimeEnvironment.getApplication(), LauncherActivity.class));
            // Each launcher must finish on its own and leave the hall as the newest unfinished
            // activity.
            assertTrue(link, Host.runUntil(10000, "10001", () -> launcher.isFinishing() && Host.top() instanceof MainFragmentActivity));
        }
    }

    @Test
    public void userProtocolOpensItsWebPage() {
        AboutMeActivity activity = (AboutMeActivity) Host.launch(AboutMeActivity.class, new Intent());
        Host.tap(activity, R.id.user_protocol);
        // No runUntil runs here, so the tap's started intent is still queued on the application
        // and has not been built into an activity.
        Intent web = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.example/privacy.htm", web.getStringExtra("url"));
    }
}
