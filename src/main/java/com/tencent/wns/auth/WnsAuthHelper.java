/*
 * Runs a WtLogin-based login instead of a session request. authenticate validates the uin and the
 * network, wraps the request fields in a WtLoginTask and starts it. The task's callback turns the
 * RequestResult into a WnsAuthResultBuilder result for the remote caller, registers the account,
 * and on failure calls onAuthFinished. After each completion, reportWtLogin may queue a timing
 * report through ProtocolManager and flush it. The class extends AuthHandler directly, so it uses
 * neither the session send helpers nor AuthManager records.
 */
package com.tencent.wns.auth;

import android.os.RemoteException;

import com.tencent.base.debug.TimingLog;
import com.tencent.base.os.info.NetworkInfo2;
import com.tencent.wns.report.ProtocolManager;
import com.tencent.wns.report.ProtocolMessage;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.auth.AuthRequest;
import com.tencent.wns.ipc.auth.WnsAuthResultBuilder;
import com.tencent.wns.log.WnsLog;
import com.tencent.wns.service.BizServantHolder;
import com.tencent.wns.wtlogin.RequestCallback;
import com.tencent.wns.wtlogin.RequestResult;
import com.tencent.wns.wtlogin.WtLoginHelper;
import com.tencent.wns.wtlogin.WtLoginTask;

public final class WnsAuthHelper extends AuthHandler {
    private static final String TAG = "WnsAuthHelper";
    private static final AuthHandler instance = new WnsAuthHelper();

    /**
     * Only actions 102, 103, 105 and 112 produce a report, each mapped to its command name; a null
     * result, a 519 result or any other action sends nothing.
     */
    static void reportWtLogin(WtLoginTask task, RequestResult result, long startTime, long endTime) {
        if (result == null || result.resultCode == 519) {
            return;
        }
        String command;
        String detail;
        switch (task.action) {
            case 102:
                command = "wns.internal.login.wt.refresh";
                // For 102 and 103 the detail puts the account in braces, e.g. {10001}, before
                // WtLogin's last log.
                detail = "{" + task.account + "}, " + WtLoginHelper.getInstance().getLastLog();
                break;
            case 103:
                command = "wns.internal.login.wt.qq";
                detail = "{" + task.account + "}, " + WtLoginHelper.getInstance().getLastLog();
                break;
            case 105:
            case 112:
                command = "wns.internal.login.wt";
                detail = WtLoginHelper.getInstance().getLastLog();
                break;
            default:
                return;
        }
        WnsLog.debug(TAG, "WTLOGIN-DETAIL: " + detail);
        // Durations below 1 ms or above 3600000 ms (one hour) are replaced; for example, 850 is
        // sent as 850, while 0 or 4000000 is sent as 1234567.
        long timeCost = endTime - startTime;
        // implausible durations are reported with a marker value
        long reportedCost = timeCost < 1L || timeCost > 3600000L ? 1234567L : timeCost;
        ProtocolMessage message = ProtocolManager.getInstance().newMessage();
        // The account, command, cost, result code and detail fill their keys; the remaining keys
        // get fixed zero or placeholder values.
        message.put(9, task.account);
        message.put(10, command);
        message.put(12, Long.valueOf(reportedCost));
        message.put(11, Integer.valueOf(result.resultCode));
        message.put(17, detail);
        message.put(13, Integer.valueOf(0));
        message.put(14, Integer.valueOf(0));
        message.put(15, "N/A");
        message.put(16, "0");
        message.put(18, Integer.valueOf(0));
        ProtocolManager.getInstance().add(message);
        // The message is added, then immediate is set and flush is called on the same
        // ProtocolManager instance.
        ProtocolManager.getInstance().immediate = true;
        ProtocolManager.getInstance().flush();
    }

