/*
 * Exchanges the current login ticket for a server-issued uid when the uin is 0 or not below the
 * cached max-number boundary. The request is built from QQ data (LoginDataSimple) or WeChat data
 * (LoginDataEx) and sent as a WnsRequest. A successful reply overwrites the host's login data and
 * sets extra to "tinyid", which WnsPushLoginTask checks. Every failure reports the same -1002
 * message through notifyFailure.
 */
package com.tencent.hy.kernel.login.task;

import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.prefs.PreferenceStore;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.kernel.cs.wns.WnsFarUnreachedListener;
import com.tencent.hy.kernel.cs.wns.WnsRequest;
import com.tencent.hy.kernel.cs.wns.WnsResponseListener;
import com.tencent.hy.kernel.login.common.HexUtils;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.pbmsghead.pbmsghead;
import com.tencent.pbuserinfo.PbUserInfo;

public final class TicketExchangeTask extends LoginTask {
    public TicketExchangeTask(final com.tencent.hy.kernel.login.common.LoginCallback host) {
        super(host);
    }

    @Override
    public final void run() {
        // Falls back to 3400000000 when MaxNumberTask has never stored a value.
        final long MAX_NUMBER =
                PreferenceStore.getLong("login.max.number", 3400000000L);
        HexUtils.LoginDataBase currentData = this.host.getLoginData();
        long uin = currentData == null ? 0 : currentData.uin;
        // A uin of 12345 skips the exchange, while 3500000000 or 0 goes on to request one.
        if (uin != 0 && uin < MAX_NUMBER) {
            Logger2.info("LOGIN_LOG", "不需要换取票据");
            notifyComplete();
            return;
        }

        Logger2.info("LOGIN_LOG", "执行> 业务后台换取票据跟UID");

        // Login data is read again; null here (which also covers the uin-0 case from missing data)
        // fails the task.
        HexUtils.LoginDataBase loginData = this.host.getLoginData();
        if(null == loginData) {
            notifyFailure("网络看直播走神了，重试一下吧（code=-1002）");
            return;
        }

        PbUserInfo.UidInfoReq req = new PbUserInfo.UidInfoReq();
        pbmsghead.PbReqMsgHead head = new pbmsghead.PbReqMsgHead();
        head.uint32_platform_type.set(1);
        head.uint32_version.set(1);
        head.uint32_ext_mask.set(1);
        head.device_id.set(AppConfig.extraInfo);
        req.head.set(head);
        req.device_id.set(AppConfig.extraInfo);
        req.appid.set(1000349);
        // If the login data is neither subclass, cmd stays "unknown" and the request carries only
        // the head, the device id and the appid.
        String cmd = "unknown";
        if (loginData instanceof HexUtils.LoginDataSimple) {
           HexUtils.LoginDataSimple simpleData = (HexUtils.LoginDataSimple) loginData;
           req.qq_uin.set(simpleData.uin);
           // For QQ login, the session key is sent as a hex string in token.
           req.token.set(HexUtils.bytesToHexString(simpleData.sessionKey));
           cmd = "uid.account32.auth.QQUidInfoForUin";
        } else if (loginData instanceof HexUtils.LoginDataEx) {
           cmd = "uid.account32.auth.WechatUidInfo";
           HexUtils.LoginDataEx exData = (HexUtils.LoginDataEx) loginData;
           // For WeChat login, the nickname field is sent as wx_openid and the account field as
           // token.
           req.wx_openid.set(exData.nickname);
           req.token.set(exData.account);
        }
        
       
        WnsRequest wnsRequest = new WnsRequest();
        wnsRequest.cmd = cmd;
        WnsResponseListener callback = new WnsResponseListener() {
            
            @Override
            public void onResponse(String cmd, byte[] rsp) {
                handleExchangeResponse(rsp);
            }
        };
        
        // A transport error ends the task with failure; no retry happens here.
        WnsFarUnreachedListener errorCallback = new WnsFarUnreachedListener() {
            
            @Override
            public void onError(String cmd, byte[] rsp) {
                Logger2.error("LOGIN_LOG", "send cmd error:" + cmd +"  rsp:" +HexUtils.bytesToHexString(rsp)); 
                notifyFailure("网络看直播走神了，重试一下吧（code=-1002）");
            }
        };
        wnsRequest.responseListener = callback;
        wnsRequest.errorListener = errorCallback;
        wnsRequest.send(req);
    }

    /**
     * Decodes the UidInfoRsp. A missing head, a non-zero result or a parse error each report the
     * -1002 failure.
     */
    final void handleExchangeResponse(byte[] content) {
        PbUserInfo.UidInfoRsp rsp = new PbUserInfo.UidInfoRsp();
        try {
            rsp.mergeFrom(content);
            pbmsghead.PbRspMsgHead head = rsp.head.get();
            if (head == null) {
                Logger2.error("LOGIN_LOG", "error when chang ticket head null");
                notifyFailure("网络看直播走神了，重试一下吧（code=-1002）");
                return;
            }
            if (head.uint32_result.get() != 0) {
                Logger2.error("LOGIN_LOG", "error when chang ticket " + head.string_err_msg.get());
                notifyFailure("网络看直播走神了，重试一下吧（code=-1002）");
                return;
            }
            
            HexUtils.LoginDataBase loginData = this.host.getLoginData();
            HexUtils.requireNotNull(loginData);
            Logger2.info("LOGIN_LOG", "更换st+uid等票据:" + rsp.exchanged_uid.get());
            // When exchanged_uid is false, the login data is left unchanged but the task still
            // completes.
            if (rsp.exchanged_uid.get()) {
                // The uid is masked to an unsigned 32-bit value, the same way as the max number.
                loginData.uin = rsp.uint32_uid.get() & 0xFFFFFFFFL;
                loginData.timestamp = rsp.uint64_tinyid.get();
                loginData.sessionKey = HexUtils.hexStringToBytes(rsp.string_st.get());
                loginData.sessionId = HexUtils.hexStringToBytes(rsp.string_st_key.get());
                loginData.token = HexUtils.hexStringToBytes(rsp.string_a2.get());
                // The "tinyid" marker makes WnsPushLoginTask log into push with the tinyid now
                // held in timestamp.
                loginData.extra = "tinyid";
            }
            
            notifyComplete();
        } catch (InvalidProtocolBufferMicroException e) {
            e.printStackTrace();
            Logger2.error("LOGIN_LOG", "解析ticket回包出错");
            notifyFailure("网络看直播走神了，重试一下吧（code=-1002）");
        }
    }
}
