/*
 * Logs into WNS push with the host's login data, sending call type 1 whose result
 * WnsPushLoginListener handles. run itself never reports success; completion comes later through
 * the listener chain. Only missing login data fails the task directly.
 */
package com.tencent.hy.kernel.login.task;

import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.WnsClient;
import com.tencent.hy.kernel.login.common.HexUtils;
import com.tencent.wns.ipc.IpcData;

public final class WnsPushLoginTask extends LoginTask {

    public WnsPushLoginTask(final com.tencent.hy.kernel.login.common.LoginCallback host) {
        super(host);
    }


    @Override
    public final void run() {
        Logger2.verbose("LOGIN_LOG", "执行> 登录wns push");
        
        final HexUtils.LoginDataBase loginData = this.host.getLoginData();
        if(null == loginData) {
            Logger2.verbose("LOGIN_LOG", "未获取到登录信息，登录wnspush失败");
            notifyFailure("网络看直播走神了，重试一下吧（code=-1002）");
            return;
        }
        
        // By default the push uid is the uin with type 8. When TicketExchangeTask has set extra to
        // "tinyid", type 7 is used with the tinyid stored in timestamp. Example: tinyid 987 gives
        // uid "987" and type 7.
        int uidType = 8;
        String pushUin = String.valueOf(loginData.uin);
        if (loginData.extra != null && loginData.extra instanceof String && loginData.extra.equals("tinyid")) {
            uidType = 7;
            pushUin = String.valueOf(loginData.timestamp);
        }
        
        WnsClient client = WnsClient.getInstance();
        // The token bytes are sent as a hex string.
        final String usId = HexUtils.bytesToHexString(loginData.token);
        final int pushUidType = uidType;
        final String finalPushUin = pushUin;
        // The listener keeps the chosen uid and type so that push registration uses the same
        // identity as login.
        final WnsPushLoginListener loginWnsPushCallback = new WnsPushLoginListener(this, finalPushUin, pushUidType);
        com.tencent.wns.client.WnsClient serviceClient = client.serviceClient;
        IpcData.LoginArgs loginArgs = new IpcData.LoginArgs();
        loginArgs.setUid(pushUin);
        loginArgs.setToken(usId);
        loginArgs.setUidType(uidType);
        // 1: 登录请求
        serviceClient.new PendingCall(1, loginArgs, loginWnsPushCallback).send();
    }
}
