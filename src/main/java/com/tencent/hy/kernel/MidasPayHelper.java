/*
 * Starts in-app coin purchases, through the Midas pay SDK or, in plugin mode, through the
 * PayActivity web page. A static paying flag stops payWithCallback from launching a second SDK
 * payment. The SDK result callback, the login-needed callback, or any ConnectionEvent clears that
 * flag. Both SDK paths build an APMidasGameRequest, choose an offer id by app flavour, and fill
 * shared identity fields through fillCommonParams. They optionally switch the SDK to its test
 * environment, then call init before launchPay. pay uses a default callback that refreshes the
 * balance through the gift service.
 */
package com.tencent.hy.kernel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.notification.NotificationObserver;
import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.report.ReportBuilder;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.utils.NetworkStatus;
import com.tencent.hy.common.utils.UiUtil;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.NetworkMonitor;
import com.tencent.hy.kernel.account.AccountManager;
import com.tencent.hy.kernel.net.ConnectionEvent;
import com.tencent.hy.module.activity.OperaActivityUtil;
import com.tencent.hy.module.room.gift.GiftService;
import com.tencent.hy.module.setting.DebugSettings;
import com.tencent.hyodcommon.AppConfig;
import com.tencent.hy.MainApplication;
import com.tencent.huayang.R;
import com.tencent.midas.api.APMidasPayAPI;
import com.tencent.midas.api.APMidasResponse;
import com.tencent.midas.api.IAPMidasPayCallBack;
import com.tencent.midas.api.request.APMidasGameRequest;

public final class MidasPayHelper {
	
	/**
	 * In SDK mode this runs only when the result code is 0. In plugin mode it runs whenever
	 * PayActivity is destroyed, whatever the outcome.
	 */
	public interface PayCallback {
		void onSuccess();
	}
	
	// 防止重复支付
	private static boolean paying = false;
	// 收到连接事件时重置支付状态
	private static final NotificationObserver<ConnectionEvent> loginListener = new NotificationObserver<ConnectionEvent>() {
		@Override
		public void onNotify(ConnectionEvent msg) {
			paying = false;
		}
	};
	// 默认回调：支付成功后查询余额
	public static PayCallback balanceRefreshCallback;
	static {
		// Runs once at class load, so the observer stays registered for the life of the process.
		NotificationCenter.DefaultCenter.getInstance().register(ConnectionEvent.class, loginListener);
		balanceRefreshCallback = new PayCallback() {
			@Override
			public void onSuccess() {
				GiftService giftService = (GiftService) ServiceRegistry.getInstance().get("gift_service");
				if (giftService == null) {
					// A missing gift service is reported instead of querying, so the balance is
					// not refreshed.
					new ReportBuilder().setModule("Pay").setAction("query_balance").putString("res1", "gift service empty").report();
				} else {
					giftService.queryTBalance();
				}
			}
		};
	}
	
	// 统一 PF
	public static final String huyuPf = String.format("huyu_m-2001-html5-2011-%s", "hyandroid");
	/**
	 * The two platform strings differ only in their flavour prefix. payWithOffer swaps the
	 * trailing "hyandroid" for a caller-supplied package name.
	 */
	public static final String qqPf = String.format("qq_m_qq-2001-html5-2011-%s", "hyandroid");
	
	
	/**
	 * The return value tells whether a payment UI was launched, not whether the payment succeeded.
	 */
	public static boolean pay(Activity activity, int payCount) {
		return payWithCallback(activity, payCount, balanceRefreshCallback);
	}
	
