// Stand-in for the wtlogin sign-in SDK's WtloginHelper (closed SDK, no registry serves it). No QQ
// login server is reached: quick login opens QuickLoginActivity (where the QQ app's login page
// would open), which asks for the QQ account and hands it back as the activity result; a request
// for an account answers the listener, on the main looper, with fresh tickets for it (Ticket).
// Accounts that logged in are kept in preferences, so a later start can log in again without the
// login page. An account that the servers' data (standin.json) gives a "pictureCode" must pass a
// picture check first: its quick login answers 2, GetPictureData gives a plain image (one colour,
// a new one for each try), and a check with the right code signs it in with the tickets that its
// login's sigMap asks for. Account registration is not served.
package oicq.wlogin_sdk.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.tencent.hyandod.standin.Data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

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
    /** The logins that wait for a picture check, by account. */
    private final Map<String, QuickLoginParam> pictureChecks = new HashMap<>();
    private int pictures;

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
        final boolean picture = pictureCode(account) != null;
        if (picture) {
            pictureChecks.put(account, param);
        } else {
            signIn(account, param.appid, param.userSigInfo);
        }
        answer(l -> l.onQuickLogin(account, param, picture ? 2 : 0, new ErrMsg(picture ? "请输入验证码" : "")));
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

    /** The picture of the account's pending check (a PNG of one colour); null when it has none. */
    public byte[] GetPictureData(String account) {
        if (!pictureChecks.containsKey(account)) {
            return null;
        }
        Bitmap image = Bitmap.createBitmap(120, 48, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xff000000 | (account + pictures).hashCode() & 0x7f7f7f | 0x404040);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    public byte[] GetPicturePrompt(String account) {
        return null;
    }

    /** Answers 0 with the login's tickets for the data's code; 2 with a new picture for another. */
    public int CheckPictureAndGetSt(final String account, byte[] code, final WUserSigInfo sig) {
        QuickLoginParam login = pictureChecks.get(account);
        if (login == null) {
            return E_NOT_SERVED;
        }
        final boolean right = new String(code).equals(pictureCode(account));
        if (right) {
            pictureChecks.remove(account);
            signIn(account, login.appid, sig);
            for (int type : TICKET_TYPES) {
                if ((login.sigMap & type) == 0) {
                    sig.tickets.remove(type);
                }
            }
        } else {
            pictures++;
        }
        answer(l -> l.OnCheckPictureAndGetSt(account, null, sig, right ? 0 : 2, new ErrMsg(right ? "" : "验证码错误")));
        return E_PENDING;
    }

    public int RefreshPictureData(final String account, final WUserSigInfo sig) {
        if (!pictureChecks.containsKey(account)) {
            return E_NOT_SERVED;
        }
        pictures++;
        answer(l -> l.OnRefreshPictureData(account, sig, GetPictureData(account), 0, new ErrMsg("")));
        return E_PENDING;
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

    /** Hands an answer to the listener, on the main looper. */
    private void answer(final Consumer<WtloginListener> call) {
        handler.post(() -> {
            WtloginListener l = listener;
            if (l != null) {
                call.accept(l);
            }
        });
    }

    /** The code that the servers' data gives the account's picture check; null when it asks for none. */
    private static String pictureCode(String account) {
        try {
            return Data.load().user(Long.parseLong(account)).optString("pictureCode", null);
        } catch (IOException e) {
            return null;
        }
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
