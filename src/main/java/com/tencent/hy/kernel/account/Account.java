/*
 * Drives the user login sequence and undoes it on logout. A ticket login through the login helper
 * (loginWithIntent or loginWithLocalTicket) reports back through onLoginResult. On success that
 * method exchanges tickets on a worker thread, and TicketChangeListener.onLoginSuccess stores the
 * session keys in AccountManager and calls connectProxyAndLogin. That method either asks the
 * directory service for proxy addresses, which come back through onPullIpList or
 * onPullIpListFailed and re-enter it on a new thread, or connects to the known addresses and sends
 * the proxy login request. The reply arrives in onPacket and ends in onLoginComplete, which
 * registers the per-user services. Message 100 on a main-looper handler bounds the proxy step to
 * 30 seconds, and sessionState, proxyClient and proxyAddresses are shared by these steps across
 * main, worker and callback threads.
 */
package com.tencent.hy.kernel.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.hy.MainApplication;
import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.event.LoginResultEvent;
import com.tencent.hy.common.event.LogoutEvent;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.ReportSink;
import com.tencent.hy.common.report.DataReporter.ActionBuilder;
import com.tencent.hy.common.report.HuayangReporter;
import com.tencent.hy.common.report.ReportBuilder;
import com.tencent.hy.common.service.AppServiceRegistry;
import com.tencent.hy.common.service.ListenerList;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.update.UpdateManager;
import com.tencent.hy.common.utils.BytesUtils;
import com.tencent.hy.common.utils.DirType;
import com.tencent.hy.common.utils.LogUploadChecker;
import com.tencent.hy.common.utils.LogUploader;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.UiUtil;
import com.tencent.hy.kernel.cs.CsDispatcher;
import com.tencent.hy.kernel.cs.ProxyHolder;
import com.tencent.hy.kernel.cs.wns.A2AuthWnsTask;
import com.tencent.hy.kernel.cs.wns.ErrorListener;
import com.tencent.hy.kernel.cs.wns.WnsQueue;
import com.tencent.hy.kernel.cs.wns.WnsResponseListener;
import com.tencent.hy.kernel.login.common.HexUtils;
import com.tencent.hy.kernel.login.common.HexUtils.LoginDataBase;
import com.tencent.hy.kernel.login.common.HexUtils.LoginDataSimple;
import com.tencent.hy.kernel.login.common.LoginCallback;
import com.tencent.hy.kernel.login.task.TicketExchangeTask;
import com.tencent.hy.kernel.login.task.WnsPushLoginTask;
import com.tencent.hy.kernel.net.ChannelManager;
import com.tencent.hy.kernel.net.Packet;
import com.tencent.hy.kernel.net.ProxyServer;
import com.tencent.hy.module.badge.BadgeManager;
import com.tencent.hy.module.liveroom.service.LiveRoomService;
import com.tencent.hy.module.room.AnchorService;
import com.tencent.hy.module.room.chat.ChatterService;
import com.tencent.hy.module.room.gift.GiftService;
import com.tencent.hy.module.roomaction.RoomActionService;
import com.tencent.hy.module.visit.VisitListService;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.pb.ProtocalAccessComm;
import com.tencent.pb.ProtocalDirInterface;
import com.tencent.proxy.ProtocolProxy;
import com.tencent.pushsvr.ProtocolPushSvr;
import com.tencent.qt.framework.fs.DirectoryManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WloginLastLoginInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.sharemem.WloginLoginInfo;

/**
 * Serves three roles: callback for the login helper (wired in the constructor), listener on the
 * proxy connection (added in connectProxyAndLogin, which routes packets to onPacket), and verify
 * callback of every ProxyServer it creates.
 */
