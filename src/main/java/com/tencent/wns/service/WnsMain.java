/*
 * Runs in the service process. The binder returned by onBind unpacks each client call into
 * argument objects, builds a request and hands it to the SessionManager. The RequestCallback sent
 * with that request turns the answer into a Bundle for the client's RemoteCallback. onCreate,
 * which Android runs before any onBind, wires the push and log-upload listeners and appends this
 * start to the restart history that getRecords reads back.
 */
package com.tencent.wns.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.os.Process;
import android.os.RemoteException;

import com.tencent.base.AppContextProvider;
import com.tencent.wns.data.ClientInfo;
import com.tencent.wns.data.ErrorCodes;
import com.tencent.wns.data.protocol.B2LoginRequest;
import com.tencent.wns.data.protocol.PushAckRequest;
import com.tencent.wns.data.protocol.PushRegisterRequest;
import com.tencent.wns.data.protocol.RequestCallback;
import com.tencent.wns.data.push.BusinessPushHandler;
import com.tencent.wns.data.push.LogUploadHandler;
import com.tencent.wns.ipc.IpcData;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.RemoteService;
import com.tencent.wns.ipc.args.LogoutArgs;
import com.tencent.wns.ipc.args.TransferArgs;
import com.tencent.wns.ipc.args.TransferResult;
import com.tencent.wns.log.WnsLog;
import com.tencent.wns.session.Session;
import com.tencent.wns.service.upload.TraceUploadTask;
import com.tencent.wns.session.SessionManager;
import com.tencent.wns.ticket.WnsUtil;

import java.util.LinkedList;
import java.util.Map;
import java.util.TreeMap;

/**
 * The WNS service that WnsServiceHost binds. It takes the client's info, keeps the extras the client sets, and passes the client's requests (command 9, transfer;
 * command 6, logout; command 1, login; command 4, push registration) to the SessionManager, answering each through its RemoteCallback. A logout also forgets the account's servant.
 */
public class WnsMain extends Service {

    public static final int CMD_LOGIN = 1;
    public static final int CMD_PUSH_REGISTER = 4;
    public static final int CMD_LOGOUT = 6;
    public static final int CMD_TRANSFER = 9;

    /**
     * The binder's methods are called from the client's process over IPC and run on the service's
     * binder threads, so calls can overlap.
     */
    private final RemoteService.Stub binder = new RemoteService.Stub() {
        @Override
        public boolean ping() {
            return true;
        }

        @Override
        public int setClientInfo(Bundle info) {
            // Without a bundle no pid is returned; Integer.MIN_VALUE tells the client the call
            // failed, since no real pid is negative.
            if (info == null) {
                return Integer.MIN_VALUE;
            }
            // The bundle was built in the client's process; without this class loader the
            // ClientInfo parcelable could not be unmarshalled here.
            info.setClassLoader(ClientInfo.class.getClassLoader());
            WnsGlobal.setClientInfo((ClientInfo) info.getParcelable("ipc.client.info"));
            EventNotifier.setMessenger((Messenger) info.getParcelable("ipc.client.notifier"));
            WnsLog.info("WnsMain", "client " + info.getString("ipc.client.proc_name") + " " + WnsGlobal.getClientInfo());
            // The client gets the service's pid back, which tells it the process it is bound to.
            return Process.myPid();
        }

        @Override
        public void setExtra(String key, String value) {
            WnsGlobal.setExtra(key, value);
        }

        @Override
        public void invoke(int command, Bundle data, RemoteCallback callback) throws RemoteException {
            // An unknown command is only logged, and its callback is never called.
            switch (command) {
                case CMD_TRANSFER:
                    transfer(new TransferArgs(data), callback);
                    break;
                case CMD_LOGIN:
                    login(new IpcData.LoginArgs(data), callback);
                    break;
                case CMD_PUSH_REGISTER:
                    registerPush(new IpcData.PushRegisterArgs(data), callback);
                    break;
                // The session logs out first and the servant is forgotten after it; the holder
                // then answers the callback with code 0 whatever the session did.
                case CMD_LOGOUT:
                    LogoutArgs args = new LogoutArgs(data);
                    SessionManager.getInstance().logout(args.getUin(), args.isTellServer());
                    BizServantHolder.instance.logout(args, callback);
                    break;
                default:
                    WnsLog.warn("WnsMain", "unknown command " + command);
                    break;
            }
        }

        @Override
        public void ackPush(long pushTime, long uin) {
            // The ack carries only the push time; its second field is null.
            SessionManager.getInstance().sendRequest(new PushAckRequest(uin, new PushAckRequest.AckInfo(pushTime, null)));
        }

        @Override
        public Map getRecords() {
            // A TreeMap orders the starts by time, oldest first, and equal times collapse into one
            // entry.
            Map<Long, String> records = new TreeMap<Long, String>();
            for (Long time : RestartHistory.loadHistory()) {
                records.put(time, "start");
            }
            return records;
        }
    };

    static void login(IpcData.LoginArgs args, RemoteCallback callback) {
        WnsLog.info("WnsMain", "BEGIN Login uid=" + args.getUid() + " type=" + args.getUidType());
        // The request's uin is parsed from the uid, and the uid and its type also travel in the
        // request.
        B2LoginRequest request = new B2LoginRequest(WnsUtil.parseUin(args.getUid()));
        request.uid = args.getUid();
        request.uidType = args.getUidType();
        request.token = args.getToken();
        request.setCallback(answer("Login", callback));
        SessionManager.getInstance().sendRequest(request);
    }