	/**
	 * Plugin mode skips both the network check and the paying guard and always returns true. SDK
	 * mode returns false when the network is unreachable or a payment is already in flight.
	 */
	public static boolean payWithCallback(final Activity activity, final int payCount, final PayCallback callback) {
		final Context appContext = activity.getApplicationContext();
		
		boolean bSuccess = false;
		
		// 插件模式使用 PayActivity 网页支付，否则使用米大支付
		if (MainApplication.getInstance().isPluginApp) {
			PayActivity.start(activity, payCount, callback);
			bSuccess = true;
		} else {
			//创建支付回调结果 IAPMidasPayCallBack 的实例
			IAPMidasPayCallBack m = new IAPMidasPayCallBack(){
				// Clears paying before calling back, so a new payment may start once the SDK
				// reports. Both branches report the same charge fields, but nothing is reported
				// when callback is null.
				public void MidasPayCallBack(APMidasResponse res)
				{
					Logger2.info("Pay", "resultCode:" + res.resultCode);
					Logger2.info("Pay", "resultMsg:" + res.resultMsg);
					Logger2.info("Pay", "realSaveNum:" + res.realSaveNum);
					Logger2.info("Pay", "payChannel:" + res.payChannel);
					Logger2.info("Pay", "payState:" + res.payState);
					Logger2.info("Pay", "provideState:" + res.provideState);
					
					paying = false;
					
					if (callback != null) {
						if (0 == res.resultCode) {
							callback.onSuccess();
							
							// Active info is cleared only after a successful charge.
							OperaActivityUtil.clearActiveInfo(appContext);
							
							new DataReporter.ActionBuilder()
								.setAction("charge")
								.putString("result", String.valueOf(res.resultCode))
								.putString("res1", res.getResultMsg())
								.putString("res2", String.valueOf(res.getPayChannel()))
								.putString("res3", String.valueOf(res.payState))
								.putString("res4", String.valueOf(res.provideState))
								.report();
						} else {
							//充值失败
							new DataReporter.ActionBuilder()
								.setAction("charge")
								.putString("result", String.valueOf(res.resultCode))
								.putString("res1", res.getResultMsg())
								.putString("res2", String.valueOf(res.getPayChannel()))
								.putString("res3", String.valueOf(res.payState))
								.putString("res4", String.valueOf(res.provideState))
								.report();
						}
					}
				}

				public void MidasPayNeedLogin()
				{
					paying = false;
				}
			};
			
			final NetworkStatus networkStatus = NetworkMonitor.getNetworkStatus();
			if (networkStatus == NetworkStatus.NotReachable) {
				// 网络不可用，不去请求服务器，报错
				UiUtil.showToast("请检查网络连接", false);
				bSuccess = false;
			} else {
				// This guard stops repeat taps from opening a second SDK payment page while one is
				// open.
				if (paying) {
					bSuccess = false;
				} else {
					//创建虚拟充值请求 APIAPMidasGameRequest
					APMidasGameRequest mRequest = new APMidasGameRequest();

					// 创建 APIAPMidasGameRequest 需要的通用参数
					if (AppConfig.getInstance().isQqApp) {
						mRequest.offerId = "YOUR_MIDAS_OFFER_ID_QQ";// 应用在米大的ID，必填
					} else {
						mRequest.offerId = "YOUR_MIDAS_OFFER_ID";// 应用在米大的ID，必填
					}
					
					fillCommonParams(mRequest);
					
					// The coin count is sent as a decimal string, so 600 becomes "600".
					mRequest.saveValue = String.valueOf(payCount);// 充值的游戏币数量，必填
					mRequest.resId = R.drawable.ic_launcher;
					mRequest.isCanChange = true;

					//沙箱环境
					if (DebugSettings.isSandbox()) {
						// Sandbox settings are applied before init and launchPay so that both use
						// the test environment.
						APMidasPayAPI.setEnv("test");
						APMidasPayAPI.setLogEnable(true);
					}

					//使用登录态参数来初始化支付环境
					APMidasPayAPI.init(activity, mRequest);

					//拉起支付服务页面
					APMidasPayAPI.launchPay(activity, mRequest, m);
					
					// The flag is set only after launchPay returns. If launchPay throws, paying
					// stays false.
					paying = true;
					bSuccess = true;
				}
			}
		}
		
		return bSuccess;
	}
	
