/*
 * Runs on plain JUnit, with no Robolectric runner. A SelfUser with uid 42 receives two partial
 * updates. The test then checks the merged getters, the calls to the user's observer and the
 * announcements on the app's event center.
 */
package com.tencent.od.kernel.usermgr;

import static org.junit.Assert.assertEquals;

import com.tencent.jungle.love.proto.nano.UserProfile;
import com.tencent.od.common.ODCore;
import com.tencent.od.common.eventcenter.EventCenter;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A profile update keeps what it leaves empty, and tells the user's observers and the app. */
public class SelfUserTest {

    @Test
    public void anUpdateMergesIntoTheProfileAndIsAnnounced() {
        // A new event center, so only the listener added below hears the announcements.
        ODCore.getInstance().eventCenter = new EventCenter();
        final List<List<Long>> announced = new ArrayList<>();
        UserManager.UserInfoListener appListener = new UserManager.UserInfoListener() {
            @Override
            protected void onUserInfoChanged(List<Long> userIds) {
                announced.add(userIds);
            }
        };
        // Priority 0 is the mode that ODServicesTest shows being delivered inside the post, so
        // each announcement can be read right after its update without waiting.
        ODCore.getInstance().eventCenter.addListener(UserManager.UserInfoEvent.EVENT_NAME, 0, appListener);
        final List<Long> observed = new ArrayList<>();
        IODUser.UserObserver observer = new IODUser.UserObserver() {
            @Override
            public void onUserChanged(long uid, boolean needForeGroudToast, int errorCode) {
                observed.add(uid);
            }

            @Override
            public void onAvatarUploaded(boolean success, String url) {
            }
        };
        SelfUser user = new SelfUser(42L);
        user.getObManager().register(observer);

        UserProfile first = new UserProfile();
        first.nickname = "ann";
        first.height = 170;
        // The profile update sets only nickname and height, and the info update sets only gender
        // and avatar. All four values must survive, so the second update must not erase what the
        // first one set.
        user.updateProfile(first);
        com.tencent.jungle.love.proto.nano.UserInfo info = new com.tencent.jungle.love.proto.nano.UserInfo();
        info.gender = 2;
        info.avatar = "a.png";
        user.updateInfo(info);

        assertEquals("ann", user.getNickname());
        assertEquals(170, user.getHeight());
        assertEquals(2, user.getGender());
        assertEquals("a.png", user.getAvatarUrl());
        // There is one observer call and one announcement per update, so two updates give uid 42
        // twice and the list [42] twice.
        assertEquals(Arrays.asList(42L, 42L), observed);
        assertEquals(Arrays.asList(Arrays.asList(42L), Arrays.asList(42L)), announced);
    }
}
