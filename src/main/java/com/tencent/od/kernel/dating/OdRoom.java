/*
 * Declares a room that can be entered and exited and owns its dating room, user manager, chat and
 * truth-game parts. Observers get room events by key: onEvent compares the key with the two event
 * classes below and forwards their unpacked fields to the matching abstract callback.
 */
package com.tencent.od.kernel.dating;

import com.tencent.jungle.love.proto.nano.RoomStateInfo;
import com.tencent.jungle.love.proto.nano.UserInfoPush;
import com.tencent.od.app.fragment.chat.ChatMessageList;
import com.tencent.od.app.fragment.truthgame.TruthGameManager;
import com.tencent.od.common.ChatLifecycle;
import com.tencent.od.common.eventcenter.EventListener;
import com.tencent.od.common.eventcenter.IODObservable;

public interface OdRoom extends ChatLifecycle, IODObservable<OdRoom.RoomObserver> {
   void refreshAuthKey(StageListener listener);

   boolean enterRoom(int enterFlag, int bootCycle, int bootDayCycle);

   boolean exitRoom();

   long getRoomId();

   long getRoomShowNo();

   DatingRoom getDatingRoom();

   DatingUserManager getUserManager();

   int getStatus();

   TruthGameManager getTruthGameInfo();

   ChatMessageList getChatInfo();

   byte[] takeAuthKey();

   public interface StageListener {
      void onChanged(int value);
   }

   public abstract static class RoomObserver implements EventListener, IODObservable.Observer {
      /**
       * Empty by default and never reached through onEvent, so an override runs only where it is
       * called directly.
       */
      public void onStateUpdate(RoomStateInfo state) {
      }

      @Override
      public final void onEvent(String key, Object data) {
         // Keys other than the two known ones are ignored and a null payload skips the callback; a
         // payload of another type fails the cast.
         if(key.equals(OdRoom.RoomInfoEvent.eventKey)) {
            OdRoom.RoomInfoEvent infoEvent = (OdRoom.RoomInfoEvent)data;
            if(infoEvent != null) {
               this.onRoomInfoUpdated(infoEvent.room, infoEvent.info);
            }
         } else if(key.equals(OdRoom.RoomStateEvent.eventKey)) {
            OdRoom.RoomStateEvent stateEvent = (OdRoom.RoomStateEvent)data;
            if(stateEvent != null) {
               this.onRoomStateChanged(stateEvent.state, stateEvent.flag);
            }
         }

      }

      public abstract void onRoomStateChanged(int state, int flag);

      public abstract void onRoomInfoUpdated(OdRoom room, UserInfoPush info);
   }

   /**
    * state and flag are package-private, so only this package can fill them in.
    */
   static final class RoomStateEvent {
      public static String eventKey;
      int state;
      int flag;

      static {
         eventKey = "od_room_state_change";
      }
   }

   static final class RoomInfoEvent {
      public static String eventKey = "od_room_info_updated";
      public OdRoom room;
      public UserInfoPush info;
   }
}
