/*
 * Owns the single WtLoginClient, built on a dedicated handler thread, and turns its listener
 * callbacks into task results. Each callback fills a RequestResult, SubmitResult or NotifyResult
 * and derives the same key the originating task gives from getTaskKey. It then passes the result
 * to completeTask, which removes that task from pendingTasks and calls its onComplete. The cancel
 * methods complete all pending login or register tasks at once with a fixed result.
 */
package com.tencent.wns.wtlogin;

import android.os.Handler;
import android.os.HandlerThread;

import com.tencent.base.AppContextProvider;
import com.tencent.base.debug.TimingLog;
import com.tencent.base.os.Native;
import com.tencent.base.util.StringUtil;
import com.tencent.wns.log.WnsLog;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.TicketInfo;
import com.tencent.wns.service.WnsGlobal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WFastLoginInfo;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.LogCallBack;
import oicq.wlogin_sdk.tools.RSACrypt;
import oicq.wlogin_sdk.tools.util;

import org.json.JSONObject;

/**
 * 发送和接收登录返回信息的辅助类，负责调用WTLogin具体操作
 */
public class WtLoginHelper implements WtLoginClient.Listener {
	// 单例
	private static volatile WtLoginHelper mInstance = null;

	// 调用WTLogin SDK的主要操作类
	private volatile WtLoginClient wtLogin;

	// 同步对象
	private volatile Object lock = new Object();

	// 调试信息保存
	private String lastLog = "{}";
	/**
	 * Installed into the SDK by initialize. Text logs go to WnsLog, while the latest JSON log
	 * replaces lastLog, and null is stored as {}.
	 */
	private LogCallBack logCallBack = new LogCallBack() {
		@Override
		public void OnLog(String en_txt) {
			WnsLog.d("WtLogin", en_txt);
		}

		@Override
		public void OnLog(String id, String en_txt) {
			WnsLog.d(id, en_txt);
		}

		@Override
		public void OnLog(JSONObject en) {
			if (en != null) {
				lastLog = en.toString();
			} else {
				lastLog = "{}";
			}
		}
	};

	// 请求等待队列
	HashMap<String, BaseTask> pendingTasks = new HashMap<String, BaseTask>();
	// 公共线程
	Handler handler;
	private HandlerThread handlerThread;

	/**
	 * 获取WtLoginHelper实例
	 * 
	 * @return
	 */
	public static WtLoginHelper getInstance() {
		// Double-checked locking on the volatile field; the first caller also blocks inside the
		// constructor until the client exists.
		if (mInstance == null) {
			synchronized (WtLoginHelper.class) {
				if (mInstance == null) {
					mInstance = new WtLoginHelper();
				}
			}
		}
		return mInstance;
	}

	public static WtLoginClient getWtLogin() {
		return getInstance().wtLogin;
	}

	private static TicketInfo createTicketFromFastLogin(WFastLoginInfo fastInfo) {
		TicketInfo ticketInfo = null;
		// A null input gives null. If encryption fails, the returned ticket still exists but its
		// a2 is left unset.
		if (fastInfo == null) {
		} else {
			ticketInfo = new TicketInfo();
			try {
				// The copy is encrypted with RSACrypt under the key util.get_cp_pubkey returns for
				// the configured appId, so fastInfo's own array is not handed to the encryptor.
				byte[] _outA1 = fastInfo._outA1.clone();
				byte[] key = util.get_cp_pubkey(AppContextProvider.getContext(),
						WnsGlobal.getClientInfo().appId,
						1L);
				RSACrypt lRSACrypt = new RSACrypt(AppContextProvider.getContext());
				_outA1 = lRSACrypt.EncryptData(key, _outA1);
				ticketInfo.a2 = _outA1;
			} catch (Exception e) {
				WnsLog.w("WtLogin", "createA2Ticket from WFastLoginInfo fail", e);
			}
		}

		return ticketInfo;
	}

