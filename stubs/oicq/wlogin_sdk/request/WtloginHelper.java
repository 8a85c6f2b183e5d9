// Stand-in for the wtlogin sign-in SDK's WtloginHelper (closed SDK, no registry serves it). No QQ
// login server is reached: quick login opens QuickLoginActivity (where the QQ app's login page
// would open), which asks for the QQ account and hands it back as the activity result; a request
// for an account answers the listener, on the main looper, with fresh tickets for it (Ticket).
// Accounts that logged in are kept in preferences, so a later start can log in again without the
// login page. Picture checks and account registration are not served.
package oicq.wlogin_sdk.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oicq.wlogin_sdk.sharemem.WloginLoginInfo;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

public class WtloginHelper {
    /** Returned by a request whose answer comes later through the listener. */
    public static final int E_PENDING = -1001;
    /** Returned by the requests that the stand-in does not serve. */
    public static final int E_NOT_SERVED = -1017;
    /** Request code of the quick-login activity result. */
    public static final int REQUEST_QUICK_LOGIN = 1201;

    private static final int[] TICKET_TYPES = {32, 64, 128, 4096, 16384, 32768, 0x100000, 0x400000};
    private static final int PSKEY_TYPE = 0x100000;
    private static final String LAST = "last";
    private static final String ACCOUNT = "account:";

    private final SharedPreferences store;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WtloginListener listener;
    private int clientVersion;
    private int timeout;
    private String testHost;

    public static class QuickLoginParam {
        public long appid;
        public long subAppid;
        public int sigMap;
        public WUserSigInfo userSigInfo = new WUserSigInfo();
    }

    public WtloginHelper(Context context) {
        store = context.getApplicationContext().getSharedPreferences("wtlogin_standin", Context.MODE_PRIVATE);
    }

    public void SetListener(WtloginListener listener) {
        this.listener = listener;
    }

    public void SetAppClientVersion(int version) {
        clientVersion = version;
    }

    public void SetTimeOut(int seconds) {
        timeout = seconds;
    }

    public void SetTestHost(int flag, String host) {
        testHost = flag == 0 ? null : host;
    }

    public WloginLastLoginInfo GetLastLoginInfo() {
        String last = store.getString(LAST, null);
        return last == null ? null : new WloginLastLoginInfo(last);
    }

    public List<WloginLoginInfo> GetAllLoginInfo() {
        List<WloginLoginInfo> list = new ArrayList<>();
        for (Map.Entry<String, ?> entry : store.getAll().entrySet()) {
            if (entry.getKey().startsWith(ACCOUNT)) {
                list.add(new WloginLoginInfo(entry.getKey().substring(ACCOUNT.length()), (Long) entry.getValue()));
            }
        }
        return list;
    }

    public void ClearUserLoginData(String account, long appid) {
        SharedPreferences.Editor editor = store.edit().remove(ACCOUNT + account);
        if (account.equals(store.getString(LAST, null))) {
            editor.remove(LAST);
        }
        editor.apply();
    }

    /** Opens the QQ login page (QuickLoginActivity) for a result and returns 0; the account comes back to the activity's onActivityResult. */
    public int quickLogin(Activity activity, long appid, long subAppid, String version, QuickLoginParam param) {
        activity.startActivityForResult(new Intent(activity, QuickLoginActivity.class), REQUEST_QUICK_LOGIN);
        return 0;
    }

    /** Takes the account of a quick-login result; the tickets come through onQuickLogin. */
    public int onQuickLoginActivityResultData(final QuickLoginParam param, Intent data) {
        final String account = data == null ? null : data.getStringExtra("quicklogin_uin");
        if (account == null || account.isEmpty() || data.getIntExtra("quicklogin_ret", -1) != 0) {
            return util.E_NO_LOGIN;
        }
        if (param.userSigInfo == null) {
            param.userSigInfo = new WUserSigInfo();
        }
        signIn(account, param.appid, param.userSigInfo);
        handler.post(new Runnable() {
            @Override
            public void run() {
                WtloginListener l = listener;
                if (l != null) {
                    l.onQuickLogin(account, param, 0, new ErrMsg(""));
                }
            }
        });
        return E_PENDING;
    }

    public int GetStWithoutPasswd(String account, long srcAppid, long dstAppid, long dstAppPri, int mainSigMap, WUserSigInfo sig) {
        return GetStWithoutPasswd(account, srcAppid, dstAppid, dstAppPri, mainSigMap, dstAppid, null, sig, null, null);
    }

