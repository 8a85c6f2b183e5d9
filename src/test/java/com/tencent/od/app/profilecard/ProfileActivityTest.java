package com.tencent.od.app.profilecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.tencent.hyandod.Host;
import com.tencent.pluginHelper.LoginLauncher;
import com.tencent.resources.ResourceIds;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The profile card as the hy half opens it (LoginLauncher.startProfile with a QQ number, as the
 * anchor card does): after the od login, the card shows what the servers keep of the user (20101
 * by the uid that 3011 maps the number to), and the follow button follows him (20301).
 */
@RunWith(RobolectricTestRunner.class)
// The od half starts as it would in its own ":od" process; its own sandbox keeps the state its
// start-up leaves (the server environment read once, loggers, activity stack) from other tests.
@Config(instrumentedPackages = "com.tencent.od")
public class ProfileActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        Host.startServers();
    }

    @AfterClass
    public static void stopServers() {
        Host.stopServers();
    }

    @After
    public void close() throws Exception {
        Host.closeOd();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theCardShowsTheUsersProfileAndTheFollowButtonFollowsHim() throws Exception {
        assertTrue(Host.openOd("10001", hall -> LoginLauncher.startProfile(hall, 30002), () ->
                Host.find(ProfileActivity.class) != null && !text(Host.find(ProfileActivity.class), ResourceIds.Id.tvNickName).isEmpty()));
        final ProfileActivity card = Host.find(ProfileActivity.class);
        assertEquals("小鹿", text(card, ResourceIds.Id.tvNickName));
        assertEquals("ID:302", text(card, ResourceIds.Id.tvUserShortId));
        assertTrue(text(card, ResourceIds.Id.tvProfile), text(card, ResourceIds.Id.tvProfile).endsWith("女 162cm "));
        assertEquals(card.getString(ResourceIds.Str.profile_subscribe), text(card, ResourceIds.Id.btnSubscribe));

        Host.tap(card, ResourceIds.Id.btnSubscribe);
        assertTrue(Host.runUntil(10000, "10001", () ->
                card.getString(ResourceIds.Str.profile_unsubscrible).equals(text(card, ResourceIds.Id.btnSubscribe))));
    }
}
