/*
 * Parses the max-number reply and stores the boundary, the refresh interval and the current time
 * in PreferenceStore, the keys MaxNumberTask and TicketExchangeTask read.
 */
package com.tencent.hy.kernel.login.task;

import com.tencent.hy.common.prefs.PreferenceStore;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.WnsResponseListener;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.pbuserinfo.PbUserInfo;

final class MaxNumberTaskListener implements WnsResponseListener {
    final MaxNumberTask task;

    MaxNumberTaskListener(MaxNumberTask task) {
        this.task = task;
    }

    @Override
    public final void onResponse(String cmd, byte[] rsp) {
        PbUserInfo.RspMaxNumberConfig maxNumberRsp = new PbUserInfo.RspMaxNumberConfig();
        try {
            maxNumberRsp.mergeFrom(rsp);

            // The mask reads the 32-bit field as unsigned: -894967296 is stored as 3400000000.
            PreferenceStore.put("login.max.number", maxNumberRsp.max_qq_number.get() & 0xFFFFFFFFL);
            PreferenceStore.put("login.max.number.update.interval", maxNumberRsp.update_interval.get());
            // The time is written only after a successful parse, so a bad reply leaves the old
            // timestamp and the next run fetches again.
            PreferenceStore.put("login.max.number.update.time", System.currentTimeMillis());
            Logger2.verbose("LOGIN_LOG", "uin最大号段更新成功");
        } catch (InvalidProtocolBufferMicroException e) {
            e.printStackTrace();
        }
    }
}
