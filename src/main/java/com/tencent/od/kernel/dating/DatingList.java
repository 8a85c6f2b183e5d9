/*
 * Keeps the seat layout of one dating room in sync with the server and tells observers when the
 * stage or mode changes. Seat data arrives three ways: the room's info update, binary server
 * pushes for commands 4002 and 4003, and the reply to a command 2004 request sent when a room
 * state carries a newer sequence number. All three go through applyDatingInfo, which updates the
 * per-stage seat map, the audio subscription set and the mode, then asks command 3026 for badges
 * of the seated users. start() must run before any seat data is applied because it creates the
 * seat map, and stop() undoes its registrations.
 */
package com.tencent.od.kernel.dating;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.BadgeItem;
import com.tencent.jungle.love.proto.nano.BadgeList;
import com.tencent.jungle.love.proto.nano.DatingListPush;
import com.tencent.jungle.love.proto.nano.GetDatingInfoReq;
import com.tencent.jungle.love.proto.nano.GetDatingInfoRsp;
import com.tencent.jungle.love.proto.nano.GetUserBadgeInfoReq;
import com.tencent.jungle.love.proto.nano.GetUserBadgeInfoRsp;
import com.tencent.jungle.love.proto.nano.HeaderInfo;
import com.tencent.jungle.love.proto.nano.RoomStateInfo;
import com.tencent.jungle.love.proto.nano.SeatInfo;
import com.tencent.jungle.love.proto.nano.UserBadgeInfo;
import com.tencent.jungle.love.proto.nano.UserInfoPush;
import com.tencent.od.app.fragment.badge.WingBadge;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.app.userinfo.UserStatusManager;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.eventcenter.IODObservable;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.av.impl.AVRoom;
import com.tencent.od.core.BinaryMessageListener;
import com.tencent.od.kernel.KernelFacade;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class DatingList implements DatingRoom {
   /**
    * Stays 0 until a header carries a stage from 1 to 3 that differs from the current one.
    */
   protected int datingStage = 0;
   protected List<Seat> users = new ArrayList<>();
   protected long roomId;
   /**
    * Highest seq seen in any applied header; only a room state with a larger seq triggers a new
    * command 2004 request.
    */
   protected int maxSeqNo;
   protected int datingType;
   /**
    * Seats grouped by stage number, created in start(); each list keeps seats in the order they
    * were first seen.
    */
   protected Map<Integer, List<Seat>> usersByStage;
   /**
    * Uids of the last applied seat list as decimal strings. It starts as the empty set, so an
    * empty first seat list (equal to it) leaves the audio request untouched, while a non-empty one
    * replaces it.
    */
   private Set<String> userIdSet;
   private int datingMode;
   BinaryMessageListener svrPushListener;
   OdRoom.RoomObserver roomListener;
   /**
    * True while a command 2004 request is outstanding, so a burst of newer-seq state updates sends
    * only one request; both paths of datingInfoCallback clear it.
    */
   boolean requesting;
   private final IODObservable.ObManager<DatingRoom.DatingObserver> observers;
   private ODCSChannel.SendCallback seatRankCallback;
   ODCSChannel.SendCallback datingInfoCallback;

   /**
    * The room observer is registered as the last step, so every callback field it reads is already
    * set when it can first be notified.
    */
   DatingList(Room room) {
      this.userIdSet = Collections.EMPTY_SET;
      this.datingMode = 0;
      this.svrPushListener = new BinaryMessageListener() {
         @Override
         public final void onBinaryMessage(byte[] data, int cmd) {
            DatingList.this.onSvrPush(data, cmd);
            ODLog.logDebug("ODDatingList", "onSvrPush CMD = " + cmd);
         }
      };
      this.roomListener = new OdRoom.RoomObserver() {
         @Override
         public final void onRoomStateChanged(int state, int flag) {
         }

         @Override
         public final void onRoomInfoUpdated(OdRoom odRoom, UserInfoPush info) {
            if(info != null) {
               DatingList.this.setDatingMode(info.datingMode);
               // the enter reply's seats, which the room screen lays out when it opens
               DatingList.this.updateDatingInfo(info.info);
            }

         }

         @Override
         public final void onStateUpdate(RoomStateInfo state) {
            if(state != null) {
               // a newer sequence number means the local dating info is stale
               if(state.seq != 0 && state.seq > DatingList.this.maxSeqNo) {
                  if(!DatingList.this.requesting) {
                     GetDatingInfoReq request = new GetDatingInfoReq();
                     request.roomId = Integer.parseInt(String.valueOf(DatingList.this.roomId));
                     byte[] body = MessageNano.toByteArray(request);
                     ODCSChannel.sendRequest(body, 2004, DatingList.this.datingInfoCallback);
                     DatingList.this.requesting = true;
                  }
               }
            }

         }
      };
      this.observers = new IODObservable.ObManager<>();
      this.seatRankCallback = new ODCSChannel.SendCallback() {
         // One counter serves every badge request, since this callback instance is shared; any
         // response resets it to 0.
         private int retryCount = 0;

         @Override
         public final boolean onRawData(byte[] request, int cmd) {
            // Each raw-data callback, which the log reports as a timeout, resends the same request
            // bytes: with post-increment, calls one to three resend (count becomes 1, 2, 3) and
            // the fourth only logs that it gives up.
            if(this.retryCount++ < 3) {
               ODLog.logFatal("ODKernel|DatingList", "GetUserBadgeInfo协议超时,重试第" + this.retryCount + "次.");
               ODCSChannel.sendRequest(request, cmd, this);
            } else {
               ODLog.logFatal("ODKernel|DatingList", "GetUserBadgeInfo协议超时,放弃.");
            }

            return true;
         }

         @Override
         public final boolean onDataWithStatus(byte[] data, byte[] extra, int cmd, int errorCode, String errorMsg) {
            this.retryCount = 0;
            if(errorCode == 0) {
               try {
                  GetUserBadgeInfoRsp response = GetUserBadgeInfoRsp.parseFrom(data);
                  if(response.userBadges.length > 0) {
                     UserBadgeInfo[] userBadges = response.userBadges;
                     int userCount = userBadges.length;

                     for(int i = 0; i < userCount; ++i) {
                        UserBadgeInfo userBadge = userBadges[i];
                        long uid = userBadge.uid;
                        BadgeList badgeList = userBadge.badges;
                        if(badgeList != null) {
                           BadgeItem[] items = badgeList.items;
                           int itemCount = items.length;

                           for(int j = 0; j < itemCount; ++j) {
                              BadgeItem item = items[j];
                              // Only items named "vip_wing" are kept; each one replaces the
                              // member's badgeInfo in the room's UserStatusManager and posts the
                              // uid, so a user with two such items ends with the last.
                              if(item.name.equals("vip_wing")) {
                                 UserStatusManager.getInstance(DatingList.this.roomId).getOrCreateMember(uid).badgeInfo = WingBadge.create(uid, item.value);
                                 ODServices.postEvent("even_get_user_wings", Long.valueOf(uid));
                              }
                           }
                        }
                     }
                  }
               } catch (InvalidProtocolBufferNanoException e) {
                  ODLog.logFatalWithThrowable("ODKernel|DatingList", "GetUserBadgeInfo协议返回包解析错误.", e);
               }
            } else {
               ODLog.logFatal("ODKernel|DatingList", "GetUserBadgeInfo协议返回包错误.错误代码:" + errorCode + " 错误信息:" + errorMsg);
            }

            return true;
         }
      };
      this.datingInfoCallback = new ODCSChannel.SendCallback() {
         @Override
         public final boolean onRawData(byte[] request, int cmd) {
            // Only the command this callback was sent with clears the flag, so after a failure the
            // next newer seq can trigger a fresh request.
            if(cmd == 2004) {
               DatingList.this.requesting = false;
            }

            return true;
         }

         @Override
         public final boolean onDataWithStatus(byte[] data, byte[] extra, int cmd, int errorCode, String errorMsg) {
            if(cmd == 2004) {
               DatingList.this.requesting = false;
               // The flag is already cleared here, so an error reply applies nothing but still
               // allows a later retry.
               if(errorCode != 0) {
                  return false;
               }

               try {
                  // Parses the whole buffer into a fresh message; a parse error is printed and the
                  // reply dropped.
                  GetDatingInfoRsp response = MessageNano.mergeFrom(new GetDatingInfoRsp(), data, 0, data.length);
                  if(response != null && response.datingInfo != null) {
                     DatingList.this.applyDatingInfo(response.datingInfo);
                  }
               } catch (InvalidProtocolBufferNanoException e) {
                  e.printStackTrace();
               }
            }

            return true;
         }
      };
      this.roomId = room.roomId;
      room.getObManager().addObserver(this.roomListener);
   }

   @Override
   public final IODObservable.ObManager<DatingRoom.DatingObserver> getObManager() {
      return this.observers;
   }

   @Override
   public final int getDatingStage() {
      return this.datingStage;
   }

   @Override
   public final Seat findUser(int stage, int seatId) {
      return this.findOrCreateUser(stage, seatId, false);
   }

   /**
    * Scans the stage's list in order and the first seat whose matchesId accepts the id wins, so
    * later duplicates are never reached. Without create it returns null on a miss; with create it
    * appends a new SeatImpl, making the stage's list first if there is none.
    */
   private Seat findOrCreateUser(int stage, int seatId, boolean create) {
      Object result = this.usersByStage.get(Integer.valueOf(stage));
      boolean found = false;
      if(result != null) {
         Iterator iterator = ((List)result).iterator();

         while(iterator.hasNext()) {
            Seat seat = (Seat)iterator.next();
            if(seat != null && seat.matchesId(Integer.valueOf(seatId))) {
               result = seat;
               found = true;
               break;
            }
         }
      }

      // After a miss, result still holds the stage's list, so it is cleared to keep a list from
      // being cast and returned as a Seat.
      if(!found) {
         result = null;
      }

      if(result == null && create) {
         result = new SeatImpl(stage, seatId);
         if(this.usersByStage.get(Integer.valueOf(stage)) == null) {
            this.usersByStage.put(Integer.valueOf(stage), new ArrayList());
         }

         ((List)this.usersByStage.get(Integer.valueOf(stage))).add(result);
      }

      return (Seat)result;
   }

   @Override
   public final List<Seat> getUsersByStage(int stage) {
      // Returns null both before start() and for a stage never seen; the list handed out is the
      // one held in the map.
      return this.usersByStage == null?null:this.usersByStage.get(Integer.valueOf(stage));
   }

   @Override
   public final void updateDatingInfo(HeaderInfo info) {
      if(info != null) {
         this.applyDatingInfo(info);
      }

   }

   @Override
   public final List<Seat> getAllUsers() {
      // Flattens the stage lists in HashMap iteration order, so stages are not guaranteed to come
      // out sorted; the outer list is new but the Seat objects are shared.
      ArrayList allUsers = new ArrayList();
      Iterator iterator = this.usersByStage.entrySet().iterator();

      while(iterator.hasNext()) {
         Map.Entry entry = (Map.Entry)iterator.next();
         List stageUsers = (List)entry.getValue();
         if(stageUsers != null) {
            allUsers.addAll(stageUsers);
         }
      }

      return allUsers;
   }

   @Override
   public final Seat getStageThreeUser() {
      // Looks up seat id 0 of stage 3 without creating it, so this is null until a header has
      // listed that seat.
      return this.findOrCreateUser(3, 0, false);
   }

   /**
    * Applies one header in a fixed order: seq, stage, seats, audio set, mode, update event, then
    * the badge request. The result is always true.
    */
   private boolean applyDatingInfo(HeaderInfo info) {
      boolean applied = true;
      // The seq only moves up; a stale header still applies its seats and mode but cannot lower
      // maxSeqNo.
      if(info.seq > this.maxSeqNo) {
         this.maxSeqNo = info.seq;
      }

      if(info.stage != 0) {
         byte validStage;
         // With 0 excluded above, only 1, 2 and 3 pass: stage 5 is ignored, while stage 2 arriving
         // at stage 1 sets 2 and notifies every non-null observer.
         if(info.stage <= 3 && info.stage >= 0) {
            validStage = 1;
         } else {
            validStage = 0;
         }

         if(validStage != 0 && this.datingStage != info.stage) {
            this.datingStage = info.stage;
            ODLog.logDebug("ODKernel|DatingList", String.format("setDatingStageInfo, datingStage = %d...", new Object[]{Integer.valueOf(this.datingStage)}));
            Iterator iterator = this.observers.getObservers().iterator();

            while(iterator.hasNext()) {
               DatingRoom.DatingObserver observer = (DatingRoom.DatingObserver)iterator.next();
               if(observer != null) {
                  observer.onDatingStageChanged(this, this.datingStage);
               }
            }
         }
      }

      // uids keep header order and include zero uids, which also enter userIds as "0"; both feed
      // the steps below.
      long[] uids = new long[info.seats.length];
      HashSet<String> userIds = new HashSet<>();

      for(int i = 0; i < info.seats.length; ++i) {
         SeatInfo seatInfo = info.seats[i];
         uids[i] = seatInfo.uid;
         userIds.add("" + seatInfo.uid);
         // Seats are matched by stage and seat id and created on first sight; seats missing from
         // this header are never removed and keep their last values.
         Seat seat = this.findOrCreateUser(seatInfo.stage, seatInfo.seatId, true);
         if(seat != null) {
            seat.setUser(KernelFacade.getUser(seatInfo.uid != 0L ? seatInfo.uid : 0L));
            seat.setStatus(seatInfo.status);
            if(seatInfo.loverId != 0L) {
               seat.setLoverId(seatInfo.loverId);
            } else {
               seat.setLoverId(0L);
            }

            seat.setRank(seatInfo.rank);
         }

         int seatStatus = seatInfo.seatStatus;
         // This lookup finds the seat just handled above, so its status ends as seatStatus rather
         // than status.
         Seat existing = this.findUser(seatInfo.stage, seatInfo.seatId);
         if(existing != null) {
            existing.setStatus(seatStatus);
         }
      }

      // audio subscription follows the set of seated users
      if(!this.userIdSet.equals(userIds)) {
         this.userIdSet = userIds;
         AVRoom avRoom = AVRoom.getInstance();
         avRoom.audioSubscribed = this.userIdSet;
         avRoom.updateAudioRequest();
      }

      ODLog.logDebug("ODKernel|DatingList", "parseEssentialDatingInfo: datingMode = " + info.datingMode);
      this.setDatingMode(info.datingMode);

      // Posted after every applied header, even when nothing changed, with the room id as data.
      ODServices.postEvent("od_dating_list_seat_rank_updated", Long.valueOf(this.roomId));

      if(uids.length > 0) {
         GetUserBadgeInfoReq request = new GetUserBadgeInfoReq();
         request.uids = uids;
         byte[] body = MessageNano.toByteArray(request);
         // The reply, handled by seatRankCallback, only attaches wing badges; the seats set above
         // do not wait for it.
         ODCSChannel.sendRequest(body, 3026, this.seatRankCallback);
      }

      return applied;
   }

   /**
    * Observers hear only real changes and get both the old and new mode, so the same mode applied
    * twice notifies once.
    */
   private void setDatingMode(int mode) {
      if(this.datingMode != mode) {
         int oldMode = this.datingMode;
         this.datingMode = mode;
         Iterator iterator = this.observers.getObservers().iterator();

         while(iterator.hasNext()) {
            DatingRoom.DatingObserver observer = (DatingRoom.DatingObserver)iterator.next();
            if(observer != null) {
               observer.onDatingModeChanged(oldMode, this.datingMode);
            }
         }
      }

   }

   @Override
   public final int getDatingMode() {
      return this.datingMode;
   }

   /**
    * Pushes with null data, another command, a parse error, another room id or no datingInfo are
    * dropped.
    */
   protected final void onSvrPush(byte[] data, int cmd) {
      if(data != null) {
         ODLog.logDebug("ODKernel|DatingList", "onSvrPush_DatingList Cmd = " + cmd);
         DatingListPush push = null;
         if(cmd == 4002 || cmd == 4003) {
            try {
               push = DatingListPush.parseFrom(data);
            } catch (InvalidProtocolBufferNanoException e) {
               e.printStackTrace();
            }

            if(push != null && push.roomId == Integer.parseInt(String.valueOf(this.roomId)) && push.datingInfo != null) {
               this.applyDatingInfo(push.datingInfo);
            }

            ODLog.logDebug("ODKernel|DatingList", "onSvrPush_DatingList Cmd = " + cmd);
         }
      }

   }

   @Override
   public final boolean start() {
      this.datingType = 6;
      // The map is created only if absent, so a restart after stop() reuses the same cleared map.
      if(this.usersByStage == null) {
         this.usersByStage = new HashMap();
      }

      // Listens with priority 1 on the shared server push event; stop() removes the same listener.
      ODServices.registerEventWithPriority("event_svr_push", 1, this.svrPushListener);
      return false;
   }

   @Override
   public final boolean stop() {
      // Only the seat map is cleared; maxSeqNo, stage, mode and the audio uid set keep their
      // values.
      this.usersByStage.clear();
      ODServices.unregisterEvent("event_svr_push", this.svrPushListener);
      // The room is looked up again by id instead of kept from the constructor; when none is found
      // no observer is removed.
      OdRoom odRoom = KernelFacade.findRoom(this.roomId);
      if(odRoom != null) {
         odRoom.getObManager().removeObserver(this.roomListener);
      }

      return false;
   }
}
