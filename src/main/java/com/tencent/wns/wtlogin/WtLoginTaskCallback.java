/*
 * Continues an action 103 login once the account library answers. It stores extraData on the task,
 * then starts a token login with the task's account and ids. The login gets the library's name,
 * token and token key, or nulls when no account came back.
 */
package com.tencent.wns.wtlogin;

import com.tencent.wns.log.WnsLog;

/**
 * 账号库返回事件回调
 */
final class WtLoginTaskCallback implements AccountLogin.AccountLoginCallback {

	/**
	 * 发起登录请求的WtLoginTask
	 */
	final WtLoginTask task;

	/**
	 * 构造
	 * 
	 * @param t
	 */
	WtLoginTaskCallback(WtLoginTask t) {
		task = t;
	}

	/**
	 * 完成
	 * 
	 * @param account
	 *            登录用户的Account
	 * @param extraData
	 *            其他数据
	 */
	@Override
	public void onResult(AccountLogin.AccountLoginResult account, String extraData) {
		WnsLog.i("WtBaseTask", "task begin complete ,account="
				+ account + ", extraData=" + extraData);
		// 赋值extra属性
		task.extra = extraData;

		if (account == null) {
			WtLoginHelper.getWtLogin().loginWithToken(task.account,
					task.appId, task.subAppId, null, null, null);
		} else {
			WtLoginHelper.getWtLogin().loginWithToken(task.account,
					task.appId, task.subAppId, account.name, account.token,
					account.tokenKey);
		}
	}

}
