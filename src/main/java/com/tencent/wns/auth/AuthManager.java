/*
 * Keeps the known client records in a static map, stores that map encrypted in preferences, and
 * routes each authentication request to the handler for its auth type. Creating the singleton
 * loads the stored records, and each later change through putClient, setUid or setAccessTicket
 * rewrites the whole stored set. One record can sit under several keys because findClient caches
 * hits by account, uin or key, so removal scans by value to drop every alias. Every read and write
 * of the map holds its lock.
 */
package com.tencent.wns.auth;

import android.os.RemoteException;
import android.provider.Settings;

import com.tencent.base.AppContextProvider;
import com.tencent.base.util.StringUtil;
import com.tencent.wns.ticket.WnsUtil;
import com.tencent.wns.client.ClientRecord;
import com.tencent.wns.client.ClientTicket;
import com.tencent.wns.data.AccountInfo;
import com.tencent.wns.data.AccountUid;
import com.tencent.wns.data.LoginTicket;
import com.tencent.wns.data.PreferenceHelper;
import com.tencent.wns.data.ProfileInfo;
import com.tencent.wns.ipc.RemoteCallback;
import com.tencent.wns.ipc.auth.AuthRequest;
import com.tencent.wns.log.WnsLog;
import com.tencent.wns.service.WnsGlobal;
import com.tencent.wns.util.crypto.EncryptCrypter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class AuthManager {
    /**
     * Keys are whatever string a record was stored under or last looked up by, so several keys can
     * point to the same record.
     */
    private static final Map<String, ClientRecord> clients = new HashMap<>();
    /**
     * Created when the class loads, which runs loadClients once through the constructor.
     */
    private static AuthManager instance = new AuthManager();

    private AuthManager() {
        loadClients();
    }

    public static AuthManager getInstance() {
        return instance;
    }

    /** The stored clients are loaded when the class initialises; this makes sure it has. */
    public static void ensureLoaded() {
        getInstance();
    }

    /**
     * Stored format: each record's toString output is followed by ';', fields inside a record are
     * split on '|', and the whole string is encrypted with the device key and encoded by
     * StringUtil. An entry that fails to parse is logged as NULL and skipped. A decrypt failure
     * leaves the map empty.
     */
    private static void loadClients() {
        String saved = PreferenceHelper.getString("AuthManager.CLIENTS", "");
        if (saved.length() <= 0) {
            WnsLog.info("AuthManager", "recoveryClients count= 0");
            return;
        }
        byte[] decrypted = new EncryptCrypter(getSaveKey()).decrypt(StringUtil.decode(saved));
        if (decrypted == null) {
            WnsLog.warn("AuthManager", "recoveryClients decrypt failed");
            return;
        }
        String content = new String(decrypted);
        if (content.length() > 0) {
            String[] entries = content.split(";");
            synchronized (clients) {
                for (String entry : entries) {
                    if (entry.length() > 0) {
                        ClientRecord clientRecord = ClientRecord.parse(entry.split("\\|"));
                        String logText = "NULL";
                        if (clientRecord != null) {
                            clients.put(clientRecord.getKey(), clientRecord);
                            logText = clientRecord.toLogString();
                        }
                        WnsLog.info("AuthManager", "recoveryClients client= " + logText);
                    }
                }
                WnsLog.info("AuthManager", "recoveryClients count= " + clients.size());
            }
        }
    }

    /**
     * The key is the bytes of the device's android_id from Settings.Secure. It is null when that
     * value is missing or reading it throws, and EncryptCrypter then receives that null.
     */
    private static byte[] getSaveKey() {
        byte[] key = null;
        try {
            String androidId = Settings.Secure.getString(AppContextProvider.getContext().getContentResolver(), "android_id");
            if (androidId != null) {
                key = androidId.getBytes();
            }
        } catch (Exception e) {
            WnsLog.error("AuthManager", "getSaveKey failed,do something", e);
        }
        return key;
    }

    /**
     * Rewrites the whole preference on every call. An empty map or a failed encryption removes the
     * stored value instead. A record held under several aliases is written once per alias, and on
     * load these copies collapse back to one entry per getKey.
     */
    private static void saveClients() {
        StringBuilder stringBuilder = new StringBuilder();
        synchronized (clients) {
            for (ClientRecord clientRecord : clients.values()) {
                stringBuilder.append(clientRecord.toString());
                stringBuilder.append(";");
            }
            if (stringBuilder.length() == 0) {
                PreferenceHelper.remove("AuthManager.CLIENTS").commit();
            } else {
                byte[] encrypted = new EncryptCrypter(getSaveKey()).encrypt(stringBuilder.toString().getBytes());
                if (encrypted != null) {
                    PreferenceHelper.putString("AuthManager.CLIENTS", StringUtil.encode(encrypted)).commit();
                } else {
                    PreferenceHelper.remove("AuthManager.CLIENTS").commit();
                    WnsLog.warn("AuthManager", "saveClients encrypt failed");
                }
            }
            WnsLog.info("AuthManager", "saveClients client size=" + clients.size() + ", save str len=" + stringBuilder.length());
        }
    }

    /**
     * Auth types 0, 1, 2, 3, 4, 7 and 8 go to their handlers, and type 0 also sets the global
     * arguments before authenticating. Any other type returns -1 without calling back.
     */
    public static int dispatchRequest(AuthRequest request, RemoteCallback callback) throws RemoteException {
        switch (request.getAuthType()) {
            case 0:
                WnsGlobal.setGlobalArgs(request.getGlobalArgs());
                return WnsAuthHelper.getInstance().authenticate(request, callback);
            case 1:
                return WeChatOAuthHelper.getInstance().authenticate(request, callback);
            case 2:
                return AnonyAuthHandler.getInstance().authenticate(request, callback);
            case 3:
                return QQOAuthHelper.getInstance().authenticate(request, callback);
            case 4:
                return QQAuthHelper.getInstance().authenticate(request, callback);
            case 7:
            case 8:
                return TinyQQAuthHelper.getInstance().authenticate(request, callback);
            default:
                return -1;
        }
    }

    /**
     * Removes the direct key and every record whose account, key or uin string equals nameAccount, so all
     * aliases go. Null or empty input is ignored.
     */
    private static void removeClient(String nameAccount) {
        if (nameAccount != null && nameAccount.length() != 0) {
            synchronized (clients) {
                clients.remove(nameAccount);
                Iterator<Map.Entry<String, ClientRecord>> it = clients.entrySet().iterator();
                while (it.hasNext()) {
                    ClientRecord clientRecord = it.next().getValue();
                    // Every map entry is checked, so a record held under other aliases is removed
                    // from each of them.
                    if (nameAccount.equals(clientRecord.account) || nameAccount.equals(clientRecord.getKey()) || nameAccount.equals(String.valueOf(clientRecord.getUin()))) {
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * Clears old entries by nameAccount and by the new record's uin, account and key, then stores it and
     * persists. The nested locks on clients are reentrant.
     */
    public static void putClient(String nameAccount, ClientRecord clientRecord) {
        synchronized (clients) {
            // Example: a record first stored under "nameA" and later found by its uin string "123"
            // sits under both keys. Calling putClient("nameA", r) removes both entries before
            // storing r under "nameA".
            removeClient(nameAccount);
            removeClientByAnyKey(clientRecord);
            clients.put(nameAccount, clientRecord);
            WnsLog.info("AuthManager", "saveClients client=" + clientRecord.toLogString());
            saveClients();
        }
    }

    private static void removeClientByAnyKey(ClientRecord clientRecord) {
        if (clientRecord != null) {
            removeClient(String.valueOf(clientRecord.getUin()));
            removeClient(clientRecord.account);
            removeClient(clientRecord.getKey());
        }
    }

    /**
     * When the record found for nameAccount has a uin different from accountUid.uin, its aliases
     * are removed, its uid is replaced, it is stored again under its key and saved, and the old
     * uin's ticket is copied to the new uin. The same uin changes nothing, and an unknown account
     * is ignored. accountUid must not be null when a record is found.
     */
    public static void setUid(String nameAccount, AccountUid accountUid) {
        synchronized (clients) {
            ClientRecord client = findClient(nameAccount);
            if (client != null) {
                long uin = client.getUin();
                if (uin == accountUid.uin) {
                    WnsLog.info("AuthManager", "same uid,nothing changed");
                } else {
                    // The ticket is read before the record changes so that it can be stored under
                    // the new uin afterwards.
                    LoginTicket ticket = WnsUtil.getTicket(uin);
                    WnsLog.info("AuthManager", "setUid nameAccount=" + nameAccount + ", uid=" + accountUid + ", oriUin=" + uin + ", oriB2=" + ticket);
                    removeClientByAnyKey(client);
                    client.accountUid = accountUid;
                    WnsLog.info("AuthManager", "saveClients client=" + client.toLogString());
                    // Only the record's own key is restored. Other aliases, such as nameAccount,
                    // are gone until a later lookup caches them again.
                    clients.put(client.getKey(), client);
                    saveClients();
                    if (ticket != null) {
                        WnsUtil.updateTicket(accountUid.uin, ticket);
                    }
                }
            }
        }
    }

    public static long getUin(String nameAccount) {
        ClientRecord client = findClient(nameAccount);
        if (client != null) {
            return client.getUin();
        }
        return -1;
    }

    public static int getLoginType(String nameAccount) {
        // The string "999" gives login type 2 without any lookup. An account with no record gives
        // 0.
        if ("999".equals(nameAccount)) {
            return 2;
        }
        ClientRecord client = findClient(nameAccount);
        if (client != null) {
            return client.loginType;
        }
        return 0;
    }

    public static String getAccount(long uin) {
        ClientRecord client = findClient(String.valueOf(uin));
        if (client != null) {
            return client.account;
        }
        return null;
    }

    public static ClientTicket getAuthTicket(String nameAccount) {
        ClientRecord client = findClient(nameAccount);
        if (client != null) {
            return client.ticket;
        }
        return null;
    }

    public static ClientTicket getAccessTicket(String nameAccount) {
        ClientRecord client = findClient(nameAccount);
        if (client != null) {
            return client.accessTicket;
        }
        return null;
    }

    public static void setAccessTicket(String nameAccount, ClientTicket clientTicket) {
        synchronized (clients) {
            ClientRecord client = findClient(nameAccount);
            if (client != null) {
                client.accessTicket = clientTicket;
                saveClients();
            }
        }
    }

    /**
     * Builds an AccountInfo from a record and returns null for null input. openId is also set to
     * the account, and loginTime is the current time rather than a stored value.
     */
    public static AccountInfo toUserInfo(ClientRecord clientRecord) {
        AccountInfo accountInfo = null;
        if (clientRecord != null) {
            accountInfo = new AccountInfo();
            accountInfo.account = clientRecord.account;
            accountInfo.openId = clientRecord.account;
            accountInfo.uin = clientRecord.getUin();
            accountInfo.uid = clientRecord.accountUid;
            accountInfo.loginTime = System.currentTimeMillis();
            accountInfo.localLoginType = clientRecord.loginType;
            accountInfo.registered = clientRecord.registered;
            ProfileInfo profileInfo = clientRecord.profileInfo;
            if (profileInfo != null) {
                accountInfo.nickName = profileInfo.nickName;
                accountInfo.city = profileInfo.city;
                accountInfo.closed = profileInfo.closed;
                accountInfo.country = profileInfo.country;
                String gender = profileInfo.gender;
                if (gender != null) {
                    // The Chinese word for male gives 1 and the word for female gives 0. Any other
                    // text, or a null gender, gives -1.
                    if (gender.equals("男")) {
                        accountInfo.gender = 1;
                    } else if (gender.equals("女")) {
                        accountInfo.gender = 0;
                    } else {
                        accountInfo.gender = -1;
                    }
                } else {
                    accountInfo.gender = -1;
                }
                accountInfo.logo = profileInfo.logo;
                accountInfo.province = profileInfo.province;
            }
        }
        return accountInfo;
    }

    // Falls back to matching by account, uin or key and caches the hit under the given key
    public static ClientRecord findClient(String nameAccount) {
        // An exact key lookup comes first. On a miss, the scan takes the first record in HashMap
        // iteration order whose account, uin string or key equals nameAccount, and it calls equals
        // on each record's account, so stored records need a non-null account. The cached alias is
        // kept only in memory until the next saveClients.
        if (nameAccount == null) {
            return null;
        }
        ClientRecord clientRecord;
        synchronized (clients) {
            clientRecord = clients.get(nameAccount);
            if (clientRecord == null) {
                for (Map.Entry<String, ClientRecord> entry : clients.entrySet()) {
                    if (entry.getValue().account.equals(nameAccount) || nameAccount.equals(String.valueOf(entry.getValue().getUin())) || nameAccount.equals(entry.getValue().getKey())) {
                        clientRecord = entry.getValue();
                        break;
                    }
                }
                if (clientRecord != null) {
                    clients.put(nameAccount, clientRecord);
                }
            }
        }
        return clientRecord;
    }
}
