// Stand-in for the state that the app's servers keep between requests (see StandIn): who is
// logged in on which WNS session and proxy connection, who is in which live room, and who follows
// whom, what gifts each holds and gave (from the data file at first use, then as requests change them),
// the free flowers given, which log-upload tasks are done, and the downloads served and reported; handlers push to a logged-in user, or to a room's users, through it. The od servers' state is od (OdSessions).
package com.tencent.hyandod.standin;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class Sessions {
    private final Data data;
    private final Map<Long, WnsAccess.Link> wns = new ConcurrentHashMap<Long, WnsAccess.Link>();
    private final Map<Long, ProxyAccess.Link> proxy = new ConcurrentHashMap<Long, ProxyAccess.Link>();
    public final OdSessions od = new OdSessions();
    private final Map<Long, Set<Long>> follows = new ConcurrentHashMap<Long, Set<Long>>();
    /** The free flowers that each anchor got, and that each user gave, since the start. */
    public final Map<Long, Integer> flowers = new ConcurrentHashMap<Long, Integer>();
    public final Map<Long, Integer> flowersGiven = new ConcurrentHashMap<Long, Integer>();
    private final Map<Long, Map<Integer, Integer>> stores = new ConcurrentHashMap<Long, Map<Integer, Integer>>();
    private final Map<Long, Map<Long, Integer>> contributions = new ConcurrentHashMap<Long, Map<Long, Integer>>();
    /** The live room (sub-room id) that each user is in, from the join until the leave. */
    public final Map<Long, Long> rooms = new ConcurrentHashMap<Long, Long>();
    /** The uuids of the log-upload tasks whose logs came in. */
    public final Set<String> uploadedTasks = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    /** The paths of the downloads served, and the versions (pubno) whose download was reported. */
    public final List<String> downloads = Collections.synchronizedList(new ArrayList<String>());
    public final Set<Long> downloadReports = Collections.newSetFromMap(new ConcurrentHashMap<Long, Boolean>());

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

    /** Forgets a closed session or connection; a user whose connection closed has left the room. */
    void drop(Object link) {
        wns.values().remove(link);
        if (link instanceof ProxyAccess.Link && proxy.values().remove(link)) {
            rooms.remove(((ProxyAccess.Link) link).uin);
        }
        od.drop(link);
    }

    /** The users in the room, in no order. */
    public List<Long> members(long room) {
        List<Long> members = new ArrayList<Long>();
        for (Map.Entry<Long, Long> entry : rooms.entrySet()) {
            if (entry.getValue() == room) {
                members.add(entry.getKey());
            }
        }
        return members;
    }

    /** A push to every user in the room. */
    public void broadcast(long room, int command, int subCommand, byte[] body) {
        for (long uin : members(room)) {
            pushProxy(uin, command, subCommand, body);
        }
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

    /** The gifts that the user holds, by gift id (from the data file at first use, then as gifts are sent). */
    public Map<Integer, Integer> store(long uin) {
        return stores.computeIfAbsent(uin, key -> {
            Map<Integer, Integer> held = new ConcurrentHashMap<Integer, Integer>();
            JSONObject store = data.user(uin).optJSONObject("store");
            for (Iterator<String> ids = store == null ? null : store.keys(); ids != null && ids.hasNext(); ) {
                String id = ids.next();
                held.put(Integer.parseInt(id), store.optInt(id));
            }
            return held;
        });
    }

    /** What each user gave the anchor, by uin (from the data file's rank at first use, then as gifts are sent). */
    public Map<Long, Integer> contributions(long anchor) {
        return contributions.computeIfAbsent(anchor, key -> {
            Map<Long, Integer> given = new ConcurrentHashMap<Long, Integer>();
            JSONObject entry = data.find("anchors", "uin", anchor);
            for (JSONObject user : entry == null ? new ArrayList<JSONObject>() : data.list(entry, "rank")) {
                given.put(user.optLong("uin"), user.optInt("con"));
            }
            return given;
        });
    }

    /** How many users follow the anchor: those of the data file and those whose follows were asked for. */
    public int followers(long anchor) {
        Set<Long> users = new HashSet<Long>(follows.keySet());
        JSONObject known = data.root.optJSONObject("users");
        for (Iterator<String> keys = known == null ? null : known.keys(); keys != null && keys.hasNext(); ) {
            users.add(Long.parseLong(keys.next()));
        }
        int count = 0;
        for (long uin : users) {
            count += follows(uin).contains(anchor) ? 1 : 0;
        }
        return count;
    }

    /** A push to every user logged in on the proxy. */
    public void broadcastAll(int command, int subCommand, byte[] body) {
        for (ProxyAccess.Link link : proxy.values()) {
            link.send(command, subCommand, 0, body);
        }
    }

    /** A type-3 frame to the user's WNS session; false when the user has none. */
    public boolean pushWns(long uin, String command, byte[] payload) {
        WnsAccess.Link link = wns.get(uin);
        return link != null && link.push(uin, command, payload);
    }

    /** The proxy connection that the user is logged in on; null when none. */
    public ProxyAccess.Link proxyLink(long uin) {
        return proxy.get(uin);
    }

    /** A push frame (seq 0) to the user's proxy connection; false when the user has none. */
    public boolean pushProxy(long uin, int command, int subCommand, byte[] body) {
        ProxyAccess.Link link = proxy.get(uin);
        return link != null && link.send(command, subCommand, 0, body);
    }
}
