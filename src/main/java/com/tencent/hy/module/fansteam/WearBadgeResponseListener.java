/*
 * Handles a wear-badge reply. It decodes the bytes as a WearBadgeRsp, logs it as an error or as a
 * verbose success by its result field, and forwards that result code to onWearBadge of every
 * listener on the given FansteamManager. No cache is updated.
 */
package com.tencent.hy.module.fansteam;

import com.tencent.fansteam.pbfansteam;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.PbLogFormatter;
import com.tencent.hy.kernel.cs.wns.WnsResponseListener;
import com.tencent.hy.module.fansteam.FansteamManager.FansteamListener;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;

import java.util.Iterator;

public final class WearBadgeResponseListener implements WnsResponseListener
{
    final FansteamManager manager;

    public WearBadgeResponseListener(final FansteamManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResponse(final String cmd, final byte[] data) {
        final pbfansteam.WearBadgeRsp wearBadgeRsp = new pbfansteam.WearBadgeRsp();
        try {
            // On a decode failure the method logs and returns, so listeners get no onWearBadge
            // call for this reply.
            wearBadgeRsp.mergeFrom(data);
        }
        catch (InvalidProtocolBufferMicroException ex) {
            ex.printStackTrace();
            Logger2.error("FansteamManager", "requestWearBadge pb struct error! %s", ex);
            return;
        }
        // Forwarded whether it is zero or not; 0 is the success value the logging branch checks
        // for.
        final int resultCode = wearBadgeRsp.result.get();
        if (resultCode != 0) {
            Logger2.error("FansteamManager", "requestWearBadge onRecv result !=0 error! %s", PbLogFormatter.format(wearBadgeRsp));
        }
        else {
            Logger2.verbose("FansteamManager", "requestWearBadge onRecv success! %s", PbLogFormatter.format(wearBadgeRsp));
        }
        final Iterator<FansteamListener> iterator = this.manager.listeners.getListeners().iterator();
        while (iterator.hasNext()) {
            iterator.next().onWearBadge(resultCode);
        }
    }
}
