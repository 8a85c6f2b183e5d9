package com.tencent.od.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.DatingListPush;
import com.tencent.jungle.love.proto.nano.HeaderInfo;
import com.tencent.jungle.love.proto.nano.SeatInfo;
import com.tencent.jungle.love.proto.nano.UserInfo;
import com.tencent.od.app.fragment.vipseats.widget.SeatView;
import com.tencent.od.app.newloginprocess.EnteringRoomActivity;
import com.tencent.od.common.ODServices;
import com.tencent.od.core.ChannelCore;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.resources.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ODRoomActivityTest {

    /**
     * The room as the program enters it: the entering screen (whose opening starts the od half)
     * hears of a guest on the first female seat through the server's seat push (4003), then of the
     * entry's success, and opens the room screen it hands on to.
     */
    private static ODRoomActivity enterRoom(long roomId, long guestUid, String guestName) {
        Intent entering = new Intent(RuntimeEnvironment.getApplication(), EnteringRoomActivity.class);
        entering.putExtra("ARG_ROOM_ID", roomId);
        EnteringRoomActivity enteringRoom = Robolectric.buildActivity(EnteringRoomActivity.class, entering).setup().get();
        UserInfo info = new UserInfo();
        info.nickname = guestName;
        info.gender = 2;
        KernelFacade.getUser(guestUid).updateInfo(info);
        KernelFacade.findRoom(roomId).getDatingRoom();
        SeatInfo seat = new SeatInfo();
        seat.uid = guestUid;
        seat.stage = 2;
        seat.seatId = 1;
        DatingListPush push = new DatingListPush();
        push.roomId = (int) roomId;
        push.datingInfo = new HeaderInfo();
        push.datingInfo.seq = 1;
        push.datingInfo.seats = new SeatInfo[]{seat};
        ChannelCore.PushEventData event = new ChannelCore.PushEventData();
        event.cmd = 4003;
        event.data = MessageNano.toByteArray(push);
        ODServices.postEvent("event_svr_push", event);

        enteringRoom.onEnterRoomSuccess(roomId, 88L, "约会房", "room" + roomId);
        ShadowLooper.idleMainLooper();
        Intent next = Shadows.shadowOf(enteringRoom).getNextStartedActivity();
        ODRoomActivity room = Robolectric.buildActivity(ODRoomActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        return room;
    }

    @Test
    public void theRoomShowsItsSeatsChatAndInputBar() {
        ODRoomActivity room = enterRoom(1001L, 2001L, "小红");

        assertEquals("约会房", ((TextView) room.findViewById(ResourceIds.Id.title_top)).getText().toString());
        assertNotNull(room.getFragmentManager().findFragmentByTag("ODVipSeatsFragment"));
        assertNotNull(room.getFragmentManager().findFragmentByTag("ODChatFragment"));
        assertNotNull(room.getFragmentManager().findFragmentByTag("ODInputBarFragment"));
        SeatView seat = (SeatView) ((ViewGroup) room.findViewById(ResourceIds.Id.female_zone)).getChildAt(0);
        assertEquals("小红", seat.getNickTextView().getText().toString());
    }

    @Test
    public void tappingASeatShowsTheGuestsMiniCard() {
        ODRoomActivity room = enterRoom(1002L, 2002L, "小兰");

        ((ViewGroup) room.findViewById(ResourceIds.Id.female_zone)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();

        DialogFragment card = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("MiniProfileCardFragment");
        View view = card.getView();
        assertEquals("小兰", ((TextView) view.findViewById(ResourceIds.Id.tvName)).getText().toString());
    }
}
