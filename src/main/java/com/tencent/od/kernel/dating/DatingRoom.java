/*
 * Declares the seat-layout view of a dating room, addressed by stage and seat id, and the observer
 * type that DatingList calls directly when the stage or the mode changes.
 */
package com.tencent.od.kernel.dating;

import com.tencent.jungle.love.proto.nano.HeaderInfo;
import com.tencent.od.common.ChatLifecycle;
import com.tencent.od.common.eventcenter.EventListener;
import com.tencent.od.common.eventcenter.IODObservable;

import java.util.List;

public interface DatingRoom extends ChatLifecycle, IODObservable<DatingRoom.DatingObserver> {
   Seat findUser(int stage, int seatId);

   List<Seat> getUsersByStage(int stage);

   void updateDatingInfo(HeaderInfo info);

   int getDatingStage();

   List<Seat> getAllUsers();

   Seat getStageThreeUser();

   int getDatingMode();

   /**
    * onEvent is final and empty, so subscribers react only through the two abstract callbacks.
    */
   abstract class DatingObserver implements EventListener, IODObservable.Observer {
      @Override
      public final void onEvent(String key, Object data) {
      }

      protected abstract void onDatingStageChanged(DatingRoom room, int stage);

      protected abstract void onDatingModeChanged(int oldMode, int newMode);
   }
}