    static void registerPush(IpcData.PushRegisterArgs args, RemoteCallback callback) {
        WnsLog.info("WnsMain", "BEGIN PushRegister uid=" + args.getUid() + " enabled=" + args.isEnabled());
        PushRegisterRequest request = new PushRegisterRequest(WnsUtil.parseUin(args.getUid()), args.isEnabled(),
                args.getMode(), args.getXiaomiId(), args.getHuaweiId(), args.getScene());
        request.uid = args.getUid();
        request.uidType = args.getUidType();
        request.setCallback(answer("PushRegister", callback));
        SessionManager.getInstance().sendRequest(request);
    }

    /** Answers an account call with the server's business code, or the WNS error code. */
    private static RequestCallback answer(final String what, final RemoteCallback callback) {
        return new RequestCallback() {
            @Override
            public void onSuccess(long uin, int code, Object data, boolean hasMore) {
                // A success answers with its code and the message that ErrorCodes gives for it;
                // the data and hasMore are not passed on.
                reply(code, ErrorCodes.getErrorMessage(code));
            }

            // Streamed data is dropped here, so only a final code reaches the client.
            @Override
            public void onData(long uin, boolean hasMore, byte[] data) {
            }

            @Override
            public void onFailure(long uin, int code, String msg) {
                reply(code, msg);
            }

            private void reply(int code, String msg) {
                WnsLog.info("WnsMain", "END " + what + " => " + code);
                IpcData.CallResult result = new IpcData.CallResult();
                result.setCode(code);
                result.setMessage(msg);
                // A RemoteException means the client's process is gone, so it is logged rather
                // than thrown back to the caller of the callback.
                try {
                    if (callback != null) {
                        callback.onResult(result.toBundle());
                    }
                } catch (RemoteException e) {
                    WnsLog.warn("WnsMain", "client gone", e);
                }
            }
        };
    }

    static void transfer(final TransferArgs args, final RemoteCallback callback) {
        WnsLog.info("WnsMain", "BEGIN Transfer " + args);
        SessionManager.getInstance().transfer(args.getUin(), args.getBusiData(), args.getCommand(), args.isTlvMode(),
                args.isNeedCompress(), args.getTimeout(), args.getPriority(), new RequestCallback() {
                    @Override
                    public void onSuccess(long uin, int code, Object data, boolean hasMore) {
                        // On success the data must be the response Session.Packet; its codes,
                        // payload and message are copied whole.
                        Session.Packet packet = (Session.Packet) data;
                        TransferResult result = new TransferResult();
                        result.setWnsCode(packet.wnsCode);
                        result.setBizCode(packet.bizCode);
                        result.setBizBuffer(packet.payload);
                        result.setErrorMessage(packet.errorMessage);
                        // hasNext tells the client that more replies for this request will follow.
                        result.setHasNext(hasMore);
                        reply(result);
                    }

                    @Override
                    public void onData(long uin, boolean hasMore, byte[] data) {
                        // A partial reply carries only the buffer and the more flag, with the
                        // codes left at their defaults.
                        TransferResult result = new TransferResult();
                        result.setBizBuffer(data);
                        result.setHasNext(hasMore);
                        reply(result);
                    }

                    @Override
                    public void onFailure(long uin, int code, String msg) {
                        TransferResult result = new TransferResult();
                        // A failure's code goes into wnsCode; the bizCode and buffer stay unset.
                        result.setWnsCode(code);
                        result.setErrorMessage(msg);
                        reply(result);
                    }

                    private void reply(TransferResult result) {
                        WnsLog.info("WnsMain", "END Transfer " + args.getCommand() + " => " + result);
                        if (callback != null) {
                            try {
                                callback.onResult(result.toBundle());
                            } catch (RemoteException e) {
                                WnsLog.warn("WnsMain", "client gone", e);
                            }
                        }
                    }
                });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The app context is set only if it isn't set already, so an existing setup is kept.
        if (AppContextProvider.getApplication() == null) {
            AppContextProvider.init(getApplication());
        }
        WnsGlobal.markStarted();
        // From here business pushes reach BizServantHolder.onReceive, which routes them to the
        // uin's servant or to the client.
        BusinessPushHandler.getInstance().listener = BizServantHolder.instance;
        // Each log-upload request the handler passes in starts a trace upload with that request's
        // fields.
        LogUploadHandler.getInstance().listener = (uin, req) -> TraceUploadTask.uploadTrace(req.traceId, req.server,
                req.startTime, req.endTime, req.mode, req.batchId, req.attachInfo);
        ProcessGuard.init();
        LinkedList<Long> history = RestartHistory.loadHistory();
        history.add(System.currentTimeMillis());
        // Only the last 10 starts are kept: with 10 stored, adding this one makes 11, and the
        // oldest is dropped.
        while (history.size() > 10) {
            history.removeFirst();
        }
        RestartHistory.saveHistory(history);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Android passes a null intent when it restarts a sticky service. Otherwise the starter
        // can choose the return value through the onStartCommandReturn extra, which defaults to
        // START_STICKY.
        return intent == null ? START_STICKY : intent.getIntExtra("onStartCommandReturn", START_STICKY);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder, so all clients share the state above.
        return binder;
    }
}
