/*
 * Signs in as 10001 and marks the app's process as background. It encodes the push's fields into a
 * UniAttribute as utf-8, wraps the bytes in PushData and broadcasts it for 10001. The main looper,
 * the background thread's looper and the main looper again are idled in turn, so work handed
 * between those threads has run. The first notification is then checked for its text and for an
 * intent that opens the launcher with the push's uri and the fromNotification flag.
 */
package com.tencent.hy.kernel.cs.wns.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.qq.jce.wup.UniAttribute;
import com.tencent.base.os.BackgroundThread;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.module.startup.LauncherActivity;
import com.tencent.wns.data.PushData;
import com.tencent.wns.service.EventNotifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;

/** A type-1 push (a followed anchor is on) reaches the app in the background as a notification that opens its link. */
@RunWith(RobolectricTestRunner.class)
public class LitePushReceiverTest {

    @Test
    public void anchorOnlinePushShowsItsNotification() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // With this set, unbinding a service that is not bound throws IllegalArgumentException.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true);
        // Signed in as 10001, the app in the background.
        ((Account) ServiceRegistry.getInstance().get("account_service")).accountManager.uin = 10001L;
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        // Background importance is the state under which this test expects the push to become a
        // system notification.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));

        UniAttribute info = new UniAttribute();
        info.setEncodeName("utf-8");
        info.put("pushtype", "1");
        // The content string becomes the notification's text, checked below.
        info.put("content", "主播开播了");
        // This uri is expected back as the data of the notification's intent.
        info.put("uri", "huayang://openpage/anchor?roomid=1001");
        info.put("icon", "");
        info.put("uin", "20002");
        PushData push = PushData.create();
        push.data = info.encode();
        // The ticket's uin 10001 matches the signed-in account set above.
        EventNotifier.broadcastTickets(new PushData[] {push}, 10001L);

        // The push can hop from the main thread to the background thread and back; idling the
        // loopers in this order runs each hop before the next one.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Shadows.shadowOf(BackgroundThread.getHandler().getLooper()).idle();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 is the id this test expects the notification to be shown under.
        Notification shown = Shadows.shadowOf(notifications).getNotification(0);
        assertEquals("主播开播了", Shadows.shadowOf(shown).getContentText());
        Intent open = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(LauncherActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("huayang://openpage/anchor?roomid=1001", open.getDataString());
        assertTrue(open.getBooleanExtra("fromNotification", false));
    }
}
