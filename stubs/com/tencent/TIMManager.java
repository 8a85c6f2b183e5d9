// Stand-in for the TIM IM SDK's TIMManager (closed SDK, no registry serves it). Login keeps the
// identifier that the app hands in (its user sig comes from the app's own login); sent messages go
// to a pluggable Endpoint (the IM server stand-in), and messages that the endpoint brings in go to
// the registered listeners. Without an endpoint, sending fails. When the setting hy.debug.server
// names a server and no endpoint was set by hand, login connects to that server (TIMLink), which
// checks the user sig, and the link is the endpoint until logout. As the SDK does, the link's
// callbacks and the incoming messages reach the app on its main thread.
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class TIMManager {
    /** Where sent messages go: the IM server stand-in. */
    public interface Endpoint {
        /** Takes a message whose conversation and sender are set; answers through the callback. */
        void send(TIMMessage msg, TIMValueCallBack<TIMMessage> callback);
    }

    public static final int ERR_NOT_LOGGED_IN = 6014;
    public static final int ERR_NO_ENDPOINT = 6012;

    private static final TIMManager INSTANCE = new TIMManager();
    private static volatile Endpoint endpoint;

    private final List<TIMMessageListener> listeners = new CopyOnWriteArrayList<>();
    private volatile String loginUser;
    private TIMUserStatusListener statusListener;
    private TIMLogLevel logLevel;
    private Context context;

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    public static void setEndpoint(Endpoint e) {
        endpoint = e;
    }

    public void init(Context ctx) {
        context = ctx;
    }

    /** The stand-in collects no crash reports, so there is nothing to switch off. */
    public void disableCrashReport() {
    }

    public void initLogSettings(boolean enabled, String path) {
        if (!enabled) {
            logLevel = TIMLogLevel.OFF;
        }
    }

    public void setLogLevel(TIMLogLevel level) {
        logLevel = level;
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        statusListener = listener;
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    public void login(int sdkAppId, TIMUser user, String userSig, TIMCallBack callback) {
        if (user == null || user.getIdentifier() == null || user.getIdentifier().isEmpty()) {
            callback.onError(6017, "empty identifier");
            return;
        }
        final String server = System.getProperty("hy.debug.server");
        if (server == null || endpoint != null && !(endpoint instanceof TIMLink)) {
            loginUser = user.getIdentifier();
            callback.onSuccess();
            return;
        }
        closeLink();
        final String identifier = user.getIdentifier();
        new Thread(() -> {
            try {
                endpoint = TIMLink.open(server, sdkAppId, identifier, userSig);
                loginUser = identifier;
                onMain(callback::onSuccess);
            } catch (TIMLink.Refused e) {
                onMain(() -> callback.onError(e.code, e.getMessage()));
            } catch (java.io.IOException e) {
                onMain(() -> callback.onError(TIMLink.ERR_NETWORK, String.valueOf(e.getMessage())));
            }
        }, "TIMLogin").start();
    }

    public void logout(TIMCallBack callback) {
        loginUser = null;
        closeLink();
        callback.onSuccess();
    }

    private static void closeLink() {
        Endpoint e = endpoint;
        if (e instanceof TIMLink) {
            endpoint = null;
            ((TIMLink) e).close();
        }
    }

    public String getLoginUser() {
        return loginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    void send(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        Endpoint e = endpoint;
        if (loginUser == null) {
            callback.onError(ERR_NOT_LOGGED_IN, "not logged in");
        } else if (e == null) {
            callback.onError(ERR_NO_ENDPOINT, "no IM endpoint");
        } else {
            e.send(msg, callback);
        }
    }

    /** Called by the endpoint: a message from sender in the conversation (type, peer) came in. */
    public void receive(TIMConversationType type, String peer, String sender, TIMMessage msg) {
        msg.conversation = new TIMConversation(type, peer);
        msg.sender = sender;
        List<TIMMessage> list = Collections.singletonList(msg);
        onMain(() -> {
            for (TIMMessageListener listener : listeners) {
                listener.onNewMessages(list);
            }
        });
    }

    /** Runs what the SDK tells the app on the app's main thread. */
    static void onMain(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }
}
