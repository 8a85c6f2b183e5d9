/*
 * Handles a failed join-team request. It logs the error code and passes it to onJoinTeam of every
 * listener on the given FansteamManager, where a decoded reply would pass the server's result code
 * instead.
 */
package com.tencent.hy.module.fansteam;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.ErrorListener;
import com.tencent.hy.module.fansteam.FansteamManager.FansteamListener;

import java.util.Iterator;

public final class JoinTeamErrorListener implements ErrorListener
{
    final FansteamManager manager;

    public JoinTeamErrorListener(final FansteamManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onError(final int code) {
        Logger2.error("FansteamManager", "requestJoinTeam onError! %d", code);
        final Iterator<FansteamListener> iterator = this.manager.listeners.getListeners().iterator();
        while (iterator.hasNext()) {
            iterator.next().onJoinTeam(code);
        }
    }
}
