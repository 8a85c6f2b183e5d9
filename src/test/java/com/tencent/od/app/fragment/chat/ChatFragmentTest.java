package com.tencent.od.app.fragment.chat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.PushRecord;
import com.tencent.od.ODTestCore;
import com.tencent.od.common.ODServices;
import com.tencent.od.core.ChannelCore;
import com.tencent.resources.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatFragmentTest {

    /** The room screen's part that ChatFragment needs of its activity. */
    public static class Host extends Activity implements ChatAdapter2.ChatEventListener {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            content.setId(ResourceIds.Id.content0);
            setContentView(content);
        }

        @Override
        public void onEvent(String eventId, long userId) {
        }
    }

    @Test
    public void aRoomPushReachesTheChatList() {
        ODTestCore.start();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.getFragmentManager().beginTransaction()
                .add(ResourceIds.Id.content0, ChatFragment.newInstance(1001L, "room1001", 7L), "ODChatFragment")
                .commitNow();

        ChannelCore.PushEventData push = new ChannelCore.PushEventData();
        push.cmd = 4005;
        PushRecord record = new PushRecord();
        record.text = "欢迎来到房间";
        push.data = MessageNano.toByteArray(record);
        ODServices.postEvent("event_svr_push", push);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        RecyclerView list = (RecyclerView) host.findViewById(ResourceIds.Id.chatMsgRecycleView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView message = (TextView) list.getChildAt(0).findViewById(ResourceIds.Id.message);
        assertEquals("欢迎来到房间", message.getText().toString());
    }
}
