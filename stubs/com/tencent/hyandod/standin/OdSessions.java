// Stand-in for the state that the od servers keep between requests (see Sessions): each od user's
// IM connection (by IM identifier, the od uid), through which the CS pushes and the chat reach the
// user; the od rooms that users entered (OdRoomCommands.Room: members, seats, notice, scores, the
// truth game); the od profiles, photos and uploaded pictures, adores, balances and the rooms each
// user entered, each filled from the data file at first use and changed by requests.
package com.tencent.hyandod.standin;

import com.google.protobuf.nano.MessageNano;
import com.tencent.TIMMessage;
import com.tencent.jungle.love.proto.nano.UserProfile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class OdSessions {
    private final Map<String, ImAccess.Link> im = new ConcurrentHashMap<String, ImAccess.Link>();
    /** The od rooms that users entered, by room id. */
    public final Map<Long, OdRoomCommands.Room> rooms = new ConcurrentHashMap<Long, OdRoomCommands.Room>();
    public final Map<Long, UserProfile> profiles = new ConcurrentHashMap<Long, UserProfile>();
    /** Each user's photo ids, newest first. */
    public final Map<Long, List<String>> photos = new ConcurrentHashMap<Long, List<String>>();
    /** The uploaded pictures, by the id in their path. */
    public final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();
    /** Each adore: from uid, to uid, time (ms), type (1 free, 2 paid). */
    public final List<long[]> adores = Collections.synchronizedList(new ArrayList<long[]>());
    /** Each user's balance: zero at first, as no recharge reaches the servers (billing answers unpaid); paid gifts and adores take from it. */
    public final Map<Long, Long> balances = new ConcurrentHashMap<Long, Long>();
    /** Each user's stock of each free gift ("uid/giftId"): pieces, ms when counted. */
    public final Map<String, long[]> stocks = new ConcurrentHashMap<String, long[]>();
    /** The gift combos that are open ("uid/xid"), with their hits so far. */
    public final Map<String, Integer> combos = new ConcurrentHashMap<String, Integer>();
    /** The users who gave up the first-charge gift. */
    public final Set<Long> firstChargeDeclined = ConcurrentHashMap.newKeySet();
    /** The rooms each user entered, by room id. */
    public final Map<Long, Set<Long>> history = new ConcurrentHashMap<Long, Set<Long>>();

    public void loggedIn(String identifier, ImAccess.Link link) {
        im.put(identifier, link);
    }

    /** True when the user is connected to the IM server. */
    public boolean online(long uid) {
        return im.containsKey(String.valueOf(uid));
    }

    void drop(Object link) {
        im.values().remove(link);
    }

    /** An IM message to the user's IM connection; false when the user has none. */
    public boolean deliver(String identifier, TIMMessage msg) {
        ImAccess.Link link = im.get(identifier);
        return link != null && link.deliver(msg);
    }

    /** A CS push (seq 0) to the user's IM connection, its body the parts one after another; false when the user has none. */
    public boolean push(long uid, int cmd, MessageNano... parts) {
        try {
            return deliver(String.valueOf(uid), CsAccess.message(CsAccess.packet(0, cmd, 0, "", CsAccess.bytes(parts))));
        } catch (IOException e) {
            return false;
        }
    }
}