    public int GetStWithoutPasswd(final String account, final long srcAppid, final long dstAppid, long dstAppPri, final int mainSigMap,
                                  final long subDstAppid, long[] subAppidList, final WUserSigInfo sig, byte[][] reqExtra, byte[][] rspExtra) {
        if (!store.contains(ACCOUNT + account)) {
            return util.E_NO_LOGIN;
        }
        signIn(account, srcAppid, sig);
        handler.post(new Runnable() {
            @Override
            public void run() {
                WtloginListener l = listener;
                if (l != null) {
                    l.OnGetStWithoutPasswd(account, srcAppid, dstAppid, mainSigMap, subDstAppid, sig, 0, new ErrMsg(""));
                }
            }
        });
        return E_PENDING;
    }

    public int GetOpenKeyWithoutPasswd(String account, long srcAppid, long dstAppid, int mainSigMap, WUserSigInfo sig) {
        return GetStWithoutPasswd(account, srcAppid, dstAppid, 1L, mainSigMap, sig);
    }

    /** Null when the account holds no login. */
    public Ticket GetLocalTicket(String account, long appid, int type) {
        return store.contains(ACCOUNT + account) ? GetUserSigInfoTicket(GetLocalSig(account, appid), type) : null;
    }

    /** Fresh tickets for an account that logged in before; none for another. */
    public WUserSigInfo GetLocalSig(String account, long appid) {
        WUserSigInfo sig = new WUserSigInfo();
        if (store.contains(ACCOUNT + account)) {
            issue(account, sig);
        }
        return sig;
    }

    /** The profile holds the account as uin and nickname; false when the account holds no login. */
    public boolean GetBasicUserInfo(String account, WloginSimpleInfo info) {
        if (!store.contains(ACCOUNT + account)) {
            return false;
        }
        try {
            info._uin = Long.parseLong(account);
        } catch (NumberFormatException e) {
            info._uin = 0;
        }
        info._nick = account.getBytes();
        return true;
    }

    /** The stand-in never asks for a picture check, so there is no picture. */
    public byte[] GetPictureData(String account) {
        return null;
    }

    public byte[] GetPicturePrompt(String account) {
        return null;
    }

    public int CheckPictureAndGetSt(String account, byte[] code, WUserSigInfo sig) {
        return E_NOT_SERVED;
    }

    public int RefreshPictureData(String account, WUserSigInfo sig) {
        return E_NOT_SERVED;
    }

    public int RegQueryAccount(int type, byte[] name, long appid, WUserSigInfo sig) {
        return E_NOT_SERVED;
    }

    public int RegRequestServerResendMsg(WUserSigInfo sig) {
        return E_NOT_SERVED;
    }

    public int RegSubmitMsgChk(byte[] code, WUserSigInfo sig) {
        return E_NOT_SERVED;
    }

    public int RegGetAccount(byte[] nick, byte[] password, byte[] code, byte[] extra, int type, WUserSigInfo sig) {
        return E_NOT_SERVED;
    }

    /** Empty when the sig holds no ticket of the type. */
    public static byte[] GetTicketSig(WUserSigInfo sig, int type) {
        Ticket ticket = GetUserSigInfoTicket(sig, type);
        return ticket == null || ticket._sig == null ? new byte[0] : ticket._sig;
    }

    public static byte[] GetTicketSigKey(WUserSigInfo sig, int type) {
        Ticket ticket = GetUserSigInfoTicket(sig, type);
        return ticket == null || ticket._sig_key == null ? new byte[0] : ticket._sig_key;
    }

    /** Null when the sig holds no ticket of the type. */
    public static Ticket GetUserSigInfoTicket(WUserSigInfo sig, int type) {
        return sig == null ? null : sig.tickets.get(type);
    }

    private void signIn(String account, long appid, WUserSigInfo sig) {
        store.edit().putLong(ACCOUNT + account, appid).putString(LAST, account).apply();
        issue(account, sig);
    }

    private static void issue(String account, WUserSigInfo sig) {
        sig.uin = account;
        for (int type : TICKET_TYPES) {
            Ticket ticket = Ticket.issue(account);
            if (type == PSKEY_TYPE) {
                ticket._pskey_map = new HashMap<>();
                for (String domain : sig._domains) {
                    ticket._pskey_map.put(domain, Ticket.randomBytes());
                }
            }
            sig.tickets.put(type, ticket);
        }
    }
}
