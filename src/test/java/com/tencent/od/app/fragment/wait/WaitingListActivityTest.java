/*
 * Opens the waiting list the way the room does and feeds it one server push.
 * WaitingListActivity.launch records an intent, and the screen is built from that intent. A
 * UserInfoPush is then serialized, wrapped as a ChannelCore push event with cmd 4002 and posted on
 * the "event_svr_push" bus. Idling the main looper delivers it, and laying out the RecyclerView
 * lets the test read the rows in order.
 */
package com.tencent.od.app.fragment.wait;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.ExtraInfo;
import com.tencent.jungle.love.proto.nano.UserInfo;
import com.tencent.jungle.love.proto.nano.UserInfoPush;
import com.tencent.od.ODTestCore;
import com.tencent.od.common.ODServices;
import com.tencent.od.core.ChannelCore;
import com.tencent.resources.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WaitingListActivityTest {

    /**
     * Sets only the uid and a UserInfo holding a nickname; every other field keeps its nano
     * default.
     */
    private static ExtraInfo.WaitingUser guest(long uid, String nickname) {
        ExtraInfo.WaitingUser user = new ExtraInfo.WaitingUser();
        user.uid = uid;
        user.info = new UserInfo();
        user.info.nickname = nickname;
        return user;
    }

    @Test
    public void theRoomMenuOpensTheWaitingGuestsWomenFirstAndTheListFollowsThePush() {
        ODTestCore.start();
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        WaitingListActivity.launch(room, 1001L);
        // Under Robolectric launch only records the started intent, so the screen is built from it
        // and receives the extras that launch put in.
        Intent started = Shadows.shadowOf(room).getNextStartedActivity();
        WaitingListActivity screen = Robolectric.buildActivity(WaitingListActivity.class, started).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(ResourceIds.Id.waitingListRecycleView);
        assertEquals(0, list.getAdapter().getItemCount());

        // the server's waiting-list push (4002)
        UserInfoPush push = new UserInfoPush();
        push.waitingList = new ExtraInfo();
        push.waitingList.maleUsers = new ExtraInfo.WaitingUser[]{guest(3001L, "小明")};
        // The push lists the man before the woman, so the order asserted below shows that the
        // screen puts women first.
        push.waitingList.femaleUsers = new ExtraInfo.WaitingUser[]{guest(3002L, "小红")};
        ChannelCore.PushEventData event = new ChannelCore.PushEventData();
        event.cmd = 4002;
        // The event carries the push's serialized bytes, not the message object.
        event.data = MessageNano.toByteArray(push);
        ODServices.postEvent("event_svr_push", event);
        // Delivery runs on the main looper, so it must be idled before the list can change.
        ShadowLooper.idleMainLooper();

        // A RecyclerView creates its child views only during layout, so getChildAt needs this
        // measure and a 480x800 layout first.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("小红", ((TextView) list.getChildAt(0).findViewById(ResourceIds.Id.nickname)).getText().toString());
        assertEquals("小明", ((TextView) list.getChildAt(1).findViewById(ResourceIds.Id.nickname)).getText().toString());
    }
}
