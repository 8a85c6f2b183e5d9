package com.tencent.od.app.profilecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.UserInfoResponse;
import com.tencent.jungle.love.proto.nano.UserProfile;
import com.tencent.od.app.newloginprocess.core.cschannel.CSServer;
import com.tencent.resources.ResourceIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The profile card of another user: what the user manager's profile request (20101) brings. */
@RunWith(RobolectricTestRunner.class)
// The od half starts as it would in its own ":od" process; its own sandbox keeps the state its
// start-up leaves (the server environment read once, loggers, activity stack) from other tests.
@Config(instrumentedPackages = "com.tencent.od")
public class ProfileActivityTest {
    final CSServer server = new CSServer(10001);

    @After
    public void stopServing() {
        server.close();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theCardShowsTheUsersProfileAndHowTheViewerStandsToHim() throws Exception {
        UserProfile profile = new UserProfile();
        profile.userId = 20002;
        profile.nickname = "Lily";
        profile.gender = 2;
        profile.height = 165;
        profile.fansCount = 12;
        profile.giftCount = 5;
        profile.shortId = 777;
        profile.seekerDesc = "文艺青年";
        profile.seekTarget = "阳光男孩";
        profile.seekPurpose = "一起看电影";
        profile.firstTag = "吃货";
        profile.relation = new UserProfile.Relation();
        profile.relation.isSubscribe = true;
        profile.relation.adoreCount = 3;
        UserInfoResponse response = new UserInfoResponse();
        response.profiles = new UserProfile[]{profile};
        server.answers.put(20101, MessageNano.toByteArray(response));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class)
                .putExtra("ProfileNewActivity_userId", 20002L);
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class, intent).setup();
        ProfileActivity activity = controller.get();
        for (int i = 0; i < 100 && text(activity, ResourceIds.Id.tvNickName).isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }

        assertEquals("Lily", text(activity, ResourceIds.Id.tvNickName));
        assertEquals("12", text(activity, ResourceIds.Id.tvFansCount));
        assertEquals("5", text(activity, ResourceIds.Id.tvGiftCount));
        assertEquals("ID:777", text(activity, ResourceIds.Id.tvUserShortId));
        assertEquals("文艺青年想找阳光男孩一起看电影", text(activity, ResourceIds.Id.tvWhant));
        assertTrue(text(activity, ResourceIds.Id.tvProfile), text(activity, ResourceIds.Id.tvProfile).endsWith("女 165cm 吃货 "));
        assertEquals("爱慕 3", text(activity, ResourceIds.Id.btnAdoreCount));
        assertEquals(activity.getString(ResourceIds.Str.profile_unsubscrible), text(activity, ResourceIds.Id.btnSubscribe));
        controller.destroy();
    }
}