	private static TicketInfo createTicketFromSigInfo(WUserSigInfo sigInfo) {
		// Never returns null; each ticket type the SDK does not return leaves its fields as the
		// TicketInfo constructor set them.
		TicketInfo ticketInfo = new TicketInfo();

		Ticket ticket = WtloginHelper
				.GetUserSigInfoTicket(sigInfo, 64);
		if (ticket != null) {
			ticketInfo.a2 = ticket._sig;
		}

		ticket = WtloginHelper.GetUserSigInfoTicket(
				sigInfo, 4096);
		if (ticket != null) {
			ticketInfo.skey = ticket._sig;
		}

		ticket = WtloginHelper.GetUserSigInfoTicket(
				sigInfo, 128);
		if (ticket != null) {
			ticketInfo.st = ticket._sig;
			ticketInfo.stKey = ticket._sig_key;
		}

		ticket = WtloginHelper.GetUserSigInfoTicket(
				sigInfo, 16384);
		if (ticket != null) {
			ticketInfo.openSigKey = ticket._sig_key;
			ticketInfo.openSig = ticket._sig;
		}

		ticket = WtloginHelper.GetUserSigInfoTicket(
				sigInfo, 32);
		if (ticket != null) {
			ticketInfo.stWeb = ticket._sig;
		}
		ticket = WtloginHelper.GetUserSigInfoTicket(
				sigInfo, 1048576);
		if (ticket != null) {
			ticketInfo.pskeyMap = ticket._pskey_map;
		}

		return ticketInfo;
	}

	public static AccountInfo buildUserInfo(final String account, final long appId) {
		AccountInfo account_info = null;
		// A null account gives null. If GetBasicUserInfo fails, only account and appId are filled.
		if (account == null) {
		} else {
			account_info = new AccountInfo();
			account_info.account = account;
			account_info.appId = appId;
	
			WloginSimpleInfo basicUserInfo = new WloginSimpleInfo();
			boolean hasBasicUserInfo = getInstance().getWtLogin().GetBasicUserInfo(
					account, basicUserInfo);
			if (hasBasicUserInfo == true) {
				account_info.uin = basicUserInfo._uin;
				account_info.age = basicUserInfo._age[0];
				account_info.gender = basicUserInfo._gender[0];
				account_info.faceId = StringUtil.decodeFace(basicUserInfo._face);
				account_info.nickName = StringUtil
						.decodeNickname(basicUserInfo._nick);
			} else {
				WnsLog.e("WtLogin", "获取用户基础信息失败...");
			}
		}

		return account_info;
	}

	@Override
	public void onTicketResult(String account, long sourceAppId,
			long appId, WUserSigInfo sigInfo, WFastLoginInfo fastInfo,
			byte[] picData, int resultCode, String detailResultMsg) {
		// 将结果映射到RequestResult
		RequestResult result = new RequestResult();
		result.resultCode = resultCode;
		result.accountInfo = (null == account) ? null : buildUserInfo(account,
				sourceAppId);

		// Tickets come from the fast-login data when it is present, otherwise from sigInfo.
		if (fastInfo == null) {
			result.ticket = createTicketFromSigInfo(sigInfo);
		} else {
			result.ticket = createTicketFromFastLogin(fastInfo);
		}

		result.message = detailResultMsg;

		// For result code 2 the picture is read back from the client, and its prompt bytes, when
		// present, replace the detail message.
		if (resultCode == 2) {
			result.pictureData = wtLogin.GetPictureData(account);
			byte[] sigs = getInstance().getWtLogin().GetPicturePrompt(
					account);
			// 验证码提示语
			if (sigs != null) {
				result.message = WtLoginClient.encode(sigs);
			}
		} else {
			result.pictureData = picData;
		}

		// The two ids are swapped before the key is built. With sourceAppId A and appId B the key
		// is Login#A#B, which matches a WtLoginTask whose appId is A and subAppId is B.
		long subAppId = appId;
		appId = sourceAppId;
		sourceAppId = subAppId;
		String taskKey = WtLoginTask.buildTaskKey(appId, sourceAppId);
		completeTask(taskKey, result);
	}

	@Override
	public void onSubmitEvent(int cmd, int subNo, int resultCode,
			String phoneNum, int appid, int subAppid, long uin,
			byte[] password, String detailResultMsg) {
		// 将结果映射到SubmitResult
		SubmitResult result = new SubmitResult();
		result.status = 0;
		result.resultCode = resultCode;
		result.subNo = subNo;
		result.cmd = cmd;
		result.phoneNum = phoneNum;
		result.appId = appid;
		result.subAppId = subAppid;
		result.uin = uin;
		result.password = password;
		result.sig = null;
		result.message = detailResultMsg;
		result.userData = null;

		// Completes the RegisterTask whose action equals this command, so cmd 240 completes
		// Register#240.
		String taskKey = RegisterTask.getRegisterKey(cmd);
		completeTask(taskKey, result);
	}

