/*
 * Tracks the members of one room for a list view: a uid-keyed map of UserBadge records, a queue of
 * records still lacking a title, and sortedMembers, kept in the order defined by compareMembers
 * and shown through an optional MemberListAdapter. Records enter through getOrCreateMember from
 * binary pushes (roomCallback), room and state updates (userRoomListener) and page loads, which
 * send uid-list requests as command 1101 and then member-detail requests as command 1102. Details
 * and seat headers are written into records by applyMemberInfos and applySeatUpdate, and
 * flushPendingMembers runs after each of them to insert records that now have a title. Every
 * insertion, move and removal in sortedMembers runs in a runnable posted to the main looper, which
 * also notifies the adapter. Member counts and page sizes from responses set pageCount, which
 * bounds the periodic full sync that drops unlisted members not updated since it began.
 */
package com.tencent.od.app.userinfo;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.jungle.love.proto.nano.BadgeItem;
import com.tencent.jungle.love.proto.nano.DatingInfoPush;
import com.tencent.jungle.love.proto.nano.HeaderInfo;
import com.tencent.jungle.love.proto.nano.MemberExtra;
import com.tencent.jungle.love.proto.nano.MemberInfo;
import com.tencent.jungle.love.proto.nano.MemberInfoReq;
import com.tencent.jungle.love.proto.nano.MemberInfoRsp;
import com.tencent.jungle.love.proto.nano.MemberListPush;
import com.tencent.jungle.love.proto.nano.RoomStateInfo;
import com.tencent.jungle.love.proto.nano.SeatInfo;
import com.tencent.jungle.love.proto.nano.UidListReq;
import com.tencent.jungle.love.proto.nano.UidListRsp;
import com.tencent.jungle.love.proto.nano.UserInfoPush;
import com.tencent.jungle.love.proto.nano.WingInfo;
import com.tencent.od.app.fragment.badge.WingBadge;
import com.tencent.od.app.fragment.memberlist.MemberListAdapter;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.BinaryMessageListener;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.dating.OdRoom;
import com.tencent.od.kernel.usermgr.IODUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class UserStatusManager {
   /**
    * Bound to the main looper; every insertion, move and removal in sortedMembers and its adapter
    * notice is posted here, and the delayed uid-list retries go through it too.
    */
   private static final Handler mainHandler = new Handler(Looper.getMainLooper());
   /**
    * Shared record with uid 0, returned by getOrCreateMember for uid 0 and never put in
    * membersById or pendingMembers; seat handling and currentHost use it to mean that nobody is
    * there.
    */
   private static final UserBadge placeholderMember = new UserBadge(0L);
   /**
    * Created lazily by getInstance and holds one manager per room id; nothing here removes an
    * entry.
    */
   private static Map<Long, UserStatusManager> instances;
   /**
    * Records created by getOrCreateMember that are not yet in sortedMembers; flushPendingMembers
    * moves a record out once its title is non-empty, so an untitled member stays here and out of
    * the list.
    */
   private final List<UserBadge> pendingMembers;
   /**
    * Every known member except the placeholder, keyed by uid; removeMember drops entries at once,
    * while their rows leave sortedMembers later on the main thread.
    */
   private final Map<Long, UserBadge> membersById;
   /**
    * Display order read by the adapter; changed only inside runnables on mainHandler, and each
    * insertion position comes from findInsertIndex.
    */
   public final List<UserBadge> sortedMembers;
   /**
    * Each listener gets memberCount through notifyListeners whenever a push or response reports a
    * count.
    */
   public final List<MemberCountListener> listeners;
   public final long roomId;
   public MemberListAdapter memberListAdapter;
   /**
    * Total from the latest push or response; 0 means not known yet, and updatePageCount does
    * nothing while it is 0.
    */
   public int memberCount;
   /**
    * Sequence of the last seat header applied; starting at Integer.MIN_VALUE lets the first header
    * through, and applySeatUpdate ignores any header whose sequence is not greater.
    */
   int listSequence;
   /**
    * Seat index to the record seated there, for roles 1 and 2 only; a record is marked selected
    * while it holds a seat here.
    */
   Map<Integer, UserBadge> seatMembers;
   /**
    * Last record seen with role 3, the one kept muted by applySeatUpdate; the placeholder stands
    * in until a role 3 seat arrives.
    */
   private UserBadge currentHost;
   /**
    * Together with refreshIntervalSec, spaces out the refreshes started by onStateUpdate;
    * Long.MIN_VALUE lets the first qualifying update pass.
    */
   private long lastRefreshTime;
   /**
    * Taken from accepted loadPage responses; it stays 0 until then, so the interval check in
    * onStateUpdate then only needs the clock to pass lastRefreshTime.
    */
   private int refreshIntervalSec;
   /**
    * Wall-clock start of the current full sync; removeStaleMembers keeps any unlisted member whose
    * updateTime is at or after it.
    */
   private long lastSyncTime;
   /**
    * Members per page from the server; Integer.MAX_VALUE until a push or response sets it, which
    * makes any memberCount come out as one page.
    */
   private int pageSize;
   /**
    * Number of pages, recomputed by updatePageCount; a full sync requests pages 1 to pageCount and
    * finishes only when all of them have arrived.
    */
   public int pageCount;
   /**
    * Highest sequence accepted from a loadPage response; onStateUpdate refreshes only for a newer
    * sequence, and loadPage discards responses with a lower or zero one.
    */
   private int memberListSequence;
   private int listVersion;
   /**
    * Pages whose uid list came back parsed, accepted or not; onStateUpdate reloads each of them
    * and updatePageCount drops pages past a reduced count.
    */
   public Set<Integer> loadedPages;
   /**
    * Uids and page numbers received during the running full sync, both cleared when a new sync
    * starts.
    */
   private Set<Long> receivedUids;
   private Set<Integer> receivedPages;
   /**
    * Set when a full sync starts and cleared only by removeStaleMembers, so while any page of a
    * sync has not arrived no new full sync begins.
    */
   private boolean syncing;
   private ODCSChannel.SendCallback uidListCallback;
   /**
    * Records whose order-relevant data changed and that wait for the posted reorder pass;
    * findInsertIndex never uses a queued record as an anchor, since its current position may be
    * out of date.
    */
   List<UserBadge> reorderQueue;
   /**
    * Decodes binary pushes by type: 4002 and 4003 carry a header with seats, 4027 carries member
    * additions, updates, removals, a count and a page size.
    */
   public BinaryMessageListener roomCallback;
   /**
    * Reacts to room events: a room info update applies its seats and sends a first uid-list
    * request, and a state update starts a throttled refresh.
    */
   public OdRoom.RoomObserver userRoomListener;

   /**
    * Private; getInstance creates one per room id. Sequence and time fields start at their minimum
    * so the first real value counts.
    */
   private UserStatusManager(long roomId) {
      this.pendingMembers = new LinkedList<>();
      this.listeners = new LinkedList<>();
      this.listSequence = Integer.MIN_VALUE;
      this.seatMembers = new HashMap<>();
      this.currentHost = placeholderMember;
      this.lastRefreshTime = Long.MIN_VALUE;
      this.lastSyncTime = Long.MIN_VALUE;
      this.pageSize = Integer.MAX_VALUE;
      this.pageCount = 1;
      this.memberListSequence = Integer.MIN_VALUE;
      this.loadedPages = new HashSet<>();
      this.receivedUids = new HashSet<>();
      this.receivedPages = new HashSet<>();
      this.syncing = false;
      this.reorderQueue = new LinkedList<>();
      this.roomCallback = new BinaryMessageListener() {
         @Override
         public final void onBinaryMessage(byte[] data, int type) {
            // Types 4002 and 4003 are decoded the same way; any other type is ignored.
            switch (type) {
               case 4002:
               case 4003: {
                  DatingInfoPush push = null;
                  try {
                     push = DatingInfoPush.parseFrom(data);
                  } catch (InvalidProtocolBufferNanoException e) {
                     ODLog.logFatalWithThrowable("UserStatusManager|DatingInfoPush", "解析返回包出错.", e);
                  }
                  // If parsing failed push is still null and nothing happens; pushes for another
                  // room or without a header are skipped too.
                  if (push != null && push.roomId == UserStatusManager.this.roomId && push.info != null) {
                     UserStatusManager.this.applySeatUpdate(push.info);
                  }
                  break;
               }
               case 4027:
                  try {
                     MemberListPush push = com.google.protobuf.nano.MessageNano.mergeFrom(new MemberListPush(), data, 0, data.length);
                     // Added and updated members are applied alike; the flush after each lets new
                     // records that now have a title enter the list.
                     if (push.added.length > 0) {
                        UserStatusManager.this.applyMemberInfos(push.added);
                        UserStatusManager.this.flushPendingMembers();
                     }
                     if (push.updated.length > 0) {
                        UserStatusManager.this.applyMemberInfos(push.updated);
                        UserStatusManager.this.flushPendingMembers();
                     }
                     // Each removal drops the map entry now and posts the row removal.
                     if (push.removed.length > 0) {
                        for (MemberInfo info : push.removed) {
                           UserStatusManager.this.removeMember(info.uid);
                        }
                     }
                     // A count of 0 means the push carried none, and listeners hear only of real
                     // changes here; the page size is handled the same way before pageCount is
                     // recomputed.
                     if (push.memberCount != 0 && UserStatusManager.this.memberCount != push.memberCount) {
                        UserStatusManager.this.memberCount = push.memberCount;
                        UserStatusManager.this.notifyListeners();
                     }
                     if (push.pageSize != 0 && UserStatusManager.this.pageSize != push.pageSize) {
                        UserStatusManager.this.pageSize = push.pageSize;
                     }
                     UserStatusManager.this.updatePageCount();
                  } catch (InvalidProtocolBufferNanoException e) {
                     ODLog.logFatalWithThrowable("UserStatusManager|MemberInfoListPush", "解析返回包出错.", e);
                  }
                  break;
               default:
                  break;
            }
         }
      };
      // Receives the pages of a full sync started in onStateUpdate. On a parse error or a nonzero
      // result, the request is rebuilt from sendBuf and sent again with this same callback, after
      // a nonzero result 10 seconds later. This is needed because removeStaleMembers finishes only
      // once every page has arrived.
      this.uidListCallback = new ODCSChannel.SendCallback() {
         @Override
         public final boolean onDataWithStatus(byte[] data, byte[] sendBuf, int cmd, int resultCode, String message) {
            boolean handled = false;
            if (resultCode == 0) {
               try {
                  UidListRsp rsp = UidListRsp.parseFrom(data);
                  long[] uids = rsp.uids;
                  int pageIndex = rsp.pageIndex;
                  for (int index = 0; index < uids.length; index++) {
                     long uid = uids[index];
                     // The key grows with page and then position, e.g. page 2 index 5 gives 20005
                     // and page 3 index 0 gives 30000, so keys follow the server order while a
                     // page holds fewer than 10000 uids.
                     UserStatusManager.this.getOrCreateMember(uid).setLastUpdateTime(pageIndex * 10000 + index);
                  }
                  for (long uid : uids) {
                     // Uids pile up over all pages of this sync and form the set
                     // removeStaleMembers checks against.
                     UserStatusManager.this.receivedUids.add(uid);
                  }
                  UserStatusManager.this.receivedPages.add(rsp.pageIndex);
                  UserStatusManager.this.removeStaleMembers();
                  handled = true;
               } catch (InvalidProtocolBufferNanoException e) {
                  ODLog.logFatalWithThrowable("UserStatusManager|GetRoomMemberUidList", "解析返回包出错.重试", e);
                  try {
                     // After a parse error the original request is decoded from sendBuf and resent
                     // at once.
                     UserStatusManager.sendUidListRequest(UidListReq.parseFrom(sendBuf), UserStatusManager.this.uidListCallback);
                  } catch (InvalidProtocolBufferNanoException e1) {
                     ODLog.logFatalWithThrowable("UserStatusManager|GetRoomMemberUidListReq", "解析sendBuf出错,这是很不可能的.", e1);
                  }
               }
            } else {
               ODLog.logFatal("UserStatusManager|GetRoomMemberUidList", "返回错误码:" + resultCode + ".重试.");
               try {
                  final UidListReq retryReq = UidListReq.parseFrom(sendBuf);
                  UserStatusManager.mainHandler.postDelayed(new Runnable() {
                     @Override
                     public final void run() {
                        UserStatusManager.sendUidListRequest(retryReq, UserStatusManager.this.uidListCallback);
                     }
                  }, 10000L);
               } catch (InvalidProtocolBufferNanoException e) {
                  ODLog.logFatalWithThrowable("UserStatusManager|GetRoomMemberUidListReq", "解析sendBuf出错,这是很不可能的.", e);
               }
            }
            // True only when the page was parsed and recorded.
            return handled;
         }

         @Override
         public final boolean onRawData(byte[] data, int cmd) {
            return false;
         }
      };
      this.userRoomListener = new OdRoom.RoomObserver() {
         // Last request built by onRoomInfoUpdated; the delayed retry reads it when it runs, so a
         // newer room info update replaces what is resent.
         UidListReq req;
         // Room id as int, set by onRoomInfoUpdated; inside memberListCallback the name roomId
         // means this field, not the long field of the manager.
         int roomId;
         ODCSChannel.SendCallback memberListCallback = new ODCSChannel.SendCallback() {
            @Override
            public final boolean onDataWithStatus(byte[] data, byte[] sendBuf, int cmd, int resultCode, String message) {
               boolean handled;
               if (resultCode == 0) {
                  try {
                     UidListRsp rsp = UidListRsp.parseFrom(data);
                     // Unlike the push and loadPage paths, listeners are told whenever the count
                     // is nonzero, even if it did not change.
                     if (rsp.memberCount != 0) {
                        UserStatusManager.this.memberCount = rsp.memberCount;
                        UserStatusManager.this.notifyListeners();
                     }
                     long[] uids = rsp.uids;
                     int pageIndex = rsp.pageIndex;
                     for (int index = 0; index < uids.length; index++) {
                        long uid = uids[index];
                        UserStatusManager.this.getOrCreateMember(uid).setLastUpdateTime(pageIndex * 10000 + index);
                     }
                     // member info is requested in chunks of at most 20 uids
                     List<long[]> chunks = new LinkedList<>();
                     // For 45 uids this makes chunks of 20, 20 and 5.
                     if (uids.length > 20) {
                        int fullChunks = uids.length / 20;
                        for (int chunk = 0; chunk < fullChunks; chunk++) {
                           long[] part = new long[20];
                           System.arraycopy(uids, chunk * 20, part, 0, 20);
                           chunks.add(part);
                        }
                        if (uids.length > fullChunks * 20) {
                           int rest = uids.length - fullChunks * 20;
                           long[] part = new long[rest];
                           System.arraycopy(uids, fullChunks * 20, part, 0, rest);
                           chunks.add(part);
                        }
                     } else {
                        // Twenty or fewer uids go as one request with the same array, and an empty
                        // page still sends one request with no uids.
                        chunks.add(uids);
                     }
                     for (long[] part : chunks) {
                        UserStatusManager.this.requestMemberInfo(UserStatusManager.buildMemberInfoReq(roomId, part));
                     }
                     handled = true;
                  } catch (InvalidProtocolBufferNanoException e) {
                     ODLog.logFatalWithThrowable("UserStatusManager|GetRoomMemberUidList", "解析返回包出错.", e);
                     handled = false;
                  }
               } else {
                  ODLog.logFatal("UserStatusManager|GetRoomMemberUidList", "返回错误码:" + resultCode + ".不知如何处理.");
                  handled = false;
               }
               return handled;
            }

            // Schedules the same request again after 10 seconds with this callback and reports the
            // data as handled, so each time this path is taken another attempt follows.
            @Override
            public final boolean onRawData(byte[] data, int cmd) {
               ODLog.logDebug("UserStatusManager|GetRoomMemberUidList", "进房间请求有身份用户信息时超时.重试.");
               if (UserStatusManager.mainHandler != null) {
                  UserStatusManager.mainHandler.postDelayed(new Runnable() {
                     @Override
                     public final void run() {
                        UserStatusManager.sendUidListRequest(req, memberListCallback);
                     }
                  }, 10000L);
               }
               return true;
            }
         };
         // The no-argument constructor binds to the Looper of the thread that creates the manager,
         // so that thread needs one; loaded-page reloads are posted here.
         Handler handler = new Handler();

         @Override
         public final void onRoomStateChanged(int oldState, int newState) {
         }

         @Override
         public final void onRoomInfoUpdated(OdRoom room, UserInfoPush push) {
            // Seats from the room info are applied first; then page 1 is requested with flag 1,
            // and its response fetches member details for the listed uids in chunks of 20.
            UserStatusManager.this.applySeatUpdate(push.info);
            this.roomId = (int) room.getRoomId();
            this.req = UserStatusManager.buildUidListReq(this.roomId, 1, 1);
            UserStatusManager.sendUidListRequest(this.req, this.memberListCallback);
         }

         @Override
         public final void onStateUpdate(RoomStateInfo update) {
            // A nonzero sequence newer than the last accepted list and an elapsed refresh interval
            // are both required. With refreshIntervalSec 30 and a refresh at time T, a newer
            // update at T+20 s is ignored and one at T+31 s starts a refresh. memberListSequence
            // only moves when a loadPage response is accepted.
            if (update.sequence != 0 && update.sequence > UserStatusManager.this.memberListSequence
                  && System.currentTimeMillis() > UserStatusManager.this.lastRefreshTime + UserStatusManager.this.refreshIntervalSec * 1000) {
               UserStatusManager.this.lastRefreshTime = System.currentTimeMillis();
               // A full sync clears the received sets, stamps lastSyncTime and requests every page
               // with flag 0; a sync still running is not restarted, but loaded pages are still
               // reloaded below.
               if (!UserStatusManager.this.syncing) {
                  UserStatusManager.this.syncing = true;
                  UserStatusManager.this.receivedUids.clear();
                  UserStatusManager.this.receivedPages.clear();
                  UserStatusManager.this.lastSyncTime = System.currentTimeMillis();
                  for (int page = 1; page <= UserStatusManager.this.pageCount; page++) {
                     UidListReq pageReq = UserStatusManager.buildUidListReq((int) UserStatusManager.this.roomId, 0, page);
                     UserStatusManager.sendUidListRequest(pageReq, UserStatusManager.this.uidListCallback);
                  }
               }
               // Each loaded page is reloaded through handler rather than directly, so loadPage
               // runs later on the handler's thread.
               for (Integer loadedPage : UserStatusManager.this.loadedPages) {
                  final int page = loadedPage;
                  this.handler.post(new Runnable() {
                     @Override
                     public final void run() {
                        UserStatusManager.this.loadPage(page);
                     }
                  });
               }
            }
         }
      };
      // A zero room id is only logged; the manager is still built.
      if (roomId == 0L) {
         ODLog.logFatal("UserStatusManager", "roomID是0!");
      }
      this.membersById = new HashMap<>();
      this.roomId = roomId;
      this.sortedMembers = new LinkedList<>();
   }

   /**
    * Returns the manager cached for roomId or creates one; the cache is a plain HashMap with no
    * locking.
    */
   public static UserStatusManager getInstance(long roomId) {
      if (instances == null) {
         instances = new HashMap<>();
      }
      UserStatusManager manager = instances.get(roomId);
      if (manager == null) {
         manager = new UserStatusManager(roomId);
         instances.put(roomId, manager);
      }
      return manager;
   }

   /**
    * Serializes the request and sends it as command 1101 with the given callback.
    */
   private static void sendUidListRequest(UidListReq req, ODCSChannel.SendCallback callback) {
      ODCSChannel.sendRequest(com.google.protobuf.nano.MessageNano.toByteArray(req), 1101, callback);
   }

   /**
    * Uid 0 yields the shared placeholder, which is never stored. Other unknown uids get a new
    * record put in the map and queued in pendingMembers, so every getter below creates and queues
    * a record when asked about an unknown uid.
    */
   public final UserBadge getOrCreateMember(long uid) {
      UserBadge member;
      if (uid == 0L) {
         member = placeholderMember;
      } else {
         member = this.membersById.get(uid);
         if (member == null) {
            member = new UserBadge(uid);
            this.membersById.put(uid, member);
            this.pendingMembers.add(member);
         }
      }
      return member;
   }

   /**
    * Returns a positive value when first should be shown above second, as findInsertIndex reads
    * it. Order: the userInfo isSelf tier, then the userInfo isOnline tier, each broken by higher
    * level first; then record flags isOnline, isBlocked, isPinned, muted and isHighlighted in that
    * order, where the record holding a flag its peer lacks goes higher; then visible records above
    * others and, among visible ones, lower state first; finally lower lastUpdateTime first. The
    * same reference gives 0.
    */
   static int compareMembers(UserBadge first, UserBadge second) {
      int result = 1;
      if (first == second) {
         result = 0;
      } else {
         UserInfo firstInfo = first.getUserInfo();
         UserInfo secondInfo = second.getUserInfo();
         int statusOrder;
         // Both isSelf: level 5 against level 3 gives 1, putting the level 5 member higher.
         if (firstInfo.isSelf && secondInfo.isSelf) {
            if (firstInfo.level > secondInfo.level) {
               statusOrder = 1;
            } else if (firstInfo.level != secondInfo.level) {
               statusOrder = -1;
            } else {
               statusOrder = 0;
            }
         } else if (firstInfo.isSelf) {
            statusOrder = 1;
         } else if (secondInfo.isSelf) {
            statusOrder = -1;
         } else if (firstInfo.isOnline && secondInfo.isOnline) {
            if (firstInfo.level > secondInfo.level) {
               statusOrder = 1;
            } else if (firstInfo.level != secondInfo.level) {
               statusOrder = -1;
            } else {
               statusOrder = 0;
            }
         } else if (firstInfo.isOnline) {
            statusOrder = 1;
         } else if (secondInfo.isOnline) {
            statusOrder = -1;
         } else if (first.isOnline && second.isOnline) {
            statusOrder = 0;
         } else if (first.isOnline) {
            statusOrder = 1;
         } else if (second.isOnline) {
            statusOrder = -1;
         } else if (first.isBlocked && second.isBlocked) {
            statusOrder = 0;
         } else if (first.isBlocked) {
            statusOrder = 1;
         } else if (second.isBlocked) {
            statusOrder = -1;
         } else if (first.isPinned && second.isPinned) {
            statusOrder = 0;
         } else if (first.isPinned) {
            statusOrder = 1;
         } else if (second.isPinned) {
            statusOrder = -1;
         } else if (first.muted && second.muted) {
            statusOrder = 0;
         } else if (first.muted) {
            statusOrder = 1;
         } else if (second.muted) {
            statusOrder = -1;
         } else if (first.isHighlighted && second.isHighlighted) {
            statusOrder = 0;
         } else if (first.isHighlighted) {
            statusOrder = 1;
         } else if (second.isHighlighted) {
            statusOrder = -1;
         } else {
            statusOrder = 0;
         }

         int rankOrder;
         if (!first.visible && !second.visible) {
            rankOrder = 0;
         } else if (first.visible && !second.visible) {
            rankOrder = 1;
         } else if (!first.visible && second.visible) {
            rankOrder = -1;
         } else if (first.state < second.state) {
            rankOrder = 1;
         } else if (first.state > second.state) {
            rankOrder = -1;
         } else {
            ODLog.logDebug("UserStatusManager", "出现了财富榜排名一样的用户:" + first.title + ", " + second.title);
            rankOrder = 0;
         }

         // Smaller lastUpdateTime ranks higher; equal values give 0.
         int updateOrder = first.lastUpdateTime < second.lastUpdateTime ? 1 : first.lastUpdateTime > second.lastUpdateTime ? -1 : 0;

         // Status decides first; rank and then update time only break ties.
         if (statusOrder != 0) {
            result = statusOrder;
         } else if (rankOrder != 0) {
            result = rankOrder;
         } else {
            result = updateOrder;
         }
      }
      return result;
   }

   // plain members are placed from the end of the list, flagged ones from the top
   private int findInsertIndex(UserBadge member) {
      // A record counts as flagged if any record flag, visible, or userInfo.isOnline is set. For a
      // plain record in [A, B, C] that ranks below B but not below C, the backward scan passes C
      // and returns 2, just after B; if it ranks below none, it goes at the end.
      boolean flagged = member.isOnline || member.isBlocked || member.muted || member.visible || member.isPinned
            || member.isHighlighted || member.getUserInfo().isOnline;
      if (!flagged) {
         int size = this.sortedMembers.size();
         for (int index = this.sortedMembers.size() - 1; index >= 0; index--) {
            UserBadge other = this.sortedMembers.get(index);
            // Queued records are skipped, including the record being placed when called from the
            // reorder pass.
            if (!this.reorderQueue.contains(other) && compareMembers(member, other) < 0) {
               return index + 1;
            }
         }
         return size;
      }
      int size = this.sortedMembers.size();
      // A flagged record goes just before the first entry from the top that it ranks above; if
      // there is none, it goes at the end.
      for (int index = 0; index < this.sortedMembers.size(); index++) {
         UserBadge other = this.sortedMembers.get(index);
         if (!this.reorderQueue.contains(other) && compareMembers(member, other) > 0) {
            return index;
         }
      }
      return size;
   }

   // finishes a full sync once every page has arrived by dropping members that were not listed
   private void removeStaleMembers() {
      // Returns early while any page from 1 to pageCount has not arrived; pageCount may change
      // mid-sync through updatePageCount.
      for (int page = 1; page <= this.pageCount; page++) {
         if (!this.receivedPages.contains(page)) {
            return;
         }
      }
      // Stale uids are collected first and removed afterwards, because removeMember takes entries
      // out of membersById and changing the map while iterating its key set would throw
      // ConcurrentModificationException.
      List<Long> staleUids = new LinkedList<>();
      for (Long uid : this.membersById.keySet()) {
         // A member survives if any page listed it or if something stamped its updateTime after
         // the sync began, such as a seat header or a member info change.
         if (!this.receivedUids.contains(uid) && this.getOrCreateMember(uid).updateTime < this.lastSyncTime) {
            staleUids.add(uid);
         }
      }
      for (Long uid : staleUids) {
         this.removeMember(uid);
      }
      this.syncing = false;
   }

   /**
    * The map entry is dropped right away, but the row is removed later on the main thread, if the
    * member is still in sortedMembers. An attached adapter is told of the removal.
    */
   private void removeMember(long uid) {
      // Uid 0 maps to the placeholder and is left alone.
      final UserBadge member = this.getOrCreateMember(uid);
      if (!member.equals(placeholderMember)) {
         member.isLoaded = true;
         this.membersById.remove(member.uid);
         mainHandler.post(new Runnable() {
            @Override
            public final void run() {
               // The record may still be pending and never inserted, so presence is checked; the
               // index is taken before removal for the adapter notice.
               if (UserStatusManager.this.sortedMembers.contains(member)) {
                  int index = UserStatusManager.this.sortedMembers.indexOf(member);
                  UserStatusManager.this.sortedMembers.remove(index);
                  if (UserStatusManager.this.memberListAdapter != null) {
                     UserStatusManager.this.memberListAdapter.notifyItemRemoved(index);
                  }
               }
            }
         });
      }
   }

   /**
    * Applies a header only if its sequence is newer. For each seat it updates the seat map and
    * role, copies nickname and signature from the user manager, records the seat index in flags,
    * and moves the muted mark to a role 3 member; records that gained a title are flushed at the
    * end.
    */
   private void applySeatUpdate(HeaderInfo header) {
      if (header.sequence > this.listSequence) {
         this.listSequence = header.sequence;
         for (int seat = 0; seat < header.seats.length; seat++) {
            SeatInfo seatMember = header.seats[seat];
            int role = seatMember.role;
            long uid = seatMember.uid;
            UserBadge member = this.getOrCreateMember(uid);
            // Only roles 1 and 2 occupy seatMembers. When the uid at a seat changes, the old
            // holder is deselected and dropped, and the new one is seated unless it is uid 0,
            // which leaves the seat empty.
            if (role == 1 || role == 2) {
               int seatIndex = seatMember.seatIndex;
               UserBadge previous = this.seatMembers.get(seatIndex);
               if (previous == null) {
                  previous = placeholderMember;
               }
               if (previous.uid != uid) {
                  if (!previous.equals(placeholderMember)) {
                     previous.setSelected(false);
                     this.seatMembers.remove(seatIndex);
                  }
                  if (!member.equals(placeholderMember)) {
                     member.setSelected(true);
                     this.seatMembers.put(seatIndex, member);
                  }
               }
               boolean roleChanged;
               // sortOrder stores the role, 1 or 2; the adapter is notified only when it changed
               // and the record is already listed.
               if (role == 1) {
                  if (member.sortOrder != 1) {
                     member.setSortOrder(1);
                     roleChanged = true;
                  } else {
                     roleChanged = false;
                  }
               } else if (member.sortOrder != 2) {
                  member.setSortOrder(2);
                  roleChanged = true;
               } else {
                  roleChanged = false;
               }
               if (roleChanged && this.memberListAdapter != null && this.sortedMembers.contains(member)) {
                  int index = this.sortedMembers.indexOf(member);
                  this.memberListAdapter.notifyItemChanged(index);
               }
            }

            // flags now holds the seat index, which getSeatIndex returns, and the fresh updateTime
            // keeps the record through a running full sync.
            if (!member.equals(placeholderMember)) {
               member.flags = seatMember.seatIndex;
               member.updateTime = System.currentTimeMillis();
               // Local user data is used only if the user manager has it; a changed nickname or
               // signature refreshes a listed row, and a pending record that just got a title is
               // inserted by the flush below.
               IODUser user = KernelFacade.getUserManager().getUser(uid, false);
               if (user != null) {
                  String nickname = user.getNickname();
                  String signature = user.getSignature();
                  boolean changed;
                  if (!nickname.equals(member.title)) {
                     member.setTitle(nickname);
                     changed = true;
                  } else {
                     changed = false;
                  }
                  if (!signature.equals(member.subtitle)) {
                     member.setSubtitle(signature);
                     changed = true;
                  }
                  if (changed && this.memberListAdapter != null && this.sortedMembers.contains(member)) {
                     int index = this.sortedMembers.indexOf(member);
                     this.memberListAdapter.notifyItemChanged(index);
                  }
               }
            }

            // The muted mark moves from the previous role 3 holder to the new one; a repeat of the
            // same holder changes nothing.
            if (role == 3 && this.currentHost != member) {
               this.currentHost.setMuted(false);
               member.setMuted(true);
               this.currentHost = member;
            }
         }
         // Flushing here inserts records whose title this header just supplied.
         this.flushPendingMembers();
      }
   }

   /**
    * Seat index stored in flags by applySeatUpdate; unknown uids get a fresh record.
    */
   public final int getSeatIndex(long uid) {
      return this.getOrCreateMember(uid).flags;
   }

   /**
    * selected is set while the record holds a seat in seatMembers.
    */
   public final boolean isInMic(long uid) {
      return this.getOrCreateMember(uid).selected;
   }

   /**
    * Returns isOnline, which applyMemberInfos sets from flag bit 2.
    */
   public final boolean isManager(long uid) {
      return this.getOrCreateMember(uid).isOnline;
   }

   /**
    * Returns isBlocked, from flag bit 4.
    */
   public final boolean isSilenced(long uid) {
      return this.getOrCreateMember(uid).isBlocked;
   }

   /**
    * Returns visible, from flag bit 16, which also decides whether state is kept.
    */
   public final boolean isBanned(long uid) {
      return this.getOrCreateMember(uid).visible;
   }

   /**
    * Returns isPinned, from flag bit 1024.
    */
   public final boolean isHidden(long uid) {
      return this.getOrCreateMember(uid).isPinned;
   }

   /**
    * Returns isHighlighted, from flag bit 2048.
    */
   public final boolean isInvisible(long uid) {
      return this.getOrCreateMember(uid).isHighlighted;
   }

   public final UserInfo getWealthInfo(long uid) {
      return this.getOrCreateMember(uid).getUserInfo();
   }

   /**
    * state is the value from member info when bit 16 is set and 0 otherwise; compareMembers ranks
    * lower values higher among visible records.
    */
   public final int getRank(long uid) {
      return this.getOrCreateMember(uid).state;
   }

   /**
    * Flag 1 is used for the first request after room info, 0 for page loads and full syncs.
    */
   private static UidListReq buildUidListReq(int roomId, int flag, int page) {
      UidListReq req = new UidListReq();
      req.roomId = roomId;
      req.flag = flag;
      req.page = page;
      return req;
   }

   private static MemberInfoReq buildMemberInfoReq(int roomId, long[] uids) {
      MemberInfoReq req = new MemberInfoReq();
      req.uids = uids;
      req.roomId = roomId;
      return req;
   }

   /**
    * Sends command 1102, applies the returned member details and flushes; error codes and parse
    * failures are only logged, with no retry.
    */
   private void requestMemberInfo(MemberInfoReq req) {
      ODCSChannel.sendRequest(com.google.protobuf.nano.MessageNano.toByteArray(req), 1102, new ODCSChannel.SendCallback() {
         @Override
         public final boolean onDataWithStatus(byte[] data, byte[] sendBuf, int cmd, int resultCode, String message) {
            boolean handled;
            if (resultCode == 0) {
               try {
                  MemberInfoRsp rsp = com.google.protobuf.nano.MessageNano.mergeFrom(new MemberInfoRsp(), data, 0, data.length);
                  UserStatusManager.this.applyMemberInfos(rsp.members);
                  UserStatusManager.this.flushPendingMembers();
                  handled = true;
               } catch (InvalidProtocolBufferNanoException e) {
                  ODLog.logFatalWithThrowable("UserStatusManager|GetRoomMemberInfo", "解析返回包出错.", e);
                  handled = false;
               }
            } else {
               ODLog.logFatal("UserStatusManager|GetRoomMemberInfo", "返回错误码:" + resultCode + ".不知如何处理.");
               handled = false;
            }
            return handled;
         }

         @Override
         public final boolean onRawData(byte[] data, int cmd) {
            return false;
         }
      });
   }

   /**
    * Runs on the caller thread: records with a non-empty title leave the queue now and their
    * insertion is posted. Posted insertions run in posting order on the main thread, each
    * computing its index against the list as it is when it runs.
    */
   public final void flushPendingMembers() {
      Iterator<UserBadge> iterator = this.pendingMembers.iterator();
      while (iterator.hasNext()) {
         final UserBadge member = iterator.next();
         if (member.title != null && !TextUtils.isEmpty(member.title)) {
            mainHandler.post(new Runnable() {
               @Override
               public final void run() {
                  // dirty is cleared because the position is computed fresh here.
                  member.dirty = false;
                  int index = UserStatusManager.this.findInsertIndex(member);
                  UserStatusManager.this.sortedMembers.add(index, member);
                  if (UserStatusManager.this.memberListAdapter != null) {
                     UserStatusManager.this.memberListAdapter.notifyItemRangeInserted(index, 1);
                  }
               }
            });
            iterator.remove();
         }
      }
   }

   /**
    * Flag bits map to record fields: 2 isOnline, 4 isBlocked, 1024 isPinned, 8 or 32 muted, 2048
    * isHighlighted, and 16 visible with state. For flags 18, that is 16 plus 2, the record becomes
    * online and visible and keeps info.state, with the other marks cleared. Records whose
    * order-relevant data changed are queued and reordered in one posted pass.
    */
   private void applyMemberInfos(MemberInfo[] infos) {
      for (MemberInfo info : infos) {
         long uid = info.uid;
         UserBadge member = this.getOrCreateMember(uid);
         int flags = info.flags;
         // A change to isOnline, isBlocked, isPinned or isHighlighted stamps updateTime and marks
         // dirty; muted and visibility go through their setters every time.
         boolean online = (flags & 2) == 2;
         if (member.isOnline != online) {
            member.isOnline = online;
            member.updateTime = System.currentTimeMillis();
            member.dirty = true;
         }
         boolean blocked = (flags & 4) == 4;
         if (member.isBlocked != blocked) {
            member.isBlocked = blocked;
            member.updateTime = System.currentTimeMillis();
            member.dirty = true;
         }
         boolean pinned = (flags & 1024) == 1024;
         if (member.isPinned != pinned) {
            member.isPinned = pinned;
            member.updateTime = System.currentTimeMillis();
            member.dirty = true;
         }
         member.setMuted((flags & 8) == 8 || (flags & 32) == 32);
         boolean highlighted = (flags & 2048) == 2048;
         if (member.isHighlighted != highlighted) {
            member.isHighlighted = highlighted;
            member.updateTime = System.currentTimeMillis();
            member.dirty = true;
         }
         if ((flags & 16) == 16) {
            member.setVisible(true);
            member.setState(info.state);
         } else {
            member.setVisible(false);
            member.setState(0);
         }

         boolean changed = false;
         // An empty nickname or subtitle and a sortOrder of 0 mean the value was not sent, so the
         // current one is kept.
         if (!info.nickname.equals("")) {
            String nickname = info.nickname;
            if (!nickname.equals(member.title)) {
               member.setTitle(nickname);
               changed = true;
            }
         }
         if (info.sortOrder != 0) {
            int sortOrder = info.sortOrder;
            if (sortOrder != member.sortOrder) {
               member.setSortOrder(sortOrder);
               changed = true;
            }
         }
         if (!info.subtitle.equals("")) {
            String subtitle = info.subtitle;
            if (!subtitle.equals(member.subtitle)) {
               member.setSubtitle(subtitle);
               changed = true;
            }
         }

         MemberExtra extra = info.extra;
         if (extra != null && extra.badges != null) {
            BadgeItem[] badgeItems = extra.badges.items;
            if (badgeItems != null && badgeItems.length > 0) {
               List<UserBadge.UserDetail> details = new ArrayList<>();
               for (BadgeItem badgeItem : badgeItems) {
                  UserBadge.UserDetail detail = new UserBadge.UserDetail();
                  // The detail's uid field stores the elapsedRealtime of receipt; getBadges counts
                  // each badge's duration from it.
                  detail.uid = SystemClock.elapsedRealtime();
                  detail.profile = badgeItem;
                  details.add(detail);
               }
               // Badges are replaced only when the info carries at least one, so an empty list
               // leaves the old ones.
               if (!details.isEmpty()) {
                  member.items.clear();
                  member.items.addAll(details);
               }
            }
         }
         // Each vip_wing entry replaces the record's wing badge and posts an event with the uid.
         if (extra != null && extra.wings != null) {
            for (WingInfo wing : extra.wings.items) {
               if (wing.type.equals("vip_wing")) {
                  this.getOrCreateMember(uid).badgeInfo = WingBadge.create(uid, wing.imageUrl);
                  ODServices.postEvent("even_get_user_wings", uid);
               }
            }
         }

         // A new UserInfo that differs from the current one is stored, stamped and marked dirty,
         // and the listed row is refreshed.
         if (info.userInfo != null && info.userInfo.profile != null) {
            UserInfo userInfo = new UserInfo(info.userInfo);
            if (!userInfo.equals(member.getUserInfo())) {
               if (member.userInfo == null || !member.userInfo.equals(userInfo)) {
                  member.userInfo = userInfo;
                  member.updateTime = System.currentTimeMillis();
                  member.dirty = true;
               }
               changed = true;
            }
         }

         if (this.memberListAdapter != null && changed && this.sortedMembers.contains(member)) {
            int index = this.sortedMembers.indexOf(member);
            this.memberListAdapter.notifyItemChanged(index);
         }
         // Pending records are not queued, since they get their place when inserted.
         if (!this.pendingMembers.contains(member) && member.dirty) {
            this.reorderQueue.add(member);
         }
      }

      // The pass runs on the main thread. For each dirty record it computes the target with the
      // record itself skipped as an anchor, drops records not in the list or already in place, and
      // otherwise removes and reinserts. Moving down needs target minus one: from index 2 to
      // target 5, removing index 2 shifts later entries up, so the record goes at 4.
      if (this.reorderQueue.size() > 0) {
         mainHandler.post(new Runnable() {
            @Override
            public final void run() {
               Iterator<UserBadge> iterator = UserStatusManager.this.reorderQueue.iterator();
               while (iterator.hasNext()) {
                  UserBadge member = iterator.next();
                  if (member.dirty) {
                     int target = UserStatusManager.this.findInsertIndex(member);
                     int current = UserStatusManager.this.sortedMembers.indexOf(member);
                     if (current == -1) {
                        iterator.remove();
                        continue;
                     }
                     if (target == current) {
                        member.dirty = false;
                        iterator.remove();
                        continue;
                     }
                     if (UserStatusManager.this.sortedMembers.remove(current) == member) {
                        if (current < target) {
                           target--;
                        }
                        UserStatusManager.this.sortedMembers.add(target, member);
                        if (UserStatusManager.this.memberListAdapter != null) {
                           UserStatusManager.this.memberListAdapter.notifyItemMoved(current, target);
                        }
                        member.dirty = false;
                     } else {
                        ODLog.logFatal("UserStatusManager", "重排序时出错.没有找到需要重排序的用户");
                     }
                     iterator.remove();
                  }
               }
            }
         });
      }
   }

   /**
    * Forgets the holder of a seat number when that seat is found empty or its view goes, as a
    * seat update does for a replaced holder; the next update that seats someone there sets it again.
    */
   public final void releaseSeat(int seatIndex) {
      UserBadge previous = this.seatMembers.remove(seatIndex);
      // An unknown seat index returns null and changes nothing.
      if (previous != null) {
         previous.setSelected(false);
      }
   }

   /**
    * sortOrder carries the role from seats (1 or 2) or from member info when nonzero.
    */
   public final int getRole(long uid) {
      return this.getOrCreateMember(uid).sortOrder;
   }

   public final boolean isMuted(long uid) {
      return this.getOrCreateMember(uid).muted;
   }

   /**
    * A page enters loadedPages only when its response parses, so calls before then send the
    * request again.
    */
   public final void requestPage(int page) {
      if (!this.loadedPages.contains(page)) {
         this.loadPage(page);
      }
   }

   /**
    * Requests one page with flag 0 and a one-off callback. The response is applied only when its
    * sequence is nonzero and at least memberListSequence, so an equal sequence reapplies; it
    * updates the refresh interval, count, page size and page count, keys each uid by position and
    * fetches details in chunks, e.g. 23 uids as 10, 10 and 3.
    */
   private void loadPage(final int page) {
      sendUidListRequest(buildUidListReq((int) this.roomId, 0, page), new ODCSChannel.SendCallback() {
         @Override
         public final boolean onDataWithStatus(byte[] data, byte[] sendBuf, int cmd, int resultCode, String message) {
            boolean handled = false;
            if (resultCode == 0) {
               try {
                  UidListRsp rsp = UidListRsp.parseFrom(data);
                  if (rsp.sequence != 0 && UserStatusManager.this.memberListSequence <= rsp.sequence) {
                     UserStatusManager.this.memberListSequence = rsp.sequence;
                     UserStatusManager.this.refreshIntervalSec = rsp.refreshIntervalSec;
                     UserStatusManager.this.listVersion = rsp.listVersion;
                     if (rsp.memberCount != 0 && UserStatusManager.this.memberCount != rsp.memberCount) {
                        UserStatusManager.this.memberCount = rsp.memberCount;
                        UserStatusManager.this.notifyListeners();
                     }
                     if (rsp.pageSize != 0 && UserStatusManager.this.pageSize != rsp.pageSize) {
                        UserStatusManager.this.pageSize = rsp.pageSize;
                     }
                     UserStatusManager.this.updatePageCount();
                     long[] uids = rsp.uids;
                     int pageIndex = rsp.pageIndex;
                     for (int index = 0; index < uids.length; index++) {
                        UserStatusManager.this.getOrCreateMember(uids[index]).setLastUpdateTime(pageIndex * 10000 + index);
                     }
                     // member info is requested in chunks of at most 10 uids
                     List<long[]> chunks = new LinkedList<>();
                     if (uids.length > 10) {
                        int fullChunks = uids.length / 10;
                        for (int chunk = 0; chunk < fullChunks; chunk++) {
                           long[] part = new long[10];
                           System.arraycopy(uids, chunk * 10, part, 0, 10);
                           chunks.add(part);
                        }
                        if (uids.length > fullChunks * 10) {
                           int rest = uids.length - fullChunks * 10;
                           long[] part = new long[rest];
                           System.arraycopy(uids, fullChunks * 10, part, 0, rest);
                           chunks.add(part);
                        }
                     } else {
                        chunks.add(uids);
                     }
                     for (long[] part : chunks) {
                        UserStatusManager.this.requestMemberInfo(UserStatusManager.buildMemberInfoReq((int) UserStatusManager.this.roomId, part));
                     }
                  } else {
                     ODLog.logDebug("UserStatusManager|dealWithGetRoomMemberUidListRsp", "收到的GetRoomMemberUidListRsp的seq是" + rsp.sequence + "比已应用过的mMemberListSequence:" + UserStatusManager.this.memberListSequence + "小,因此忽略.");
                  }
                  // The page is recorded even when its sequence was too old, so a stale response
                  // still counts as loaded.
                  UserStatusManager.this.loadedPages.add(rsp.pageIndex);
                  handled = true;
               } catch (InvalidProtocolBufferNanoException e) {
                  ODLog.logFatalWithThrowable("UserStatusManager|GetRoomMemberUidList", "解析返回包出错.", e);
               }
            } else {
               ODLog.logFatal("UserStatusManager|GetRoomMemberUidList", "返回错误码:" + resultCode + ".不知如何处理.");
            }
            return handled;
         }

         @Override
         public final boolean onRawData(byte[] data, int cmd) {
            // No retry here: the page stays out of loadedPages, so a later requestPage call asks
            // again.
            ODLog.logDebug("UserStatusManager|GetRoomMemberUidList", "请求第" + page + "页成员列表时超时.放弃.");
            return true;
         }
      });
   }

   /**
    * Listeners are called on the current thread in list order.
    */
   private void notifyListeners() {
      for (MemberCountListener listener : this.listeners) {
         listener.onMemberCountChanged(this.memberCount);
      }
   }

   /**
    * Pages are ceil(memberCount / pageSize): 45 members with page size 20 give 3. Nothing is done
    * while either is 0, and loaded pages above a reduced count are forgotten.
    */
   private void updatePageCount() {
      if (this.memberCount != 0 && this.pageSize != 0) {
         int pages = (int) Math.ceil((double) this.memberCount / this.pageSize);
         if (pages != this.pageCount) {
            this.pageCount = pages;
            Iterator<Integer> iterator = this.loadedPages.iterator();
            while (iterator.hasNext()) {
               if (iterator.next() > pages) {
                  iterator.remove();
               }
            }
         }
      }
   }

   /**
    * Drops expired badges, scanning backwards so removals do not shift unvisited entries, and
    * returns the record's own list. A badge received at 5000 ms with duration 60 expires once
    * elapsedRealtime reaches 65000.
    */
   public final List<UserBadge.UserDetail> getBadges(long uid) {
      UserBadge member = this.getOrCreateMember(uid);
      for (int index = member.items.size() - 1; index >= 0; index--) {
         UserBadge.UserDetail detail = member.items.get(index);
         if (detail.uid + detail.profile.duration * 1000 <= SystemClock.elapsedRealtime()) {
            member.items.remove(index);
         }
      }
      return member.items;
   }

   /**
    * Does nothing until applyMemberInfos has stored a wing badge for this uid.
    */
   public final void refreshWings(long uid) {
      WingBadge badgeInfo = this.getOrCreateMember(uid).badgeInfo;
      if (badgeInfo != null) {
         badgeInfo.refresh();
      }
   }

   /**
    * Receives memberCount each time notifyListeners runs.
    */
   public interface MemberCountListener {
      void onMemberCountChanged(int count);
   }
}