	/**
	 * 使用指定 offerId 拉起米大支付，offerId 为空时使用默认值
	 */
	public static boolean payWithOffer(final Activity activity, final int payCount, final boolean isCanChange, 
			String defaultOffer, final String openpkg, final IAPMidasPayCallBack iapMidasPayCallBack) {
		// Unlike payWithCallback, this neither reads nor sets the paying flag. The caller's SDK
		// callback receives the result directly.
		boolean bSuccess = false;
		final NetworkStatus networkStatus = NetworkMonitor.getNetworkStatus();
		if (networkStatus == NetworkStatus.NotReachable) {
			UiUtil.showToast("请检查网络连接", false);
		} else {
			// A null or empty offer falls back to the flavour's default id.
			if (TextUtils.isEmpty(defaultOffer)) {
				// 应用在米大的ID，必填
				if (AppConfig.getInstance().isQqApp) {
					defaultOffer = "YOUR_MIDAS_OFFER_ID_QQ";
				} else {
					defaultOffer = "YOUR_MIDAS_OFFER_ID";
				}
			}
			
			APMidasGameRequest mRequest = new APMidasGameRequest();// 创建虚拟充值请求
			mRequest.offerId = defaultOffer;// 应用在米大的ID，必填【默认offerId】
			fillCommonParams(mRequest);
			
			mRequest.saveValue = String.valueOf(payCount);// 充值的游戏币数量，必填
			mRequest.resId = R.drawable.ic_launcher;
			mRequest.isCanChange = isCanChange;
			
			// This must run after fillCommonParams, which has already set the default pf, so the
			// override wins. For example, openpkg "abc" in the QQ flavour gives
			// "qq_m_qq-2001-html5-2011-abc".
			if(!TextUtils.isEmpty(openpkg)) {
				if (AppConfig.getInstance().isQqApp) {
					mRequest.pf = String.format("qq_m_qq-2001-html5-2011-%s", openpkg);
				} else {
					mRequest.pf = String.format("huyu_m-2001-html5-2011-%s", openpkg);
				}
			}
			
			// 沙箱环境
			if (DebugSettings.isSandbox()) {
				APMidasPayAPI.setEnv("test");
				APMidasPayAPI.setLogEnable(true);
			}
			
			// 使用登录态参数来初始化支付环境
			APMidasPayAPI.init(activity, mRequest);
			
			Logger2.info("Pay", "PFA : pf = %s", mRequest.pf);
			
			// 拉起支付服务页面
			APMidasPayAPI.launchPay(activity, mRequest, iapMidasPayCallBack);
			bSuccess = true;
		}

		return bSuccess;
	}
	
	/**
	 * Sets zone, pf, key, account type and identity fields on the request. Callers set the offer
	 * id first and any pf override afterwards.
	 */
	private static void fillCommonParams(final APMidasGameRequest request) {
		request.zoneId = "1";// 区服id，必填
		
		if (AppConfig.getInstance().isQqApp) {
			request.pf = qqPf;// pf信息，必填
		} else {
			request.pf = huyuPf;// pf信息，必填
		}

		request.pfKey = "pfKey";// 登陆态校验密钥，必填
		
		request.acctType = "common";// 支付平台类型

        // 有 openId 时使用 openId 登录态，否则使用 uin/skey 登录态
        if(AccountManager.getInstance().openId != null){
            // When the account has an openId, it is sent with fixed key and session values.
            request.openId = String.valueOf(AccountManager.getInstance().openId);// 用户身份ID
            request.openKey = "openkey";
            request.sessionType = "st_dummy";// 用户会话类型
            request.sessionId = "hy_gameid";// 用户会话id
        }else{
            // Without an openId, the uin is the identity and the skey bytes become the key, turned
            // into a String with the platform default charset. A null skey leaves openKey at the
            // request's default.
            request.openId = String.valueOf(AccountManager.getInstance().getUin());
            // skey 以底层字节序列转成的 string 传递
            final byte[] skey = AccountManager.getInstance().getSkeyBytes();
            if(skey != null) {
                request.openKey = new String(skey);
            }
            request.sessionType = "skey";
            request.sessionId = "uin";
        }
	}
	
}