	@Override
	public void onNotifyEvent(int cmd, String account, byte[] regToken,
			byte[] sig, long appid, int subAppid, byte[][] userData) {
		// 将结果映射NotifyResult
		NotifyResult result = new NotifyResult();
		result.resultCode = subAppid;
		result.cmd = cmd;
		result.account = account;
		result.regToken = regToken;
		result.sig = sig;
		result.appId = appid;
		result.userData = userData;

		String taskKey = NotifyKey.build(cmd);
		completeTask(taskKey, result);
	}

	/**
	 * 取消等待结果的登录请求
	 */
	@Override
	public void cancelLoginTasks() {
		// 将结果映射到RequestResult
		synchronized (this) {
			// Keys are collected first because completeTask removes entries from pendingTasks,
			// which would break an iteration still running over it. The monitor is reentrant, so
			// completeTask's own synchronized block does not block here.
			ArrayList<String> list = new ArrayList<String>();
			for (Map.Entry<String, BaseTask> entry : pendingTasks.entrySet()) {
				if (entry.getValue() instanceof WtLoginTask) {
					list.add(entry.getKey());
				}
			}

			// One result with code 512 is shared by every cancelled login task.
			RequestResult result = new RequestResult();
			result.resultCode = 512;

			for (String taskID : list) {
				completeTask(taskID, result);
			}
		}
	}

	/**
	 * 取消等待注册请求
	 */
	@Override
	public void cancelRegisterTasks(int code) {
		synchronized (this) {
			ArrayList<String> list = new ArrayList<String>();
			for (Map.Entry<String, BaseTask> entry : pendingTasks.entrySet()) {
				if (entry.getValue() instanceof RegisterTask) {
					list.add(entry.getKey());
				}
			}

			// Only status is set, to the caller's code, and the same object goes to every
			// cancelled register task.
			SubmitResult result = new SubmitResult();
			result.status = code;
			
			for (String taskID : list) {
				completeTask(taskID, result);
			}
		}
	}
	
	public static void setTestHost(String host) {
		if (host == null) {
			getInstance().getWtLogin().SetTestHost(0, null);
		} else {
			getInstance().getWtLogin().SetTestHost(1, host);
		}
	}

	public static TicketInfo getLocalTicket(String uin) {
		// Reads the locally stored signatures for the fixed appId 549000910, the same value
		// WtLoginTask uses as its default sourceAppId.
		return createTicketFromSigInfo(getInstance().getWtLogin().GetLocalSig(
				uin, 549000910L));
	}

	/**
	 * 获取最近的调试信息
	 * 
	 * @return
	 */
	public String getLastLog() {
		return (lastLog == null) ? "{}" : lastLog;
	}

	/**
	 * 单例模式，构造函数仅在内部调用
	 */
	private WtLoginHelper() {
		initialize();
	}

	/**
	 * 初始化，构建WtLoginClient对象和公共操作线程
	 */
	private void initialize() {
		// The SDK log level and log callback are set here, so they are in place before the client
		// is created.
		util.LOG_LEVEL = 1;
		util.LCB = logCallBack;

		if (handlerThread == null) {
			handlerThread = new HandlerThread("Wns.WtLogin.Helper");
		}
		if (!handlerThread.isAlive()) {
			handlerThread.start();
		}
		handler = new Handler(handlerThread.getLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				long st = System.currentTimeMillis();
				synchronized (lock) {
					// Native libraries are loaded and the client is built on the helper thread,
					// with this helper as its listener; notifyAll then wakes the constructor
					// waiting below.
					Native.loadLibrary("wtecdh", "txlib");
					wtLogin = new WtLoginClient(AppContextProvider.getContext(),
							WtLoginHelper.this);
					wtLogin.SetListener(wtLogin);
					synchronized (lock) {
						lock.notifyAll();
					}
				}

				TimingLog.record("helper init="
						+ (System.currentTimeMillis() - st));
			}
		});

		// 等待公共线程完成WtLoginClient的构建
		synchronized (lock) {
			// The null check runs while holding lock, and the helper thread assigns wtLogin under
			// the same lock, so the wake-up cannot be missed. The loop also repeats after spurious
			// wake-ups and after interrupts, which are ignored.
			while (wtLogin == null) {
				try {
					lock.wait();
				} catch (InterruptedException ex) {
				}
			}
		}
	}

	/**
	 * 回调的时候调用
	 * 
	 * @param taskID
	 * @param result
	 */
	private void completeTask(String taskID, RequestResult result) {
		BaseTask task = null;
		synchronized (this) {
			// Removal under the monitor means a task gets a result at most once through this
			// method, even when a callback and a cancel overlap; an unknown key does nothing.
			task = pendingTasks.remove(taskID);
		}

		if (task != null) {
			task.onComplete(result);
		}
	}
}
