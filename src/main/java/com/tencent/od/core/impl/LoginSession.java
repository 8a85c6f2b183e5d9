/*
 * Holds one user's login state: the credentials and profile that LoginRunnable turns into an
 * ODLogin, and the current ODLogin, which is read and replaced under this object's monitor.
 * Getters return placeholders while no login exists: "0" ids and a null channel, AV controller and
 * session key. A separate queueLock guards the Refreshables that LoginRunnable drains after a
 * successful login. The single-thread executor runs submitted tasks one at a time, in order.
 * authType uses Integer.MIN_VALUE, and the other credentials use null, to mark unset.
 */
package com.tencent.od.core.impl;

import android.os.Bundle;

import com.tencent.od.app.newloginprocess.UserProfile;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.app.newloginprocess.kernel.login.ODLogin;
import com.tencent.od.common.manager.BaseKernelManager;
import com.tencent.od.core.Refreshable;
import com.tencent.od.core.av.AVManager;
import com.tencent.od.core.conversation.ConversationManagerImpl;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.apache.http.annotation.GuardedBy;

public class LoginSession extends BaseKernelManager {
    final Object queueLock;
    public final Executor serialExecutor;
    private final String logTag;
    @GuardedBy("this")
    public ODLogin login;
    protected String appId;
    protected int authType;
    protected String authKey;
    protected String authId;
    UserProfile userInfo;
    ConversationManagerImpl helper;
    public boolean loginRunning;
    public boolean needsInit;
    /**
     * A plain LinkedList, touched only under queueLock in the code here.
     */
    final Queue<Refreshable> pendingCallbacks;
    public boolean closed;

    public LoginSession() {
        logTag = "ODCore";
        authType = Integer.MIN_VALUE;
        loginRunning = false;
        needsInit = false;
        pendingCallbacks = new LinkedList<Refreshable>();
        queueLock = new Object();
        serialExecutor = Executors.newSingleThreadExecutor();
        closed = false;
    }

    public final synchronized ODCSChannel getChannel() {
        return this.login == null ? null : this.login.csChannel;
    }

    public final synchronized AVManager getAvController() {
        return this.login != null ? this.login.avController : null;
    }

    public final ConversationManagerImpl getHelper() {
        if (this.helper == null) {
            this.helper = new ConversationManagerImpl();
        }
        return this.helper;
    }

    public final synchronized boolean isLoggedIn() {
        // connected comes from the CGI login result and is separate from loginInProgress, which
        // isNotConnected checks.
        return this.login != null && this.login.connected;
    }

    @Override
    public final void init() {
    }

    @Override
    public final void release() {
    }

    /**
     * userInfo must be set, because its fields are read directly. The credential keys match those
     * read by loadFromBundle.
     */
    public final void saveToBundle(Bundle bundle) {
        bundle.putString("authid", this.authId);
        bundle.putString("authkey", this.authKey);
        bundle.putInt("authtype", this.authType);
        bundle.putString("appid", this.appId);
        UserProfile profile = this.userInfo;
        bundle.putString("nickname", profile.nickname);
        bundle.putInt("age", profile.age);
        bundle.putInt("gender", profile.gender);
        bundle.putInt("bloodtype", profile.bloodType);
        bundle.putString("country", profile.country);
        bundle.putString("province", profile.province);
        bundle.putString("city", profile.city);
        bundle.putString("hometown_country", profile.hometownCountry);
        bundle.putString("hometown_province", profile.hometownProvince);
        bundle.putString("hometown_city", profile.hometownCity);
        bundle.putInt("birthyear", profile.birthYear);
        bundle.putInt("birthmonth", profile.birthMonth);
        bundle.putInt("birthday", profile.birthDay);
    }

    /**
     * Fills only fields still unset, so values already held win over the bundle. A missing
     * authtype key keeps the MIN_VALUE marker.
     */
    public final void loadFromBundle(Bundle bundle) {
        if (this.authId == null) {
            this.authId = bundle.getString("authid");
        }
        if (this.authKey == null) {
            this.authKey = bundle.getString("authkey");
        }
        if (this.authType == Integer.MIN_VALUE) {
            this.authType = bundle.getInt("authtype", Integer.MIN_VALUE);
        }
        if (this.appId == null) {
            this.appId = bundle.getString("appid");
        }
        if (this.userInfo == null) {
            this.userInfo = new UserProfile(bundle);
        }
    }

    public final String getAppId() {
        return this.appId;
    }

    public final String getAuthId() {
        return this.authId;
    }

    public final String getAuthKey() {
        return this.authKey;
    }

    public final synchronized String getUserId() {
        // Returns "0" rather than null while no login exists; getAccountId does the same.
        return this.login == null ? "0" : this.login.userId;
    }

    public final synchronized String getAccountId() {
        return this.login == null ? "0" : this.login.accountId;
    }

    public final synchronized String getSessionKey() {
        return this.login == null ? null : this.login.token;
    }

    public final synchronized boolean isNotConnected() {
        // True before LoginRunnable finishes a login and again after ShutdownRunnable clears
        // loginInProgress.
        return this.login == null || !this.login.loginInProgress;
    }

    public final synchronized void setListener(ODLogin.OfflineCallback listener) {
        // Does nothing without a login; LoginRunnable copies the listener onto each new login.
        if (this.login != null) {
            this.login.offlineCallback = listener;
        }
    }

    public final void enqueueCallback(Refreshable fresher) {
        synchronized (this.queueLock) {
            this.pendingCallbacks.offer(fresher);
        }
    }

    /**
     * Resets the fields to their unset markers so a later loadFromBundle refills them. The current
     * login stays in place.
     */
    public final void clearAuth() {
        this.authId = null;
        this.authKey = null;
        this.authType = Integer.MIN_VALUE;
        this.appId = null;
        this.userInfo = null;
    }
}