    @Override // com.tencent.wns.auth.AuthHandler
    public final int authenticate(AuthRequest authRequest, final RemoteCallback remoteCallback) throws RemoteException {
        // Quick-login data replaces the uin with the account WtLogin extracts from it, before the
        // uin is validated.
        if (authRequest.getQuickLoginData() != null) {
            String userAccountFromQuickLoginResultData = WtLoginHelper.getWtLogin().getUserAccountFromQuickLoginResultData(authRequest.getQuickLoginData());
            WnsLog.warn(TAG, "getUserAccountFromQuickLoginResultData, uin = " + userAccountFromQuickLoginResultData);
            authRequest.setUin(userAccountFromQuickLoginResultData);
        }
        WnsLog.warn(TAG, "WnsAuthHelper auth.args=" + authRequest);
        // 522 and 519 are sent directly without onAuthFinished, and -1 tells the caller that
        // nothing was started.
        if (authRequest == null || authRequest.getUin() == null || authRequest.getUin().length() <= 0) {
            WnsAuthResultBuilder authResultBuilder = new WnsAuthResultBuilder();
            authResultBuilder.set(522);
            if (remoteCallback != null) {
                remoteCallback.onResult(authResultBuilder.build());
            }
            return -1;
        } else if (!NetworkInfo2.isNetworkAvailable()) {
            WnsAuthResultBuilder authResultBuilder = new WnsAuthResultBuilder();
            authResultBuilder.set(519);
            if (remoteCallback != null) {
                remoteCallback.onResult(authResultBuilder.build());
            }
            return -1;
        } else {
            try {
                // All request fields, including the quick-login data, go into the task; startTime
                // is set before start so that the callback can measure the duration.
                final WtLoginTask wtLoginTask = new WtLoginTask(authRequest.getUin(), authRequest.getAction(), authRequest.getParam(), authRequest.getSourceAppId(), authRequest.getAppId(), authRequest.getSubAppId(), authRequest.getQuickLoginData());
                wtLoginTask.startTime = System.currentTimeMillis();
                WnsLog.info(TAG, "BEGIN Auth => " + wtLoginTask);
                wtLoginTask.callback = new RequestCallback() { // from class: com.tencent.wns.auth.WnsAuthHelper.1
                    @Override // com.tencent.wns.wtlogin.RequestCallback
                    public final void onComplete(WtLoginTask task, RequestResult result) {
                        long startTime = task.startTime;
                        long currentTimeMillis = System.currentTimeMillis();
                        WnsLog.info(TAG, "END Auth => " + task.getSummary() + " => " + result + ", timeCost = " + (currentTimeMillis - startTime));
                        if (remoteCallback != null) {
                            try {
                                WnsAuthResultBuilder resultBuilder = new WnsAuthResultBuilder();
                                AccountInfo accountInfo = null;
                                // A null result yields only code 525, with no account, ticket or
                                // picture.
                                if (result != null) {
                                    accountInfo = result.accountInfo;
                                    resultBuilder.set(result.resultCode);
                                    resultBuilder.set(result.message);
                                    resultBuilder.set(accountInfo);
                                    resultBuilder.set(result.ticket);
                                    resultBuilder.set(result.pictureData);
                                } else {
                                    resultBuilder.set(525);
                                }
                                if (accountInfo != null) {
                                    BizServantHolder.instance.setAccountInfo(accountInfo.uin, accountInfo.account);
                                }
                                TimingLog.log("auth callback from server now");
                                remoteCallback.onResult(resultBuilder.build());
                                // onAuthFinished runs after the reply when the result is null or
                                // its code is non-zero, with 10000 as the uin when no account info
                                // came back; a successful login skips it.
                                if (result == null || result.resultCode != 0) {
                                    WnsAuthHelper.this.onAuthFinished(accountInfo != null ? accountInfo.uin : 10000L);
                                }
                            } catch (RemoteException e) {
                                // the remote caller is gone; nothing left to notify
                            }
                        }
                        // Reporting runs after the callback handling, even when remoteCallback is
                        // null or onResult threw.
                        WnsAuthHelper.reportWtLogin(task, result, startTime, currentTimeMillis);
                    }
                };
                wtLoginTask.start();
                return 0;
            } catch (Exception e) {
                // Any exception while building or starting the task is rethrown as an Error, which
                // catch blocks for Exception do not catch.
                throw new Error(e);
            }
        }
    }

    /**
     * Returns the shared instance; per-login state lives in the task and its callback.
     */
    public static AuthHandler getInstance() {
        return instance;
    }
}
