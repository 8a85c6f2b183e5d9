/*
 * Receives batches of WNS pushes and turns each payload into a PushMessage. Each payload is
 * decoded as a UTF-8 UniAttribute, parsed by parsePushInfo and logged. Only push type 1 with a
 * logged-in account leads to an action: a system notification when the app is in the background,
 * or an AnchorStartEvent when MainFragmentActivity is on top. The account service and the Android
 * context both come from the AppServiceRegistry singleton. getServiceHost hands the framework the
 * same serviceClient that the login tasks use.
 */
package com.tencent.hy.kernel.cs.wns.push;

import android.util.Log;

import com.qq.jce.wup.ObjectCreateException;
import com.qq.jce.wup.UniAttribute;
import com.tencent.hy.MainApplication;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.NotificationObserver;
import com.tencent.hy.common.service.AppServiceRegistry;
import com.tencent.hy.common.ui.PushNotifier;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.utils.AppInfoUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.cs.wns.WnsClient;
import com.tencent.hy.module.mainpage.MainFragmentActivity;
import com.tencent.hy.module.mainpage.logic.AnchorStartEvent;
import com.tencent.wns.data.PushData;
import com.tencent.wns.ipc.PushReceiver;

/**
 * 处理push.
 * 
 */
public class LitePushReceiver extends PushReceiver {

  private NotificationObserver<PushEvent> pushListener = new NotificationObserver<PushEvent>() {
    @Override
    public final void onNotify(PushEvent pushChange) {
    }
  };
  
    @Override
    public final boolean onPushesReceived(PushData[] pushes) {
        // The single catch wraps the whole loop, so a decode failure on one push drops every push
        // after it in the same batch.
        try {
            for (final PushData p : pushes) {
                // Null pushes and pushes without data are skipped before the raw-push log at the
                // end of the loop, so they leave no trace.
                if (p == null || p.data == null) {
                    continue;
                }
                final PushEvent pushEvent = new PushEvent(p.data);
                UniAttribute info = new UniAttribute();
                // The encode name must be set before decode so that the string fields are read as
                // UTF-8.
                info.setEncodeName("utf-8");
                info.decode(pushEvent.data);
                // A null result means the "pushtype" key was absent or not an integer; the other
                // fields never cause a null.
                final PushMessage pushMessage = parsePushInfo(info);
                if (pushMessage == null) {
                     Logger2.warn("MyPushReceiver", "push info null");
                } else {
                     Logger2.info("MyPushReceiver", "----PUSH INFO START------");
                     Logger2.info("MyPushReceiver", "Pushtype:" + pushMessage.pushType);
                     Logger2.info("MyPushReceiver", "content:" + pushMessage.content);
                     Logger2.info("MyPushReceiver", "uri:" + pushMessage.uri);
                     Logger2.info("MyPushReceiver", "icon:" + pushMessage.icon);
                     Logger2.info("MyPushReceiver", "uin:" + pushMessage.uin);
                     Logger2.info("MyPushReceiver", "----PUSH INFO END------");
                    // Only type 1 is handled; every other type is just logged.
                    switch (pushMessage.pushType) {
                    case 1:
                        Account accountService = (Account) AppServiceRegistry.getInstance().
                                get("account_service");
                        // The user counts as logged in only when accountManager exists and its uin
                        // is non-zero; otherwise a type-1 push is dropped silently.
                        boolean isLogined = accountService.accountManager != null
                                && accountService.accountManager.uin != 0 ? true : false;
                        if (isLogined) {
                            // When the app is in the background, a notification is shown, except
                            // in the plugin build, where nothing is shown.
                            if (!AppInfoUtils.isAppInForeground(AppServiceRegistry.getInstance().context)) {
                                Log.i("MyPushReceiver", "app is in not foreground");
                                if (!MainApplication.getInstance().isPluginApp) {
                                    // Showing the notification is posted to TaskExecutor rather
                                    // than run inline in the receive callback.
                                    TaskExecutor.getInstance().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            PushNotifier.show(AppServiceRegistry.getInstance().context, pushMessage);
                                        }
                                    });
                                }
                            } else {
                                Log.i("MyPushReceiver", "app is in foreground");
                                boolean isAppOnTop = AppInfoUtils.isTopActivity(AppServiceRegistry.getInstance().context,
                                        MainFragmentActivity.class);
                                // The app is in the foreground but another activity is on top, so
                                // the push is neither notified nor broadcast.
                                if (!isAppOnTop) {
                                    Log.i("MyPushReceiver", "but mainActivity is in not foreground");
                                    
                                } else {
                                    Log.i("MyPushReceiver", "mainActivity is in foreground,too");
                                    final String uin = pushMessage.uin;
                                    Log.i("MyPushReceiver", "your followed online is online");
                                    // Observers registered with NotificationCenter get the raw uin
                                    // string from the push, not a parsed number.
                                    NotificationCenter.Holder.getInstance().post(new AnchorStartEvent(uin));
                                }
                            }
                        }
                        break;
                    default:

                        break;
                    }
                }
                // The raw push is logged after handling, whether or not parsing succeeded.
                Logger2.info("WnsPush", p.toString());
            }
        } catch (ObjectCreateException e) {
            Logger2.error("MyPushReceiver", e.toString());
        }
        // Returns true for every batch, including one cut short by the exception above.
        return true;
    }
    
    /**
     * Requires "pushtype" to be present and to parse as an int: "1" gives type 1, while "abc" or a
     * missing key gives null. The remaining four keys are copied as they are and stay null when
     * absent.
     */
    private static PushMessage parsePushInfo(UniAttribute info) throws ObjectCreateException {
        PushMessage pushInfoOB = null;
        String s = (String) info.get("pushtype", true, null);

        if (s == null) {
            return null;
        } else {
            pushInfoOB = new PushMessage();
        }

        try {
            pushInfoOB.pushType = Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return null;
        }

        s = (String) info.get("content", true, null);
        pushInfoOB.content = s;

        s = (String) info.get("uri", true, null);
        pushInfoOB.uri = s;

        s = (String) info.get("icon", true, null);
        pushInfoOB.icon = s;

        s = (String) info.get("uin", true, null);
        pushInfoOB.uin = s;

        return pushInfoOB;
    }

    @Override
    public final void onPushExpired() {
    }

    @Override
    public final com.tencent.wns.client.WnsClient getServiceHost() {
        // Returns the same WNS service client that WnsPushLoginTask and WnsPushLoginListener send
        // their calls through.
        return WnsClient.getInstance().serviceClient;
    }

    @Override
    public final boolean isReady() {
        // Always reports false.
        return false;
    }
}
