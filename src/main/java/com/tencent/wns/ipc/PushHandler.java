/*
 * Callback contract for delivered pushes, expiry and flush notices, plus access to the service
 * host and a readiness check.
 */
package com.tencent.wns.ipc;

import com.tencent.base.AppContextProvider;
import com.tencent.wns.client.WnsClient;
import com.tencent.wns.data.PushData;

public interface PushHandler {
	/**
	 * The action embeds the running package name, so each app's push broadcasts carry a distinct
	 * action.
	 */
	public static final String PUSH_ACTION = String.format("wns.push.to.%s", AppContextProvider.getPackageName());
	
    public boolean onPushesReceived(PushData[] pushes);
    public void onPushExpired();    
    public WnsClient getServiceHost();
    public boolean isReady();
    public void onFlush();
}
