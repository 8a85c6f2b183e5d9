/*
 * Listens for connectivity broadcasts and passes the active network kind to two consumers. Every
 * mobile, wifi or no-network broadcast forwards 0, 1 or -1 to the ChannelManager registered as
 * "channelmanager_service", which does its own change checks. CallEvent and AudioEvent
 * notifications, with type -3 for mobile or -4 for wifi, are posted only when the kind differs
 * from currentState. Losing the network posts no events but resets currentState. So wifi, none,
 * wifi posts the wifi events twice, while wifi, wifi posts them once. Other network types are
 * ignored.
 */
package com.tencent.hy.kernel.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.module.room.AudioEvent;
import com.tencent.hy.module.room.CallEvent;

public class NetworkBroadcastReceiver extends BroadcastReceiver {
    /*
     * -3 运营商网络
     * -4 wifi
     */

    int mobileState = 0;
    int wifiState = 1;
    int unavailableState = 2;


    /**
     * Starts at -1, which matches none of the three states, so the first mobile or wifi broadcast
     * always posts events.
     */
    int currentState = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null != intent) {
            final String strAction = intent.getAction();

            // One event object of each kind is made per broadcast and filled in only when a change
            // is posted.
            CallEvent sharedEvent = new CallEvent();
            AudioEvent sharedAudioEvent = new AudioEvent();

            // 网络状态变化
            if (strAction.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivity = (ConnectivityManager) context
                        .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
                final NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();
                // getActiveNetworkInfo returns null when no network is active, which is handled as
                // the unavailable case below.
                if (activeNetInfo != null) {
                    // Type 0 is ConnectivityManager.TYPE_MOBILE and 1 is TYPE_WIFI.
                    if (activeNetInfo.getType() == 0) {
                        Logger2.info("NetworkBroadcastReceive", "net service 运营商网络可用");
                        final ChannelManager channelMgr = ((ChannelManager) ServiceRegistry.getInstance().
                                get("channelmanager_service"));
                        // The ChannelManager is looked up on each broadcast and skipped if it is
                        // not registered.
                        if (channelMgr != null)
                            channelMgr.setNetworkState(0);

                        // A repeated broadcast of the same kind, such as a second mobile one,
                        // stops here after updating the ChannelManager.
                        if (currentState != mobileState) {
                            currentState = mobileState;

                            Logger2.info("NetworkBroadcastReceive", "avnetwork service 运营商网络可用 publish to video");
                            sharedEvent.type = -3;
                            sharedEvent.data = null;

                            NotificationCenter.getInstance().postEvent(sharedEvent);

                            Logger2.info("NetworkBroadcastReceive", "avnetwork service 运营商网络可用 publish to audio");
                            sharedAudioEvent.type = -3;
                            NotificationCenter.getInstance().postEvent(sharedAudioEvent);
                        }
                    } else if (activeNetInfo.getType() == 1) {

                        Logger2.info("NetworkBroadcastReceive", "net service wifi网络可用");
                        final ChannelManager channelMgr = ((ChannelManager) ServiceRegistry.getInstance().
                                get("channelmanager_service"));
                        if (channelMgr != null)
                            channelMgr.setNetworkState(1);
                        if (currentState != wifiState) {
                            currentState = wifiState;

                            Logger2.info("NetworkBroadcastReceive", "avnetwork service wifi网络可用 publish to video");
                            sharedEvent.type = -4;
                            sharedEvent.data = null;

                            NotificationCenter.getInstance().postEvent(sharedEvent);

                            Logger2.info("NetworkBroadcastReceive", "avnetwork service wifi网络可用 publish to audio");
                            sharedAudioEvent.type = -4;
                            NotificationCenter.getInstance().postEvent(sharedAudioEvent);

                        }
                    }
                } else {
                    //-1 网络不可用状态
                    currentState = unavailableState;

                    // Only the ChannelManager hears of the loss; video and audio get no event
                    // until a network returns.
                    Logger2.info("NetworkBroadcastReceive", "net service 网络不可用");
                    final ChannelManager channelMgr = ((ChannelManager) ServiceRegistry.getInstance().
                            get("channelmanager_service"));
                    if (channelMgr != null)
                        channelMgr.setNetworkState(-1);
                }
            }
        }
    }
}
