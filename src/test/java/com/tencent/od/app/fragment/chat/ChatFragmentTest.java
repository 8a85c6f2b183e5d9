/*
 * Runs ChatFragment inside a minimal host activity under Robolectric. Each test starts the test
 * core with ODTestCore.start() before building the host, then showChat attaches the fragment
 * synchronously. One test posts a server push through ODServices, idles the main looper and then
 * lays out the chat list to read the row it produced. The other calls refresh and advances looper
 * time to watch the combo button appear, time out and hide, and then be hidden by a tap.
 */
package com.tencent.od.app.fragment.chat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
    public static class Host extends Activity implements ChatRecyclerAdapter.ChatEventListener {
        /**
         * The frame carries ResourceIds.Id.content0, the container id showChat adds the fragment
         * to; without it the transaction has no view to place the fragment in.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            content.setId(ResourceIds.Id.content0);
            setContentView(content);
        }

        /**
         * Chat list events are dropped, since these tests only read views.
         */
        @Override
        public void onEvent(String eventId, long userId) {
        }
    }

    /**
     * The arguments are fixed (1001, "room1001", 7). commitNow makes the fragment's views exist
     * when this returns, whereas a plain commit would leave them pending on the looper and the
     * findViewById calls would return null.
     */
    private static ChatFragment showChat(Host host) {
        ChatFragment chat = ChatFragment.newInstance(1001L, "room1001", 7L);
        host.getFragmentManager().beginTransaction().add(ResourceIds.Id.content0, chat, "ODChatFragment").commitNow();
        return chat;
    }

    @Test
    public void aRoomPushReachesTheChatList() {
        // Both tests start the core first, before the host and fragment are built.
        ODTestCore.start();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        showChat(host);

        ChannelCore.PushEventData push = new ChannelCore.PushEventData();
        // A push with command 4005 and a serialized PushRecord payload is the input the assertions
        // below expect to become exactly one chat row with the record's text.
        push.cmd = 4005;
        PushRecord record = new PushRecord();
        record.text = "欢迎来到房间";
        push.data = MessageNano.toByteArray(record);
        ODServices.postEvent("event_svr_push", push);
        // Idles the main looper for one second so work queued by the event delivery runs before
        // the list is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        RecyclerView list = (RecyclerView) host.findViewById(ResourceIds.Id.chatMsgRecycleView);
        // A RecyclerView creates no child views until laid out, so it gets a 480x800 layout first;
        // otherwise getChildAt(0) is null.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView message = (TextView) list.getChildAt(0).findViewById(ResourceIds.Id.message);
        assertEquals("欢迎来到房间", message.getText().toString());
    }

    @Test
    public void theComboButtonCountsDownAfterASendAndHidesWhenNothingCanBeResent() {
        ODTestCore.start();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ChatFragment chat = showChat(host);
        // The button is the container's first child, and it starts GONE before any refresh.
        View combo = ((ViewGroup) host.findViewById(ResourceIds.Id.od_gift_combo_button_container)).getChildAt(0);
        assertEquals(View.GONE, combo.getVisibility());

        // a paid gift went out: the button shows and counts down, then hides
        chat.refresh();
        assertEquals(View.VISIBLE, combo.getVisibility());
        // Five seconds of looper time is enough for the countdown to run out, so the button is
        // GONE again.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(View.GONE, combo.getVisibility());

        // a tap with no send to repeat is refused, which hides the button at once
        chat.refresh();
        // The tap goes to the ring view inside the button as a DOWN then UP pair at (5, 5); a
        // clickable view reports a click only on the UP that follows a DOWN.
        View ring = combo.findViewById(ResourceIds.Id.send_frame_bkg);
        long now = SystemClock.uptimeMillis();
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ring.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(View.GONE, combo.getVisibility());
    }
}
