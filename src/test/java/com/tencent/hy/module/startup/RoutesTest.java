package com.tencent.hy.module.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.tencent.homepage.homepage;
import com.tencent.huayang.R;
import com.tencent.hy.common.router.UriRouter;
import com.tencent.hy.module.liveroom.ui.LiveRoomActivity;
import com.tencent.hy.module.mainpage.MainFragmentActivity;
import com.tencent.hy.module.mainpage.widget.AnchorView;
import com.tencent.hy.module.setting.AboutMeActivity;
import com.tencent.hy.module.web.WebActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;

/**
 * huayang:// links reach their pages: LauncherManager opens a feed anchor's room (over the hall)
 * and the hall on its od tab; PageRouter opens the web pages of uri_config, as AboutMe's protocol.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

    private static ShadowApplication app() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
        return Shadows.shadowOf(RuntimeEnvironment.getApplication());
    }

    @After
    public void noHall() {
        // MainFragmentActivity.start marks the hall running before it is made; none was made here.
        MainFragmentActivity.isRunning = false;
    }

    @Test
    public void feedAnchorOpensItsRoomAndMainpageOpensTheOdTab() {
        ShadowApplication app = app();
        AboutMeActivity activity = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        homepage.AnchorInfo info = new homepage.AnchorInfo();
        info.string_jump_url.set("huayang://openpage/anchor?roomid=1001");
        AnchorView.AnchorData data = new AnchorView.AnchorData();
        data.anchors.add(new AnchorView.AnchorItem(info));
        AnchorView feed = new AnchorView(activity);
        feed.setViewParams(data);

        // The room opens over the hall, which is started first (the last start is read first).
        ((ViewGroup) feed.getChildAt(1)).getChildAt(0).performClick();
        Intent room = app.getNextStartedActivity();
        assertEquals(LiveRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("1001", room.getStringExtra("roomid"));
        assertEquals(MainFragmentActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());

        UriRouter.handleUri("huayang://openpage/mainpage?tab=od");
        Intent hall = app.getNextStartedActivity();
        assertEquals(MainFragmentActivity.class.getName(), hall.getComponent().getClassName());
        assertTrue(hall.getBooleanExtra("PARAM_SHOW_OD_TAB", false));
    }

    @Test
    public void userProtocolOpensItsWebPage() {
        ShadowApplication app = app();
        AboutMeActivity activity = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
        activity.findViewById(R.id.user_protocol).performClick();
        Intent web = app.getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://www.example/privacy.htm", web.getStringExtra("url"));
    }
}
