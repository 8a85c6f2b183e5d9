/*
 * Checks that NotificationCenter delivers a posted event only to the observers registered for its
 * type: right away when posted from the main thread, through the main looper when posted from
 * another thread, and no longer after unregister.
 */
package com.tencent.hy.common.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.tencent.hy.common.event.SessionEvent;
import com.tencent.hy.common.event.UserEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationCenterTest {

    @Test
    public void aPostedEventReachesTheObserversOfItsTypeOnTheMainThread() throws Exception {
        final List<String> seen = new ArrayList<String>();
        final List<Thread> threads = new ArrayList<Thread>();
        NotificationObserver<SessionEvent> observer = new NotificationObserver<SessionEvent>() {
            @Override
            public void onNotify(SessionEvent event) {
                seen.add(event.uin);
                threads.add(Thread.currentThread());
            }
        };
        NotificationListener<UserEvent> other = new NotificationListener<UserEvent>(UserEvent.class) {
            @Override
            public void onReceive(UserEvent event) {
                seen.add("user " + event.uin);
            }
        };
        // getInstance is shared across tests, so the finally block removes both registrations even
        // when an assertion fails.
        NotificationCenter center = NotificationCenter.getInstance();
        center.register(SessionEvent.class, observer);
        center.register(other);
        try {
            // Posted from the test thread, which Robolectric runs as the main looper's thread, so
            // it is delivered before post returns.
            center.post(new SessionEvent("10001"));
            Thread poster = new Thread(new Runnable() {
                @Override
                public void run() {
                    NotificationCenter.getInstance().post(new SessionEvent("10002"));
                }
            });
            poster.start();
            poster.join();
            // The other thread's event is still queued on the main looper, so only 10001 has
            // arrived.
            assertEquals(1, seen.size());
            // Running the queued tasks delivers 10002, on the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("10002", seen.get(1));
            assertEquals(Looper.getMainLooper().getThread(), threads.get(1));

            center.unregister(SessionEvent.class, observer);
            center.post(new SessionEvent("10003"));
            center.post(new UserEvent("10004"));
            // 10003 is dropped after unregister, and the UserEvent reaches only the listener.
            assertEquals("[10001, 10002, user 10004]", seen.toString());
        } finally {
            center.unregister(SessionEvent.class, observer);
            center.unregister(other);
        }
    }
}
