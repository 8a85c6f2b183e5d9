// Stand-in for the state that the app's servers keep between requests (see StandIn): who is
// logged in on which WNS session and proxy connection, and who follows whom (from the data file
// at first use, then as requests change it), and which log-upload tasks are done; handlers push to
// a logged-in user through it. The od servers' state is od (OdSessions).
package com.tencent.hyandod.standin;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Sessions {
    private final Data data;
    private final Map<Long, WnsAccess.Link> wns = new ConcurrentHashMap<Long, WnsAccess.Link>();
    private final Map<Long, ProxyAccess.Link> proxy = new ConcurrentHashMap<Long, ProxyAccess.Link>();
    public final OdSessions od = new OdSessions();
    private final Map<Long, Set<Long>> follows = new ConcurrentHashMap<Long, Set<Long>>();
    /** The uuids of the log-upload tasks whose logs came in. */
    public final Set<String> uploadedTasks = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    Sessions(Data data) {
        this.data = data;
    }

    public void loggedIn(long uin, WnsAccess.Link link) {
        wns.put(uin, link);
    }

    public void loggedIn(long uin, ProxyAccess.Link link) {
        link.uin = uin;
        proxy.put(uin, link);
    }

    /** Forgets a closed session or connection. */
    void drop(Object link) {
        wns.values().remove(link);
        proxy.values().remove(link);
        od.drop(link);
    }

    /** The anchors the user follows, in the order followed; changes to it are kept. */
    public Set<Long> follows(long uin) {
        Set<Long> set = follows.get(uin);
        if (set == null) {
            set = Collections.synchronizedSet(new LinkedHashSet<Long>(data.longs(data.user(uin), "follows")));
            Set<Long> earlier = follows.putIfAbsent(uin, set);
            set = earlier == null ? set : earlier;
        }
        return set;
    }

    /** A type-3 frame to the user's WNS session; false when the user has none. */
    public boolean pushWns(long uin, String command, byte[] payload) {
        WnsAccess.Link link = wns.get(uin);
        return link != null && link.push(uin, command, payload);
    }

    /** A push frame (seq 0) to the user's proxy connection; false when the user has none. */
    public boolean pushProxy(long uin, int command, int subCommand, byte[] body) {
        ProxyAccess.Link link = proxy.get(uin);
        return link != null && link.send(command, subCommand, 0, body);
    }
}
