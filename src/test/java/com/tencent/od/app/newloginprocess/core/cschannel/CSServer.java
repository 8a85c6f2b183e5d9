package com.tencent.od.app.newloginprocess.core.cschannel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tencent.TIMCallBack;
import com.tencent.TIMCustomElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMUser;
import com.tencent.TIMValueCallBack;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.app.newloginprocess.kernel.login.ODLogin;
import com.tencent.od.app.newloginprocess.kernel.login.ServerEnvironment;
import com.tencent.od.common.ODServices;
import com.tencent.od.core.impl.LoginSession;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays the od CS server for screen tests: as the od half comes up before the first od screen,
 * the od session is logged in as uid over the IM transport; each request is answered with the
 * body set for its command, the error code set for it, or error 1.
 */
public final class CSServer implements Application.ActivityLifecycleCallbacks {
    public final Map<Integer, byte[]> answers = new HashMap<>();
    public final Map<Integer, Integer> errors = new HashMap<>();
    public final List<Integer> commands = new ArrayList<>();
    final List<CSChannelTest.Request> requests = new ArrayList<>();
    private final long uid;
    private boolean loggedIn;

    public CSServer(long uid) {
        this.uid = uid;
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(this);
        TIMManager.setEndpoint(new TIMManager.Endpoint() {
            @Override
            public void send(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
                cb.onSuccess(msg);
                CSChannelTest.Request r = CSChannelTest.decode(((TIMCustomElem) msg.getElement(0)).getData());
                requests.add(r);
                commands.add(r.cmd);
                Integer code = errors.get(r.cmd);
                byte[] body = answers.get(r.cmd);
                int err = code != null ? code : body != null ? 0 : 1;
                CSChannelTest.serve(r.seq, r.cmd, err, body != null && err == 0 ? body : new byte[0]);
            }
        });
    }

    /** The body of the last request of this command. */
    public byte[] lastBody(int cmd) {
        for (int i = requests.size() - 1; i >= 0; i--) {
            if (requests.get(i).cmd == cmd) {
                return requests.get(i).body;
            }
        }
        return null;
    }

    @Override
    public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
        if (!loggedIn) {
            loggedIn = true;
            LoginSession session = ODServices.getPlugin(LoginSession.class);
            try {
                ODLogin login = new ODLogin("acct", "key", 1, "1400000001");
                login.userId = String.valueOf(uid);
                login.token = "t";
                TIMUser user = new TIMUser();
                user.setIdentifier(login.userId);
                TIMManager.getInstance().login(1400000001, user, login.token, new TIMCallBack() {
                    @Override
                    public void onError(int code, String desc) {
                        throw new AssertionError(desc);
                    }

                    @Override
                    public void onSuccess() {
                    }
                });
                login.csChannel = new ODCSChannel("acct", 1400000001L, login, uid, "", ServerEnvironment.PUBLIC, new ImChannelListener());
                login.connected = true;
                login.loginInProgress = true;
                session.login = login;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Stops serving and logs the od session out again. */
    public void close() {
        if (loggedIn) {
            ODServices.getPlugin(LoginSession.class).login = null;
        }
        RuntimeEnvironment.getApplication().unregisterActivityLifecycleCallbacks(this);
        TIMManager.setEndpoint(null);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
