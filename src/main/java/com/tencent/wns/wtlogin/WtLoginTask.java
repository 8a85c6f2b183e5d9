/*
 * Carries out one login action against the shared WtLoginClient and reports the outcome through
 * onComplete. The key from getTaskKey, Login#appId#subAppId, is the one
 * WtLoginHelper.onTicketResult rebuilds, so SDK callbacks reach the right pending task. Actions
 * that hand off to later work return 0x00000101 and are completed afterwards, and every other code
 * is reported at once. Action 103 goes through the account library and WtLoginTaskCallback before
 * a token login.
 */
package com.tencent.wns.wtlogin;

import android.content.Intent;

import com.tencent.base.AppContextProvider;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.wns.log.WnsLog;
import com.tencent.wns.service.WnsGlobal;

import java.util.List;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;

/**
 * 调用WtLoginClient的具体操作
 */
public final class WtLoginTask extends BaseTask {

	// 发送的指令
	public int action;
	
	// 由哪个App生成的指令
	private long sourceAppId = 549000910L;

	// 额外的数据
	public Object extra;
	
	/**
	 * Picture-check answer, sent only by action 105; toString shows only whether it is set.
	 */
	private byte[] param;

	private Intent intent;
	
	public static String buildTaskKey(long appId, long subAppId) {
		StringBuilder sb = new StringBuilder();
		sb.append("Login#").append(appId).append("#").append(subAppId);
		return sb.toString();
	}

	long subAppId;

	public WtLoginTask() {
	}

	/**
	 * 构建一个登录请求
	 */
	public WtLoginTask(String account, int action, byte[] param,
			long sourceAppId, long appId, long subAppId, Intent intent) {
		this.account = account;
		this.action = action;
		this.sourceAppId = sourceAppId;
		this.param = param;
		this.intent = intent;

		// 刷新验证码和校验验证码使用固定的appId和subAppId
		if (this.action == 106) {
			this.appId = 0;
			// 0xFFFFFFFE is an int literal, so subAppId becomes -2 and the key is Login#0#-2;
			// 0xFFFFFFFF below likewise gives -1 and Login#0#-1.
			this.subAppId = 0xFFFFFFFE;
		} else if (this.action == 105) {
			this.appId = 0;
			this.subAppId = 0xFFFFFFFF;
		} else {
			this.appId = appId;
			this.subAppId = subAppId;
		}
	}

	@Override
	public void run() {
		int rspCode;
		int action = this.action;
		WtLoginClient wtLogin = WtLoginHelper.getWtLogin();
		switch (action) {
		case 103:
			// 通过账号库异步登录，结果由WtLoginTaskCallback处理
			AccountLogin.AccountLoginTask accountLoginTask = new AccountLogin.AccountLoginTask();
			WnsLog.i("WtBaseTask", "task begin " + this);
			accountLoginTask.context = AppContextProvider.getContext();
			// The cast keeps only the low 32 bits; the default 549000910 fits an int unchanged.
			accountLoginTask.appId = (int) sourceAppId;
			accountLoginTask.account = account;
			accountLoginTask.callback = new WtLoginTaskCallback(this);
			TaskExecutor.getExecutor().execute(accountLoginTask);
			// The result arrives later through the token login started by WtLoginTaskCallback, so
			// nothing is reported here.
			rspCode = 0x00000101;
			break;
		case 102:
			int sigMap = 0x90E0;
			
			WUserSigInfo tmp_sig_info = new WUserSigInfo();
			
			final List<String> domains = WnsGlobal.getDomains();
			if (null != domains) {
				WtLoginClient.fillUserSigInfo(tmp_sig_info);
				// 0x100000 equals 1048576, the ticket type that createTicketFromSigInfo reads into
				// pskeyMap; it is requested only when domains are configured.
				sigMap |= 0x100000;
			}
			rspCode = WtLoginClient.toResultCode(wtLogin
					.GetStWithoutPasswd(account, sourceAppId, appId,
							-1L, sigMap, subAppId, null,
							tmp_sig_info, null, null));
			break;
		case 105:
			// Re-assigns the values the constructor already fixed, so getTaskKey stays the same.
			this.appId = 0;
			this.subAppId = 0xFFFFFFFF;
			rspCode = WtLoginClient.toResultCode(wtLogin
					.CheckPictureAndGetSt(
							account, param, new WUserSigInfo()));
			break;
		case 106:
			this.appId = 0;
			this.subAppId = 0xFFFFFFFE;
			rspCode = WtLoginClient.toResultCode(wtLogin
					.RefreshPictureData(account, null));
			break;
		case 107:
			rspCode = WtLoginClient.toResultCode(wtLogin
					.GetStWithoutPasswd(account, sourceAppId, 715019303L,
							-1L,
							16576,
							subAppId, null, new WUserSigInfo(), null, null));
			break;
		case 104:
			WUserSigInfo userSigInfo = wtLogin.GetLocalSig(account, appId);
			// The local signature is pushed through the client's result notification, so the task
			// completes through the listener path rather than here.
			wtLogin.notifyTicketResult(account, appId, subAppId, userSigInfo, null, 0, null);
			rspCode = 0x00000101;
			break;
		case 112:
			long appid = appId;
			long subAppid = subAppId;
			Intent data = intent;
			// The listener is reset to the client before the quick-login result is handed over.
			wtLogin.SetListener(wtLogin);
			WtloginHelper.QuickLoginParam nl = new WtloginHelper.QuickLoginParam();
			nl.appid = appid;
			nl.subAppid = subAppid;
			nl.sigMap = 0x90E0;
			
			List<String> domains2 = WnsGlobal.getDomains();
			if (null != domains2) {
				nl.sigMap |= 0x100000;
				nl.userSigInfo._domains.addAll(domains2);
			}
			
			rspCode = WtLoginClient.toResultCode(wtLogin.onQuickLoginActivityResultData(nl, data));
			break;
		default:
			rspCode = 522;
			break;
		}

		if (rspCode != 0x00000101) {
			// 将错误码映射到RequestResult
			RequestResult result = new RequestResult();
			result.resultCode = rspCode;

			// 通知结果
			onComplete(result);
		}
	}

	@Override
	public String getTaskKey() {
		String key = WtLoginTask.buildTaskKey(this.appId, this.subAppId);
		return key;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("WtLoginTask [");
		sb.append("action=").append(this.action).append(", ");
		sb.append("sourceAppId=").append(this.sourceAppId).append(",");
		sb.append("appId=").append(this.appId).append(", ");
		sb.append("subAppId=").append(this.subAppId).append(", ");
		sb.append("param=").append((null == param) ? "<NULL>" : "<OK>").append(", ");
		sb.append("extra=").append(this.extra);
		sb.append("]");
		return sb.toString();
	}
}