public final class Account extends ListenerList<Object>
  implements LoginManager.PictureListener, LoginManager.LoginCallback, ProxyServer.VerifyCallback
{
  /**
   * Public and not final; the nested classes and every log call in this class use it as the log
   * tag.
   */
  public static String TAG = "Account";
  /**
   * Receives onLoginResult and onLoginError. Both notify methods iterate over a clone, so a
   * listener may add or remove listeners during its callback.
   */
  public ArrayList<AccountListener> listeners = new ArrayList<>();
  /**
   * Holds the current uin and signature info that the login and logout paths read and reset. Its
   * callback is pointed at this Account by the constructor.
   */
  public LoginManager accountManager = new LoginManager();
  private int accountState = 0;
  public Context context;
  /**
   * Message 100 is the proxy-login timeout. connectProxyAndLogin posts it with a 30000 ms delay,
   * and it is removed when a 12544 packet arrives, when every address fails to connect, or in the
   * offline path of onLoginResult. Message 101 only logs a warning.
   */
  Handler handler = new Handler(Looper.getMainLooper())
  {
    @Override
    public final void handleMessage(Message message)
    {
      super.handleMessage(message);
      switch (message.what)
      {
      case 100:
      {
        Logger2.error(Account.TAG, "handleMessage() LOGIN TIMEOUT");
        // Closing and nulling the client makes the next connectProxyAndLogin build a new
        // ProxyServer instead of reusing the timed-out one.
        if (Account.this.proxyClient != null)
        {
          Account.this.proxyClient.closeProxy();
          Account.this.proxyClient = null;
        }
        // Clears any further pending copies of the timeout so the failure is reported once for
        // this expiry.
        Account.this.handler.removeMessages(100);
        ReportSink beaconReporter = (ReportSink)ServiceRegistry.getInstance().get("beacon_report");
        if (beaconReporter != null) {
          beaconReporter.report("LoginResult", false);
        }
        List<Object> copy = new ArrayList<>();
        copy.addAll(Account.this.items);
        for (Object item : copy) {}
        // The failure goes out three ways: to listeners with -1, as a LoginResultEvent with result
        // -6 and type -1, and in the login report under step "proxy". Reading userInfo.uin relies
        // on userInfo having been set by createUserInfo or the ticket exchange first.
        Account.this.notifyLoginError(-1, "登录代理超时");
        NotificationCenter.Impl.getInstance().post(new LoginResultEvent(String.valueOf(Account.this.userInfo.uin), -6, -1, "登录代理超时"));
        Account.this.reportLoginResult("proxy", -6, "登录代理超时");
        break;
      }
      case 101:
      {
        Logger2.warn(Account.TAG, "enablePush timeout!");
        break;
      }
      default:
        break;
      }
    }
  };
  public String lastUin;
  /**
   * Base for elapsedTime. startLoginReport resets it, and so does onPictureChecked for every type
   * except 2.
   */
  long loginStartTime;
  /**
   * Created lazily on the first successful ticket login in onLoginResult, then reused for later
   * logins together with ticketListener.
   */
  TicketExchangeTask loginHelper;
  /**
   * The current proxy connection. connectProxyAndLogin and the offline path reuse it when set, and
   * the timeout handler drops it.
   */
  ProxyServer proxyClient;
  /**
   * Set to 0 by the constructor and again when command 12545 arrives with subcommand 4.
   */
  int proxyState;
  /**
   * Filled by onPullIpList or onPullIpListFailed and cleared by logout. A non-empty list makes
   * connectProxyAndLogin connect directly, and also makes both pull callbacks ignore later
   * results.
   */
  List<ProxyAddress> proxyAddresses;
  /**
   * One record per login attempt. The res3 to res8 fields collect elapsed milliseconds at each
   * milestone until reportLoginResult sends the record and starts a new "relogin" one.
   */
  ActionBuilder reporter = new ActionBuilder().setAction("client_login").putString("type", "default");
  int retryCount = 0;
  /**
   * SESSION_STATE_NONE after construction, SESSION_STATE_INITIALIZED after logout, and
   * SESSION_STATE_AUTHORIZED after the first proxy login reply reaches onLoginComplete.
   */
  public SessionState sessionState;
  /**
   * One-shot flag that needsLogin reads and clears.
   */
  public boolean skipLoginCheck;
  TicketChangeListener ticketListener;
  public UserProfile userInfo;
  
  /**
   * The callback must be set before any login call so helper results reach onLoginResult and
   * onLoginCode.
   */
  public Account()
  {
    this.accountManager.callback = this;
    this.sessionState = SessionState.SESSION_STATE_NONE;
    this.proxyState = 0;
    this.proxyAddresses = new ArrayList<>();
  }
  
  /**
   * Returns milliseconds since loginStartTime as a decimal string; a start at 1000 with the clock
   * at 3500 gives "2500".
   */
  private String elapsedTime()
  {
    return String.valueOf(System.currentTimeMillis() - this.loginStartTime);
  }
  
  /**
   * Stored by TicketChangeListener.onLoginSuccess from the exchanged login data.
   */
  public static byte[] getSessionKey()
  {
    return AccountManager.getInstance().sessionKey;
  }
  
  public static byte[] getSkey()
  {
    return AccountManager.getInstance().getSkey();
  }
  
  /**
   * Replaces the whole report builder, so any fields not yet sent with the old one are dropped.
   */
  private void startLoginReport(String type)
  {
    this.loginStartTime = System.currentTimeMillis();
    this.reporter = new ActionBuilder().setAction("client_login").putString("type", type);
  }
  
  /**
   * Fills result, timestr, res1 (step) and res2 (error), then sends. A call with step "proxy" and
   * result -6 sends result="-6", res1="proxy". It then starts a fresh "relogin" record so later
   * milestones, such as a reconnect, land in a new report.
   */
  private void reportLoginResult(String step, int result, String error)
  {
    if (this.reporter == null)
    {
      new ReportBuilder().setOpername(TAG).setAction("report_login_complete_but_reporter_is_null").report();
    }
    else
    {
      Logger2.info(TAG, String.format("login finish:step=%s result=%d error=%s", step, Integer.valueOf(result), error));
      this.reporter.putString("result", String.valueOf(result)).putString("timestr", elapsedTime()).putString("res1", step).putString("res2", error).report();
      startLoginReport("relogin");
    }
  }
  
  /**
   * Returns true only when the helper answers -1001, which this code treats as a login in progress
   * whose outcome comes through onLoginResult. Any other answer is sent as a "wtlogin" failure and
   * returns false. A negative uin from the intent returns false with nothing reported.
   */
  public final boolean loginWithIntent(Intent intent)
  {
    boolean started = false;
    BuglyLog.i(TAG, "login with intent");
    long uin = LoginManager.getQuickLoginUin(intent);
    Logger2.info(TAG, "login uin:" + uin);
    if (uin >= 0L)
    {
      // Sets the crash and analytics user id before the helper is called, so failures of this
      // attempt carry the uin.
      createUserInfo(String.valueOf(uin));
      setCrashUserId(String.valueOf(uin));
      startLoginReport("normal_login");
      int ret = this.accountManager.helper.onQuickLoginActivityResultData(LoginManager.buildQuickLoginParam(), intent);
      Logger2.info("QTWtLoginHelper", "onQuickLoginActivityResultData, ret:" + ret);
      if (ret != -1001)
      {
        this.accountManager.helper.SetListener(null);
        BuglyLog.i(TAG, "WtloginHelper onQuickLoginActivityResultData ret == " + ret);
        reportLoginResult("wtlogin", ret, "login with Intent");
        Logger2.error(TAG, "wtlogin with Intent fail:" + ret);
      }
      else
      {
        started = true;
      }
    }
    return started;
  }
  
  /**
   * The uin argument only names userInfo and the crash reports. The login itself uses the helper's
   * last-login account. Returns false when there is no such account, its name is empty, or
   * GetLocalTicket with 64 returns null. Otherwise it returns true only when GetStWithoutPasswd
   * answers -1001.
   */
  public final boolean loginWithLocalTicket(String uin)
  {
    createUserInfo(String.valueOf(uin));
    setCrashUserId(String.valueOf(uin));
    startLoginReport("normal_login");
    LoginManager loginManager = this.accountManager;
    WloginLastLoginInfo lastLoginInfo = loginManager.helper.GetLastLoginInfo();
    if ((lastLoginInfo != null) && (!TextUtils.isEmpty(lastLoginInfo.mAccount)) && (loginManager.helper.GetLocalTicket(lastLoginInfo.mAccount, LoginManager.appId, 64) != null))
    {
      int ret = loginManager.helper.GetStWithoutPasswd(lastLoginInfo.mAccount, LoginManager.appId, LoginManager.appId, 1L, LoginManager.sigMap, new WUserSigInfo());
      Logger2.info("QTWtLoginHelper", "loginWithLocalSigInfo, ret:" + ret);
      if (ret == -1001) {
        return true;
      }
    }
    return false;
  }
  
  /**
   * Always replaces userInfo. A non-numeric uin such as "abc" is stored as 0 and sent as a
   * user_account_format_error report.
   */
  private void createUserInfo(String uin)
  {
    this.userInfo = new UserProfile();
    try
    {
      this.userInfo.uin = Long.valueOf(uin);
    }
    catch (NumberFormatException e)
    {
      this.userInfo.uin = 0L;
      new ActionBuilder().setAction("user_account_format_error").putString("res1", e.toString()).putString("res2", uin).report();
      Logger2.error(TAG, "user_account_format_error:" + uin);
    }
  }
  
  /**
   * Pushes the uin to both crash reporters, the beacon reporter and HuayangReporter. The beacon
   * mark "LoginElapse" started here is closed in onReceiveProxyLogin on a successful reply. A
   * non-numeric uin leaves the log upload target at 0.
   */
  private static void setCrashUserId(String uin)
  {
    CrashReport.setUserId(ServiceRegistry.getInstance().context, uin);
    com.tencent.bugly.crashreport.CrashReport.setUserId(uin);
    ReportSink beaconReporter = (ReportSink)ServiceRegistry.getInstance().get("beacon_report");
    if (beaconReporter != null)
    {
      beaconReporter.setUid(uin);
      beaconReporter.report("StartLogin", true);
      beaconReporter.mark("LoginElapse", true);
    }
    HuayangReporter.getInstance().uid = uin;
    long uinValue = 0L;
    try
    {
      uinValue = Long.parseLong(uin);
    }
    catch (NumberFormatException e) {}
    LogUploader.setTargetId(uinValue);
    LogUploadChecker.setTargetId(uinValue);
  }
  
  /**
   * The network part (addresses, channel proxy, proxy server, user service) is torn down on every
   * call. The helper data and per-user services are torn down only when sessionState is not
   * already SESSION_STATE_INITIALIZED, so a second logout repeats just the network part.
   */
  public final void logout()
  {
    Logger2.verbose(TAG, "logout");
    // Emptying the list makes the next connectProxyAndLogin pull a new address list from the
    // directory service.
    this.proxyAddresses.clear();
    ((ChannelManager)ServiceRegistry.getInstance().get("channelmanager_service")).setProxyServer(null);
    ProxyServer proxyServer = (ProxyServer)AppServiceRegistry.getInstance().get("proxyserver_service");
    AppServiceRegistry.getInstance().put("proxyserver_service", null);
    if (proxyServer != null)
    {
      proxyServer.keepAlive = null;
      // The listener list, which includes this Account, is cleared while holding ProxyServer.lock,
      // before the connection is closed.
      synchronized (ProxyServer.lock)
      {
        if (proxyServer.listeners != null) {
          proxyServer.listeners.clear();
        }
      }
      proxyServer.closeProxy();
    }
    UserInfoService userInfoService = (UserInfoService)ServiceRegistry.getInstance().get("user_service");
    if (userInfoService != null)
    {
      userInfoService.clear();
      ServiceRegistry.getInstance().put("user_service", null);
    }
    if (this.sessionState != SessionState.SESSION_STATE_INITIALIZED)
    {
      this.sessionState = SessionState.SESSION_STATE_INITIALIZED;
      LoginManager loginManager = this.accountManager;
      BuglyLog.i("QTWtLoginHelper", "logout " + loginManager.uin);
      // A uin of 0 means no account is set, so ClearUserLoginData is skipped for it.
      if (loginManager.uin > 0L)
      {
        loginManager.helper.ClearUserLoginData("" + loginManager.uin, LoginManager.appId);
        Logger2.info("QTWtLoginHelper", "ClearUserLoginData: " + loginManager.uin);
      }
      // Also clears every account the helper still lists, each with its own appid, not only the
      // current uin.
      List<WloginLoginInfo> loginInfos = loginManager.helper.GetAllLoginInfo();
      if ((loginInfos != null) && (!loginInfos.isEmpty()))
      {
        for (WloginLoginInfo loginInfo : loginInfos)
        {
          Logger2.info("QTWtLoginHelper", "logout ClearUserLogin DataloginInfo.mAccount == " + loginInfo.mAccount);
          BuglyLog.i("QTWtLoginHelper", "logout ClearUserLogin DataloginInfo.mAccount == " + loginInfo.mAccount);
          loginManager.helper.ClearUserLoginData(loginInfo.mAccount, loginInfo.mAppid);
        }
      }
      loginManager.uin = 0L;
      // Each service that onLoginComplete creates is cleared here and its registry slot is set to
      // null.
      RoomActionService roomActionService = (RoomActionService)ServiceRegistry.getInstance().get("roomaction_service");
      if (roomActionService != null)
      {
        roomActionService.clear();
        ServiceRegistry.getInstance().put("roomaction_service", null);
      }
      ChatterService chatterService = (ChatterService)ServiceRegistry.getInstance().get("chatter_service");
      if (chatterService != null)
      {
        chatterService.clear();
        ServiceRegistry.getInstance().put("chatter_service", null);
      }
      BadgeManager badgeManager = (BadgeManager)ServiceRegistry.getInstance().get("level_info_service");
      if (badgeManager != null)
      {
        badgeManager.reset();
        badgeManager.unregisterChatterListener();
        // Besides reset, the badge manager holds a chatter listener, a command-86 dispatcher
        // registration and two notification listeners, all undone here.
        CsDispatcher.getInstance().unregister(86, badgeManager);
        NotificationCenter.Impl.getInstance().unregister(badgeManager.anchorListener);
        NotificationCenter.Impl.getInstance().unregister(badgeManager.roomChangeListener);
        ServiceRegistry.getInstance().put("level_info_service", null);
      }
      AnchorService anchorService = (AnchorService)AppServiceRegistry.getInstance().get("anchor_service");
      if (anchorService != null)
      {
        anchorService.clear();
        ServiceRegistry.getInstance().put("anchor_service", null);
      }
      GiftService giftService = (GiftService)AppServiceRegistry.getInstance().get("gift_service");
      if (giftService != null)
      {
        giftService.clear();
        ServiceRegistry.getInstance().put("gift_service", null);
      }
      if ((VisitListService)AppServiceRegistry.getInstance().get("visit_list") != null) {
        ServiceRegistry.getInstance().put("visit_list", null);
      }
      LiveRoomService liveRoomService = (LiveRoomService)AppServiceRegistry.getInstance().get("liveroom_service");
      if (liveRoomService != null)
      {
        liveRoomService.clear();
        ServiceRegistry.getInstance().put("liveroom_service", null);
      }
      NotificationCenter.Impl.getInstance().post(new LogoutEvent());
      // Clears the shared proxy that onLoginComplete set, after the LogoutEvent is posted.
      ProxyHolder.getInstance().setProxy(null);
    }
  }
  
  /**
   * Reads exactly two keys, so keys must hold at least two entries. Returns a two-element array,
   * in which a missing key gives a null element. Returns null when the root directory path is
   * null, the file is absent or not a regular file, or reading fails.
   */
  private static String[] readCacheConfig(String fileName, String[] keys)
  {
    int i = 0;
    String dirPath = ((DirectoryManager)ServiceRegistry.getInstance().get("dir")).getDirPath(DirType.root.value());
    if (dirPath == null)
    {
      Logger2.warn(TAG, "file system not created properly!");
    }
    else
    {
      String path = new StringBuffer(dirPath).append(File.separator).append(fileName).toString();
      File file = new File(path);
      if ((file.exists()) && (file.isFile()))
      {
        Properties properties = new Properties();
        String[] values = new String[2];
        try (FileInputStream in = new FileInputStream(file))
        {
          properties.load(in);
          for (; i < 2; i++) {
            values[i] = properties.getProperty(keys[i], null);
          }
          return values;
        }
        catch (FileNotFoundException e) {}
        catch (IOException e) {}
      }
    }
    return null;
  }
  
  /**
   * Returns null unless both proxy_host and proxy_port are present and the port parses; a stored
   * "8000" gives port 8000. The file is written by onLoginComplete after the first proxy login.
   */
  private static ProxyAddress loadLastCacheHost()
  {
    ProxyAddress address = null;
    String[] values = readCacheConfig("last_cache_hosts.cfg", new String[] { "proxy_host", "proxy_port" });
    if ((values != null) && (values[0] != null) && (values[1] != null)) {
      try
      {
        address = new ProxyAddress(values[0], Integer.parseInt(values[1]));
      }
      catch (Exception e)
      {
        Logger2.error(TAG, "");
      }
    }
    return address;
  }
  
  /**
   * Runs on worker threads started by the pull callbacks and the ticket exchange, and on the
   * caller's thread from onVerifyResult. Session key and id must already be in AccountManager,
   * since they are passed to the proxy before connecting.
   */
  private void connectProxyAndLogin()
  {
    if (this.proxyAddresses.size() != 0)
    {
      Logger2.verbose(TAG, new StringBuilder("connectProxyAndLogin ").append(this.proxyClient == null ? "new" : "cover").toString());
      this.reporter.putString("res7", elapsedTime());
      // Each call restarts the single 30-second timeout. That timeout covers every address tried
      // in this call, not each one separately.
      this.handler.removeMessages(100);
      ProxyServer proxyServer;
      // A new ProxyServer gets this Account as its verify callback; an existing one is reused with
      // its earlier settings.
      if (this.proxyClient == null)
      {
        proxyServer = new ProxyServer();
        proxyServer.verifyCallback = this;
      }
      else
      {
        proxyServer = this.proxyClient;
      }
      ServiceRegistry.getInstance().put("proxyserver_service", proxyServer);
      this.proxyClient = proxyServer;
      ChannelManager channelManager = (ChannelManager)ServiceRegistry.getInstance().get("channelmanager_service");
      if (channelManager != null) {
        channelManager.setProxyServer(this.proxyClient);
      }
      byte[] sessionKey = AccountManager.getInstance().sessionKey;
      proxyServer.setSessionKey(AccountManager.getInstance().sessionId, sessionKey, this.accountManager.uin);
      // Works on a copy of the list. The copy can be empty only if another thread, such as logout,
      // cleared proxyAddresses after the size check. In that case AppConfig.fallbackHost on port
      // 8000 is used.
      final List<ProxyAddress> addresses = new ArrayList<>(this.proxyAddresses);
      if (addresses.isEmpty())
      {
        com.tencent.bugly.crashreport.CrashReport.postCatchedException(new Exception("没有拉到iplist，使用默认地址"));
        addresses.add(new ProxyAddress(AppConfig.fallbackHost, 8000));
      }
      Logger2.verbose(TAG, "mNetAddress.size():%d", Integer.valueOf(this.proxyAddresses.size()));
      for (int k = 0; k < addresses.size(); k++)
      {
        ProxyAddress address = addresses.get(k);
        int port = address.port;
        String host = address.host;
        Logger2.verbose(TAG, "index:%d proxy: ip = %s, port= %d", Integer.valueOf(k), host, Integer.valueOf(port));
      }
      this.handler.sendEmptyMessageDelayed(100, 30000L);
      proxyServer.addListener(this);
      // The machine code is always 32 bytes: the default-charset bytes of AppConfig.extraInfo
      // followed by zeros. Those bytes must not exceed 32, or arraycopy throws
      // IndexOutOfBoundsException.
      byte[] machineCode = new byte[32];
      String deviceId = AppConfig.extraInfo;
      if (deviceId != null) {
        System.arraycopy(deviceId.getBytes(), 0, machineCode, 0, deviceId.getBytes().length);
      }
      ByteStringMicro machineCodeBytes = ByteStringMicro.copyFrom(machineCode);
      int i = 0;
      // Addresses are tried in order, each with a 5000 ms connect timeout. The first connect that
      // works sends the login request and returns. Its reply comes back through onPacket as
      // command 12544 with subcommand 1.
      while (i < addresses.size())
      {
        ProxyAddress address = addresses.get(i);
        try
        {
          proxyServer.connect(address.host, address.port, 5000);
          this.reporter.putString("res8", elapsedTime());
          ProtocolProxy.SLoginReq loginReq = new ProtocolProxy.SLoginReq();
          // The cast keeps only the low 32 bits of the uin.
          loginReq.uin.set((int)this.accountManager.uin);
          loginReq.machinecode.set(machineCodeBytes);
          Logger2.info(TAG, "login machinecode=" + machineCodeBytes.toStringUtf8() + "  deviceid=" + deviceId);
          proxyServer.send(loginReq.toByteArray(), 12544, 1);
          return;
        }
        catch (IOException e)
        {
          final String error = e.toString();
          Logger2.error(TAG, error);
          // Only the last address's failure ends the attempt: the timeout is cancelled and the
          // failure is posted to the main thread with result -2 and the address list. Earlier
          // failures are only reported before the next address is tried.
          if (i == addresses.size() - 1)
          {
            this.handler.removeMessages(100);
            this.handler.post(new Runnable()
            {
              @Override
              public final void run()
              {
                ReportSink beaconReporter = (ReportSink)ServiceRegistry.getInstance().get("beacon_report");
                if (beaconReporter != null) {
                  beaconReporter.report("LoginResult", false);
                }
                Account.this.reportLoginResult("proxy", -2, String.format("%s; ipList=%s", error, addresses.toString()));
                List<Object> copy = new ArrayList<>();
                copy.addAll(Account.this.items);
                for (Object item : copy) {}
                Account.this.notifyLoginError(-1, "连接代理失败");
                NotificationCenter.Impl.getInstance().post(new LoginResultEvent(String.valueOf(Account.this.userInfo.uin), -6, -1, "连接代理失败"));
              }
            });
          }
          else
          {
            new ActionBuilder().setAction("connect_proxy_fail").putString("res1", "proxy").putString("res2", error).putString("timestr", elapsedTime()).report();
            com.tencent.bugly.crashreport.CrashReport.postCatchedException(new Exception("connect_proxy_fail_" + error));
          }
          i++;
        }
      }
      return;
    }
    // No proxy address yet: ask the directory service for the interface list first
    ProtocalDirInterface.GetInterfaceListProto request = new ProtocalDirInterface.GetInterfaceListProto();
    // Requests interface type 3 for room type 0 and client type 2; the reply below is filtered on
    // that same interface type.
    request.subcmd.set(1);
    ProtocalDirInterface.ReqGetInfSvrByType byType = new ProtocalDirInterface.ReqGetInfSvrByType();
    byType.inf_type.add(3);
    byType.room_type.set(0);
    byType.client_type.set(2);
    request.getInterfaceByTypeReq.set(byType);
    byte[] body = request.toByteArray();
    // Sent on the no-auth command, since no proxy session exists yet. The reply arrives in
    // onResponse, and a failure in onError.
    A2AuthWnsTask task = A2AuthWnsTask.obtain();
    task.cmd = "huayang.commproxy.noauth.0x4026_0x1";
    task.listener = new WnsResponseListener()
    {
      @Override
      public final void onResponse(String cmd, byte[] data)
      {
        Logger2.info("ipTest", "get ip list success!");
        Logger2.debug("ipTest", "on ip list request reply length = " + data.length);
        try
        {
          ProtocalDirInterface.GetInterfaceListProto response = new ProtocalDirInterface.GetInterfaceListProto();
          response.mergeFrom(data);
          int result = response.result.get();
          int subCmd = response.subcmd.get();
          List<Integer> ips = new ArrayList<>();
          List<Integer> ports = new ArrayList<>();
          Logger2.info("ipTest", "ip list : result = %d, subCmd = %d", result, subCmd);
          if (result == 0)
          {
            ProtocalDirInterface.RespGetInfSvrByType rspByType = response.getInterfaceByTypeRsp.get();
            int size = rspByType.inf_res.size();
            Logger2.info("ipTest", "size :%d", size);
            for (int k = 0; k < size; k++)
            {
              ProtocalAccessComm.InfSvrResult svrResult = rspByType.inf_res.get(k);
              if (svrResult.inf_type.get() == 3)
              {
                List<Integer> rspPorts = svrResult.inf_port.get();
                List<ProtocalAccessComm.InterfaceSvr> rspIps = svrResult.inf_svr.get();
                Logger2.info("ipTest", "rspports.size() :%d", rspPorts.size());
                Logger2.info("ipTest", "rspips.size() :%d", rspIps.size());
                // Pairs every port with every IP, port-major, so the two lists stay the same
                // length. Two ports and three IPs give six entries: port 1 with each IP, then port
                // 2 with each IP.
                for (int m = 0; m < rspPorts.size(); m++) {
                  for (int n = 0; n < rspIps.size(); n++)
                  {
                    Integer port = rspPorts.get(m);
                    Integer ip = rspIps.get(n).ip.get();
                    ports.add(port);
                    ips.add(ip);
                  }
                }
              }
            }
          }
          // With a non-zero result both lists are empty, so onPullIpList adds no address and
          // starts no connection.
          Account.this.onPullIpList(result, ips, ports);
        }
        catch (InvalidProtocolBufferMicroException e)
        {
          Logger2.logException(e);
          Logger2.debug("ipTest", "on ip list success, but parse bytes error ");
          Account.this.onPullIpListFailed();
        }
      }
    };
    task.errorListener = new ErrorListener()
    {
      @Override
      public final void onError(int errorCode)
      {
        Logger2.info("ipTest", "get ip list failed! errCode = " + errorCode);
        Account.this.onPullIpListFailed();
      }
    };
    // The task is recycled right after send.
    task.send(body).recycle();
  }
  
  /**
   * Handles three cases. Result 0 starts the ticket exchange on a new thread. Result -1000 with a
   * known last account sets up the proxy for offline use and returns early. Negative results are
   * reported and posted as an event. Every case except the offline return notifies listeners at
   * the end.
   */
  @Override
  public final void onLoginResult(String account, int result, String message)
  {
    Logger2.info(TAG, "onLoginWt:" + result);
    this.reporter.putString("res3", elapsedTime());
    if (result == 0)
    {
      this.accountManager.refreshSig();
      new Thread(new Runnable()
      {
        @Override
        public final void run()
        {
          // The same listener and task are reused across logins. Each success overwrites uin,
          // sessionKey, sessionId, ticket and token in the shared loginData.
          if (Account.this.loginHelper == null)
          {
            Account.this.ticketListener = new TicketChangeListener();
            Account.this.loginHelper = new TicketExchangeTask(Account.this.ticketListener);
          }
          LoginCallbackBase callback = Account.this.ticketListener;
          long uin = Account.this.accountManager.uin;
          WUserSigInfo sigInfo = Account.this.accountManager.userSigInfo;
          if (callback.loginData == null) {
            callback.loginData = new LoginDataSimple();
          }
          callback.loginData.uin = uin;
          callback.loginData.sessionKey = WtloginHelper.GetTicketSig(sigInfo, 128);
          callback.loginData.sessionId = WtloginHelper.GetTicketSigKey(sigInfo, 128);
          callback.loginData.ticket = WtloginHelper.GetTicketSig(sigInfo, 4096);
          callback.loginData.token = WtloginHelper.GetTicketSig(sigInfo, 64);
          // The web ticket, which the web pages take as clientkey (AppInfoUtils.buildRequestParams).
          AccountManager.getInstance().clientKeyBytes = WtloginHelper.GetTicketSig(sigInfo, 32);
          // Runs on this worker thread, and its outcome comes back through ticketListener's
          // onLoginSuccess or onLoginError.
          Account.this.loginHelper.run();
        }
      }).start();
    }
    else
    {
      if (-1000 == result)
      {
        ReportSink beaconReporter = (ReportSink)ServiceRegistry.getInstance().get("beacon_report");
        if (beaconReporter != null) {
          beaconReporter.report("LoginResult", false);
        }
        // The toast is shown only once a context has been assigned to this Account.
        if (this.context != null) {
          UiUtil.showToast("登录超时，请检查网络是否通畅！", true);
        }
        WloginLastLoginInfo lastLoginInfo = this.accountManager.helper.GetLastLoginInfo();
        if ((lastLoginInfo != null) && (lastLoginInfo.mAccount != null))
        {
          String lastAccount = lastLoginInfo.mAccount;
          long uin = 0L;
          try
          {
            // A non-numeric last account leaves AccountManager's uin at 0.
            uin = Long.parseLong(lastAccount);
          }
          catch (NumberFormatException e) {}
          AccountManager.getInstance().uin = uin;
          // Listeners are notified here because the return below skips the final notifyListeners.
          notifyListeners(account, result, message);
          // Timed out but a previous account exists: set up the proxy for offline use
          Logger2.info(TAG, "connectProxyWithOutNet");
          // Mirrors the setup in connectProxyAndLogin without connecting or starting a timeout, so
          // the proxy is registered but has no live connection yet.
          this.handler.removeMessages(100);
          ProxyServer proxyServer;
          if (this.proxyClient == null)
          {
            proxyServer = new ProxyServer();
            proxyServer.verifyCallback = this;
            this.proxyClient = proxyServer;
          }
          else
          {
            proxyServer = this.proxyClient;
          }
          ServiceRegistry.getInstance().put("proxyserver_service", proxyServer);
          ((ChannelManager)ServiceRegistry.getInstance().get("channelmanager_service")).setProxyServer(this.proxyClient);
          byte[] sessionKey = AccountManager.getInstance().sessionKey;
          proxyServer.setSessionKey(AccountManager.getInstance().sessionId, sessionKey, this.accountManager.uin);
          this.proxyClient.addListener(this);
          if (this.userInfo == null) {
            this.userInfo = new UserProfile();
          }
          this.userInfo.uin = this.accountManager.uin;
          // Passing fromProxy false leaves sessionState unchanged and skips the host cache write,
          // but still creates the services and posts a LoginResultEvent with type 1. It is
          // followed by a login-error notice with code 0.
          onLoginComplete(false, 0, 1, "");
          notifyLoginError(0, "");
          return;
        }
      }
      // A positive non-zero result reaches listeners only, with no report or event.
      if (result < 0)
      {
        reportLoginResult("wtlogin", result, message);
        NotificationCenter.Impl.getInstance().post(new LoginResultEvent(account, result, 0, message));
      }
    }
    notifyListeners(account, result, message);
  }
  
  /**
   * Result 0 takes a key and signature from the helper's sig info, saves both as hex strings in
   * AccountManager and in the "ODAccount" preferences, and apply writes them in the background.
   * Result -1000 restores the saved pair, but only when both values exist. Any other result calls
   * refreshSig.
   */
  @Override
  public final void onLoginCode(int result)
  {
    Logger2.info(TAG, "onODLoginWt:" + result);
    if (result == 0)
    {
      byte[] ticket = WtloginHelper.GetTicketSig(this.accountManager.sigInfo, 32768);
      String openId = BytesUtils.toHexString(WtloginHelper.GetTicketSigKey(this.accountManager.sigInfo, 32768));
      String openKey = BytesUtils.toHexString(ticket);
      AccountManager.getInstance().openId = openId;
      AccountManager.getInstance().openKey = openKey;
      SharedPreferences.Editor editor = MainApplication.getInstance().getApplicationContext().getSharedPreferences("ODAccount", Context.MODE_PRIVATE).edit();
      editor.putString("OPENID", openId);
      editor.putString("OPENKEY", openKey);
      editor.apply();
    }
    else if (-1000 == result)
    {
      SharedPreferences sharedPreferences = MainApplication.getInstance().getApplicationContext().getSharedPreferences("ODAccount", Context.MODE_PRIVATE);
      String openId = sharedPreferences.getString("OPENID", null);
      String openKey = sharedPreferences.getString("OPENKEY", null);
      if ((openId != null) && (openKey != null))
      {
        AccountManager.getInstance().openId = openId;
        AccountManager.getInstance().openKey = openKey;
      }
    }
    else
    {
      this.accountManager.refreshSig();
    }
  }
  
  /**
   * After a picture step of any type but 2, later elapsedTime values are measured from this
   * moment.
   */
  @Override
  public final void onPictureChecked(int type, String message, Bitmap bitmap)
  {
    if (type != 2) {
      this.loginStartTime = System.currentTimeMillis();
    }
  }
  
  @Override
  public final void onPictureRefreshed(Bitmap bitmap) {}
  
  /**
   * Returns true when the packet was handled here. Command 12544 is the proxy login reply, 12545
   * with subcommand 4 resets proxyState, 12546 is claimed whatever its subcommand, and 12803 with
   * subcommand 22 is a device-token report reply.
   */
  @Override
  public final boolean onPacket(Packet packet)
  {
    int devType = -1;
    boolean handled;
    switch (packet.command)
    {
    case 12544:
      handled = onReceiveProxyLogin(packet);
      break;
    case 12545:
      switch (packet.subCommand)
      {
      case 4:
        this.proxyState = 0;
        handled = true;
        return handled;
      default:
        handled = false;
        return handled;
      }
    case 12546:
    {
      int subCommand = packet.subCommand;
      handled = true;
      break;
    }
    // The device-token reply is only logged. If parsing fails, the defaults (result -1, uin 0,
    // empty token, type -1) are logged, and the packet still counts as handled.
    case 12803:
      if (packet.subCommand == 22)
      {
        Logger2.info("XGPushHelper", "pushtest token from svr response");
        long uin = 0L;
        int result = -1;
        String token = "";
        try
        {
          ProtocolPushSvr.ReportUserDeviceInfoRsp rsp = new ProtocolPushSvr.ReportUserDeviceInfoRsp();
          rsp.mergeFrom(packet.body);
          result = rsp.result.get();
          uin = rsp.user_id.get();
          token = rsp.dev_token.get();
          devType = rsp.dev_type.get();
        }
        catch (IOException e)
        {
          Logger2.info("XGPushHelper", "pushtest token to svr exception");
          e.printStackTrace();
        }
        Logger2.verbose("XGPushHelper", "pushtest result=" + result + " uin=" + uin + " token=" + token + " devtype=" + devType);
        Logger2.info(TAG, "Update token result:" + result);
        handled = true;
        break;
      }
      handled = false;
      break;
    default:
      handled = false;
      break;
    }
    return handled;
  }
  
  /**
   * Cancels the timeout before the subcommand check, so any 12544 packet stops it. Only subcommand
   * 1 is parsed and handled.
   */
  private boolean onReceiveProxyLogin(Packet packet)
  {
    this.handler.removeMessages(100);
    Logger2.info(TAG, "onReceiveProxyLogin subcmd=" + packet.subCommand);
    boolean handled;
    if (packet.subCommand == 1)
    {
      if (this.userInfo == null) {
        this.userInfo = new UserProfile();
      }
      this.userInfo.uin = this.accountManager.uin;
      // The state is captured before onLoginComplete moves it to AUTHORIZED. Listeners then get
      // notifyLoginError only when the session was NONE or INITIALIZED, not on a reconnect of an
      // authorized session.
      SessionState state = this.sessionState;
      ProtocolProxy.SLoginRsp loginRsp = new ProtocolProxy.SLoginRsp();
      try
      {
        loginRsp.mergeFrom(packet.body);
        int result = loginRsp.result.get();
        String errMsg = loginRsp.errMsg.get();
        Logger2.info(TAG, "onReceiveProxyLogin result=%d errMsg=%s", Integer.valueOf(result), errMsg);
        if (result == 0)
        {
          ReportSink beaconReporter = (ReportSink)ServiceRegistry.getInstance().get("beacon_report");
          if (beaconReporter != null)
          {
            beaconReporter.report("LoginResult", true);
            beaconReporter.mark("LoginElapse", false);
          }
          // Profile fields are copied only for result 0; a failed reply leaves the previous
          // values.
          this.userInfo.nickname = loginRsp.nickname.get();
          this.userInfo.score = loginRsp.score.get();
          this.userInfo.gender = Gender.valueOf(loginRsp.sex.get());
          this.userInfo.headLogoUrl = loginRsp.headlogo.get().toStringUtf8();
          this.userInfo.headTimestamp = loginRsp.headtimestamp.get();
        }
        else
        {
          ReportSink beaconReporter = (ReportSink)ServiceRegistry.getInstance().get("beacon_report");
          if (beaconReporter != null) {
            beaconReporter.report("LoginResult", false);
          }
        }
        // onLoginComplete runs for failure results too, receiving the server's result and message.
        reportLoginResult("proxy_svr", result, errMsg);
        onLoginComplete(true, result, 0, errMsg);
        if ((state == SessionState.SESSION_STATE_INITIALIZED) || (state == SessionState.SESSION_STATE_NONE))
        {
          List<Object> copy = new ArrayList<>();
          copy.addAll(this.items);
          for (Object item : copy) {}
          notifyLoginError(result, errMsg);
        }
        ((ChannelManager)ServiceRegistry.getInstance().get("channelmanager_service")).onConnected();
      }
      catch (InvalidProtocolBufferMicroException e)
      {
        Logger2.error(TAG, e.toString());
        Logger2.error(TAG, e.getStackTrace().toString());
        reportLoginResult("proxy", -3, e.toString());
        NotificationCenter.Impl.getInstance().post(new LoginResultEvent(String.valueOf(this.userInfo.uin), -3, 0, "后台非法应答"));
      }
      catch (Exception e)
      {
        String error = e.toString();
        Logger2.error(TAG, error);
        Logger2.error(TAG, e.getStackTrace().toString());
        reportLoginResult("proxy", -4, error);
        NotificationCenter.Impl.getInstance().post(new LoginResultEvent(String.valueOf(this.userInfo.uin), -4, 0, "客户端登录错误"));
      }
      handled = true;
    }
    else
    {
      handled = false;
    }
    return handled;
  }
  
  /**
   * Returns false when the session is authorized, or when a proxy client exists whose proxyHost is
   * null. Otherwise it returns true. A set skipLoginCheck is cleared and forces true once,
   * whatever the state.
   */
  public final boolean needsLogin()
  {
    boolean needsLogin = true;
    if (this.skipLoginCheck) {
      this.skipLoginCheck = false;
    } else if (this.sessionState.hasLogin()) {
      needsLogin = false;
    } else if ((this.proxyClient != null) && (this.proxyClient.proxyHost == null)) {
      needsLogin = false;
    }
    return needsLogin;
  }
  
  /**
   * A proxy reply on an already authorized session only refreshes the update uin, posts the event
   * and republishes the proxy. The first proxy reply sets AUTHORIZED, saves the proxy host and
   * port, and then falls through to service creation. Offline calls skip both proxy branches.
   */
  private void onLoginComplete(boolean fromProxy, int result, int type, String message)
  {
    if (fromProxy)
    {
      if (this.sessionState == SessionState.SESSION_STATE_AUTHORIZED)
      {
        if (!MainApplication.getInstance().isPluginApp) {
          UpdateManager.getInstance().setUin(this.userInfo.uin);
        }
        NotificationCenter.Impl.getInstance().post(new LoginResultEvent(String.valueOf(this.userInfo.uin), result, type, message));
        ProxyHolder.getInstance().setProxy(this.proxyClient);
        return;
      }
      this.sessionState = SessionState.SESSION_STATE_AUTHORIZED;
      // Remember the proxy that worked for the next start
      String host = this.proxyClient.proxyHost;
      int port = this.proxyClient.proxyPort;
      String[] keys = { "proxy_host", "proxy_port" };
      String[] values = { host, String.valueOf(port) };
      // The saved last_cache_hosts.cfg is what loadLastCacheHost reads when a later directory pull
      // fails; write errors are ignored.
      String dirPath = ((DirectoryManager)ServiceRegistry.getInstance().get("dir")).getDirPath(DirType.root.value());
      if (dirPath == null)
      {
        Logger2.warn(TAG, "file system not created properly!");
      }
      else
      {
        String path = new StringBuffer(dirPath).append(File.separator).append("last_cache_hosts.cfg").toString();
        Properties properties = new Properties();
        int i = 0;
        try (FileOutputStream out = new FileOutputStream(path))
        {
          for (; i < 2; i++) {
            properties.setProperty(keys[i], values[i]);
          }
          properties.store(out, null);
        }
        catch (FileNotFoundException e) {}
        catch (IOException e) {}
      }
    }
    // Each service is created only when its slot is empty, bound to the current proxyClient, so
    // services that already exist keep the client they were built with.
    if ((UserInfoService)ServiceRegistry.getInstance().get("user_service") == null)
    {
      UserInfoService userInfoService = new UserInfoService(this.proxyClient);
      ServiceRegistry.getInstance().put("user_service", userInfoService);
    }
    if ((RoomActionService)AppServiceRegistry.getInstance().get("roomaction_service") == null)
    {
      RoomActionService roomActionService = new RoomActionService(this.proxyClient);
      ServiceRegistry.getInstance().put("roomaction_service", roomActionService);
    }
    if ((ChatterService)ServiceRegistry.getInstance().get("chatter_service") == null)
    {
      ChatterService chatterService = new ChatterService(this.proxyClient);
      ServiceRegistry.getInstance().put("chatter_service", chatterService);
    }
    if ((BadgeManager)ServiceRegistry.getInstance().get("level_info_service") == null)
    {
      BadgeManager badgeManager = new BadgeManager();
      ServiceRegistry.getInstance().put("level_info_service", badgeManager);
    }
    if ((AnchorService)AppServiceRegistry.getInstance().get("anchor_service") == null)
    {
      AnchorService anchorService = new AnchorService(this.proxyClient);
      ServiceRegistry.getInstance().put("anchor_service", anchorService);
    }
    if ((GiftService)AppServiceRegistry.getInstance().get("gift_service") == null)
    {
      GiftService giftService = new GiftService(this.proxyClient);
      ServiceRegistry.getInstance().put("gift_service", giftService);
    }
    if ((VisitListService)ServiceRegistry.getInstance().get("visit_list") == null)
    {
      VisitListService visitListService = new VisitListService(ServiceRegistry.getInstance().context);
      visitListService.init();
      ServiceRegistry.getInstance().put("visit_list", visitListService);
    }
    if ((LiveRoomService)AppServiceRegistry.getInstance().get("liveroom_service") == null)
    {
      LiveRoomService liveRoomService = new LiveRoomService(this.proxyClient);
      ServiceRegistry.getInstance().put("liveroom_service", liveRoomService);
    }
    if (!MainApplication.getInstance().isPluginApp) {
      UpdateManager.getInstance().setUin(this.userInfo.uin);
    }
    NotificationCenter.Impl.getInstance().post(new LoginResultEvent(String.valueOf(this.userInfo.uin), result, type, message));
    ProxyHolder.getInstance().setProxy(this.proxyClient);
  }
  
  /**
   * A non-zero verify result closes the current report with -5, resets the clock, and reconnects
   * on the calling thread using the existing addresses.
   */
  @Override
  public final void onVerifyResult(int result)
  {
    if (result != 0)
    {
      if (this.reporter != null) {
        reportLoginResult("relogin", -5, "");
      }
      startLoginReport("relogin");
      connectProxyAndLogin();
    }
  }
  
  /**
   * Acts only while no address is known. It uses the cached last host, or if there is none,
   * AppConfig.fallbackHost on port 8000. It then connects on a new thread because it runs inside
   * the WNS callback.
   */
  final void onPullIpListFailed()
  {
    Logger2.debug("ipTest", "on ip list failed ");
    if (this.proxyAddresses.size() <= 0)
    {
      new ReportBuilder().setOpername(TAG).setAction("login_access_timeout").report();
      ProxyAddress address = loadLastCacheHost();
      if (address == null)
      {
        Logger2.info(TAG, "连接本地默认ip");
        address = new ProxyAddress(AppConfig.fallbackHost, 8000);
        com.tencent.bugly.crashreport.CrashReport.postCatchedException(new Exception("拉取出錯使用默认地址"));
      }
      else
      {
        Logger2.info(TAG, "连接上次使用的ip");
        com.tencent.bugly.crashreport.CrashReport.postCatchedException(new Exception("拉取出錯使用上次地址:" + address.toString()));
      }
      this.proxyAddresses.add(address);
      new Thread(new Runnable()
      {
        @Override
        public final void run()
        {
          Account.this.connectProxyAndLogin();
        }
      }).start();
    }
  }
  
  /**
   * If an address is already set, for example the fallback chosen after a failed pull, the late
   * list is only reported and then dropped.
   */
  private void onPullIpList(int result, List<Integer> ips, List<Integer> ports)
  {
    if (this.proxyAddresses.size() != 0)
    {
      Logger2.info(TAG, "OnPullIpList recv too late");
      new ActionBuilder().setAction("pull_ip_too_late").putString("result", String.valueOf(result)).putString("timestr", elapsedTime()).report();
      com.tencent.bugly.crashreport.CrashReport.postCatchedException(new Exception("pull_ip_too_late_" + result));
    }
    else
    {
      this.proxyAddresses.clear();
      for (int i = 0; i < ips.size(); i++)
      {
        int ip = ips.get(i).intValue();
        int[] parts = new int[4];
        parts[3] = ip & 0xFF;
        parts[2] = ip >> 8 & 0xFF;
        parts[1] = ip >> 16 & 0xFF;
        parts[0] = ip >>> 24;
        String host = parts[3] + "." + parts[2] + "." + parts[1] + "." + parts[0];
        int port = ports.get(i).intValue();
        this.proxyAddresses.add(new ProxyAddress(host, port));
        Logger2.verbose("ipTest", "IP:" + host + ",Port:" + port);
      }
      // A connection starts only if the reply contained at least one address.
      if (this.proxyAddresses.size() != 0)
      {
        Logger2.info(TAG, "连接接口机返回IP");
        new Thread(new Runnable()
        {
          @Override
          public final void run()
          {
            Account.this.connectProxyAndLogin();
          }
        }).start();
      }
    }
  }
  
  @SuppressWarnings("unchecked")
  private void notifyListeners(String account, int result, String message)
  {
    for (AccountListener listener : (ArrayList<AccountListener>)this.listeners.clone()) {
      listener.onLoginResult(account, result, message);
    }
  }
  
  @SuppressWarnings("unchecked")
  final void notifyLoginError(int result, String message)
  {
    for (AccountListener listener : (ArrayList<AccountListener>)this.listeners.clone()) {
      listener.onLoginError(result, message);
    }
  }
  
  /**
   * These accessors read the Account registered as "account_service" and return 0 or an empty
   * string when none is registered. The two profile getters also need userInfo to be set.
   */
  public static long getUin()
  {
    Account account = (Account)ServiceRegistry.getInstance().get("account_service");
    return account == null ? 0L : account.accountManager.uin;
  }
  
  public static String getHeadLogoUrl()
  {
    Account account = (Account)ServiceRegistry.getInstance().get("account_service");
    return account == null ? "" : account.userInfo.headLogoUrl;
  }
  
  public static String getNickname()
  {
    Account account = (Account)ServiceRegistry.getInstance().get("account_service");
    return account == null ? "" : account.userInfo.nickname;
  }
  
  static final class ProxyAddress
  {
    String host;
    int port;
    
    public ProxyAddress(String host, int port)
    {
      this.host = host;
      this.port = port;
    }
    
    @Override
    public final String toString()
    {
      return String.format("%s@%d", this.host, Integer.valueOf(this.port));
    }
  }
  
  /**
   * Receives the TicketExchangeTask outcome. A failure is reported as "ticket_change" with -1 and
   * passed to listeners and the event bus.
   */
  final class TicketChangeListener
    extends Account.LoginCallbackBase
  {
    @Override
    public final void onLoginError(String message)
    {
      Logger2.info(Account.TAG, "TicketChange fail: " + message);
      Account.this.reportLoginResult("ticket_change", -1, message);
      Account.this.notifyLoginError(-1, message);
      NotificationCenter.Impl.getInstance().post(new LoginResultEvent(String.valueOf(Account.this.userInfo.uin), -1, -1, "登录失败:-1"));
    }
    
    /**
     * Copies the exchanged login data into AccountManager, then starts the proxy login on a new
     * thread while the push login runs on the current thread.
     */
    @Override
    public final void onLoginSuccess()
    {
      Logger2.info(Account.TAG, "TicketChange succeed");
      Account.this.reporter.putString("res4", Account.this.elapsedTime());
      // The queue is emptied before the new uin and keys are stored.
      WnsQueue.clear();
      Account.this.accountManager.uin = this.loginData.uin;
      if (Account.this.userInfo == null) {
        Account.this.userInfo = new UserProfile();
      }
      Account.this.userInfo.uin = this.loginData.uin;
      AccountManager.getInstance().userProfile = Account.this.userInfo;
      AccountManager.getInstance().uin = this.loginData.uin;
      AccountManager.getInstance().sessionKey = this.loginData.sessionKey;
      AccountManager.getInstance().sessionId = this.loginData.sessionId;
      AccountManager accountManager = AccountManager.getInstance();
      byte[] skey = this.loginData.ticket;
      // The stack trace is built only to log the calling method's name.
      StackTraceElement[] stackTrace = new Exception().getStackTrace();
      BuglyLog.i("AccountMgr", "setSkey callMethod==" + (stackTrace.length > 1 ? stackTrace[1].getMethodName() : "") + " mSKey length== " + (accountManager.skey == null ? 0 : accountManager.skey.length) + " skey length == " + (skey == null ? 0 : skey.length));
      // An empty or null ticket keeps the previous skey instead of overwriting it.
      if ((skey != null) && (skey.length != 0)) {
        accountManager.skey = skey;
      }
      AccountManager.getInstance().token = this.loginData.token;
      AccountManager.getInstance().timestamp = this.loginData.timestamp;
      // The A2 ticket and tiny id that every A2-authenticated WNS request carries.
      AccountManager.getInstance().a2 = HexUtils.bytesToHexString(this.loginData.token);
      AccountManager.getInstance().tinyId = this.loginData.timestamp;
      new Thread(new Runnable()
      {
        @Override
        public final void run()
        {
          Account.this.connectProxyAndLogin();
        }
      }).start();
      Account.LoginCallbackBase pushCallback = new Account.WnsPushHostListener();
      pushCallback.loginData = this.loginData;
      new WnsPushLoginTask(pushCallback).run();
    }
  }
  
  /**
   * Only logs the push login outcome; it is given the same loginData as the ticket exchange.
   */
  static final class WnsPushHostListener
    extends Account.LoginCallbackBase
  {
    @Override
    public final void onLoginError(String message)
    {
      Logger2.info(Account.TAG, "WnsPushHost fail: " + message);
    }
    
    @Override
    public final void onLoginSuccess()
    {
      Logger2.info(Account.TAG, "WnsPushHost succeed");
    }
  }
  
  /**
   * Carries the login data that the login tasks read through getLoginData; the callers fill it
   * before running a task.
   */
  abstract static class LoginCallbackBase
    implements LoginCallback
  {
    LoginDataBase loginData;
    
    @Override
    public final LoginDataBase getLoginData()
    {
      return this.loginData;
    }
  }
  
  /**
   * Values are -1, 0 and 1; only SESSION_STATE_AUTHORIZED counts as logged in.
   */
  public enum SessionState
  {
    SESSION_STATE_NONE(-1),
    SESSION_STATE_INITIALIZED(0),
    SESSION_STATE_AUTHORIZED(1);
    
    private int value;
    
    SessionState(int value)
    {
      this.value = value;
    }
    
    public final int getValue()
    {
      return this.value;
    }
    
    public final boolean hasLogin()
    {
      return SESSION_STATE_AUTHORIZED == this;
    }
  }
}
