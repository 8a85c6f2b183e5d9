/*
 * Feeds a UserManager.UserInfoListener four events directly, with no event center, and checks
 * which of them reach onUserInfoChanged.
 */
package com.tencent.od.kernel.usermgr;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A user info listener hears the ids of code-0 user info events and nothing else. */
public class UserInfoListenerTest {

    @Test
    public void onlySuccessfulUserInfoEventsReachTheListener() {
        final List<List<Long>> heard = new ArrayList<>();
        UserManager.UserInfoListener listener = new UserManager.UserInfoListener() {
            @Override
            protected void onUserInfoChanged(List<Long> userIds) {
                heard.add(userIds);
            }
        };
        // The ok event leaves code unset, so it keeps the default 0; the failed event sets -2.
        UserManager.UserInfoEvent ok = new UserManager.UserInfoEvent();
        ok.userIds = Arrays.asList(7L, 9L);
        UserManager.UserInfoEvent failed = new UserManager.UserInfoEvent();
        failed.code = -2;
        failed.userIds = Arrays.asList(8L);

        // In order, the events are a code-0 event, a code -2 event, a null payload and a different
        // event name. Only the first must pass, with its ids [7, 9] handed on unchanged.
        listener.onEvent(UserManager.UserInfoEvent.EVENT_NAME, ok);
        listener.onEvent(UserManager.UserInfoEvent.EVENT_NAME, failed);
        listener.onEvent(UserManager.UserInfoEvent.EVENT_NAME, null);
        listener.onEvent("other_event", ok);

        assertEquals(1, heard.size());
        assertEquals(Arrays.asList(7L, 9L), heard.get(0));
    }
}
