/*
 * Runs one registration step against the shared WtLoginClient, chosen by the numeric action, and
 * reports its outcome to the task's onComplete. The task key is built from the action, so
 * WtLoginHelper.onSubmitEvent finds the pending task when the SDK reports the same command number.
 * A step that returns 0x00000101 is left pending for that callback, and any other code is
 * delivered at once as a SubmitResult.
 */
package com.tencent.wns.wtlogin;

import oicq.wlogin_sdk.request.WUserSigInfo;

/**
 * 调用WtLoginClient进行注册帐号的操作类
 */
public final class RegisterTask extends BaseTask {

	// 发送请求的类型
	public int action;
	
	// 预设的注册账号类型或其他标记
	private int regType;
	
	// 预设的注册账号信息
	private String accountName;
	
	// 预设国家码
	private String countryCode;
	
	// 预设验证码
	private String verifyCode;
	
	// 预设应用版本
	private int appVersion;
	
	// 预设登录平台
	private int platform;
	
	// 预设性别
	private int sex;
	
	// 预设昵称
	private String nickname;
	
	// 预设密码
	private String password;
	
	// 预设手机验证码
	private String smsCode;

	/**
	 * Builds the key shared by a task and its callback: action 240 gives Register#240, so tasks
	 * with the same action share one key.
	 */
	public static String getRegisterKey(int cmd) {
		StringBuilder sb = new StringBuilder();
		sb.append("Register#");
		sb.append(cmd);
		return sb.toString();
	}

	public RegisterTask(
			String account, long appId, int action, int regType,
			String accountName, String countryCode, String verifyCode, 
			int appVersion, int platform, int sex, String nickname,
			String password, String smsCode) {
		this.account = account;
		this.appId = appId;
		
		this.action = action;
		
		this.regType = regType;
		this.accountName = accountName;
		this.countryCode = countryCode;
		this.verifyCode = verifyCode;
		this.appVersion = appVersion; 
		this.platform = platform;
		this.sex = sex;
		this.nickname = nickname;
		this.password = password;
		this.smsCode = smsCode;
	}

	/**
	 * Leaves action at 0, which run treats as unknown and answers with 522.
	 */
	public RegisterTask() {
	}

	@Override
	public String getTaskKey() {
		return getRegisterKey(this.action);
	}

	@Override
	public void run() {
		int rspCode;
		int action = this.action;
		WtLoginClient wtLogin = WtLoginHelper.getWtLogin();
		long appid = appId;

		switch (action) {
		case 200:
			// Reads the account field, not accountName, and it must be non-null here; getBytes
			// encodes it in the platform default charset.
			String name = this.account;
			int regType = this.regType;
			rspCode = WtLoginClient.toResultCode(wtLogin
					.RegQueryAccount(regType, name.getBytes(), appid, new WUserSigInfo()));
			break;
		case 210:
			// No SDK call is made, so the default code is reported directly unless it equals
			// 0x00000101.
			rspCode = WtLoginClient.getDefaultCode();
			break;
		case 220:
			// 请求服务器重新发送短信验证码
			rspCode = WtLoginClient.toResultCode(wtLogin
					.RegRequestServerResendMsg(new WUserSigInfo()));
			break;
		case 230:
			// 请求服务器重新发送短信验证码
			rspCode = WtLoginClient.toResultCode(wtLogin
					.RegRequestServerResendMsg(new WUserSigInfo()));
			break;
		case 240:
			// 提交短信验证码到服务器
			rspCode = WtLoginClient.toResultCode(wtLogin
					.RegSubmitMsgChk(smsCode.getBytes(), new WUserSigInfo()));
			break;
		case 250:
			// nickname, password and smsCode must all be non-null before this step.
			rspCode = WtLoginClient.toResultCode(wtLogin.RegGetAccount(
					nickname.getBytes(), password.getBytes(), smsCode.getBytes(),
					null, this.regType, new WUserSigInfo()));
			break;
		default:
			rspCode = 522;
			break;
		}
		if (rspCode != 0x00000101) {
			// 将错误码映射到SubmitResult
			RequestResult result = new SubmitResult();
			result.resultCode = rspCode;

			// 通知结果
			onComplete(result);
		}
	}
}
