/*
 * Shows the host area of a dating room: the host's seat view and name, a progress label, a
 * subscribe button for the host, a wealth score avatar list and a congratulation panel. onCreate
 * resolves the room and seat presenter from the saved or argument room id, and onCreateView builds
 * the host seat from the room's stage list. Observers on the host seat, the user manager and the
 * presenter then keep the name, subscription state and progress in step. hostUserId, isSubscribed
 * and isSubscribing are shared by those observers and the subscribe click handler. Score events
 * are registered in onStart and dropped in onStop, and the other observers are removed in
 * onDestroyView and onDestroy.
 */
package com.tencent.od.app.fragment.vipseats;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.resources.ResourceIds;
import com.tencent.jungle.love.proto.nano.SeatRequest;
import com.tencent.od.app.fragment.score.CongratulationView;
import com.tencent.od.app.fragment.score.ODScoreListActivity;
import com.tencent.od.app.fragment.score.RoomScoreManager;
import com.tencent.od.app.fragment.score.ScoreAvatarViews;
import com.tencent.od.app.fragment.score.ScoreCongratulationHandler;
import com.tencent.od.app.fragment.score.ScoreListCallback;
import com.tencent.od.app.fragment.vipseats.animation.SeatPairAnimationDialog;
import com.tencent.od.app.fragment.vipseats.widget.HostSeatPresenter;
import com.tencent.od.app.fragment.vipseats.widget.HostSeatView;
import com.tencent.od.app.fragment.vipseats.widget.ODAbstractSeatView;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.app.profilecard.SubscribeManager;
import com.tencent.od.app.gift.ProgressState;
import com.tencent.od.app.gift.SeatPresenter;
import com.tencent.od.app.gift.SeatRequestApi;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.eventcenter.EventListener;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.ODCore;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.dating.DatingRoom;
import com.tencent.od.kernel.dating.OdRoom;
import com.tencent.od.kernel.dating.Seat;
import com.tencent.od.kernel.usermgr.IODUser;
import com.tencent.od.kernel.usermgr.UserManager.UserInfoListener;

import java.util.ArrayList;
import java.util.List;

public final class VipSeatsHostFragment extends Fragment {
   /**
    * Whether the current user subscribes to the host. It is reset to false for a new host, set
    * from the loaded relation, and set again after a successful request.
    */
   boolean isSubscribed;
   /**
    * Stays null when the room id finds no room, and then no host seat is built.
    */
   private DatingRoom roomSeatManager;
   private long roomId;
   private SeatPresenter seatPresenter;
   private ViewGroup seatContainer;
   private TextView progressNameView;
   private TextView hostNameView;
   int normalTextColor;
   int highlightTextColor;
   TextView subscribeButton;
   /**
    * True while a subscribe or unsubscribe request is in flight, so further clicks are ignored
    * until a callback clears it.
    */
   boolean isSubscribing;
   private Activity hostActivity;
   private ScoreAvatarViews scoreListView;
   private CongratulationView congratulationsView;
   private ScoreCongratulationHandler congratulationsHandler;
   private EventListener scoreEventObserver;
   private HostListener hostListener;
   /**
    * First seat of the room's stage-3 list, or null. The seat observer is registered on it in
    * onCreateView and removed in onDestroyView.
    */
   private Seat hostSeat;
   private final SeatPresenter.PresenterListener seatChangeListener = new SeatPresenter.PresenterListener() {
      @Override
      public final void onProgressChanged(int progress, ProgressState state) {
         if(VipSeatsHostFragment.this.progressNameView != null) {
            // Progress values 0 to 3 each pick a label, and any other value leaves the current
            // text.
            switch(progress) {
            case 0:
               VipSeatsHostFragment.this.progressNameView.setText(ResourceIds.Str.od_dating_progress_unstarted);
               break;
            case 1:
               VipSeatsHostFragment.this.progressNameView.setText(ResourceIds.Str.od_dating_progress_self_intro);
               break;
            case 2:
               VipSeatsHostFragment.this.progressNameView.setText(ResourceIds.Str.od_dating_progress_choose_lover);
               break;
            case 3:
               VipSeatsHostFragment.this.progressNameView.setText(ResourceIds.Str.od_dating_progress_show_result);
            }
         }

      }

      @Override
      public final void onSeatChanged(Seat oldSeat, Seat newSeat) {
      }
   };
   /**
    * Zero means no host, and the subscribe button is shown only while this is positive.
    */
   private long hostUserId;
   private Seat.SeatListener seatObserver = new Seat.SeatListener() {
      @Override
      public final void onUserChanged(Seat seat, IODUser user) {
         // The host left, so the waiting text is shown and the button hidden. The id is cleared,
         // which makes the same user count as new if they return.
         if(user == null) {
            VipSeatsHostFragment.this.hostNameView.setText("等待主持人上台");
            VipSeatsHostFragment.this.hostUserId = 0L;
            VipSeatsHostFragment.this.subscribeButton.setVisibility(View.GONE);
         } else if(VipSeatsHostFragment.this.hostUserId != user.getUserId().longValue()) {
            VipSeatsHostFragment.this.hostUserId = user.getUserId().longValue();
            VipSeatsHostFragment.this.isSubscribed = false;
            VipSeatsHostFragment.this.subscribeButton.setText(ResourceIds.Str.profile_subscribe);
            VipSeatsHostFragment.this.subscribeButton.setBackgroundResource(ResourceIds.Drawable2.host_fragment_subscribe_btn_bg);
            VipSeatsHostFragment.this.subscribeButton.setTextColor(VipSeatsHostFragment.this.normalTextColor);
            VipSeatsHostFragment.this.subscribeButton.setVisibility(View.VISIBLE);
            KernelFacade.getUserManager().loadUser(VipSeatsHostFragment.this.hostUserId, null);
         }

         // The listener hears every change, including a null user and a repeated host.
         if(VipSeatsHostFragment.this.hostListener != null) {
            VipSeatsHostFragment.this.hostListener.onHostUserChanged(user);
         }

      }

      @Override
      public final void onLoverChange(Seat seat, long loverId) {
      }

      @Override
      public final void onSeatEvent(int event, int value) {
      }

      @Override
      public final void onEmotion(Seat seat, int emotionId) {
      }
   };
   private UserInfoListener userListChangeObserver = new UserInfoListener() {
      @Override
      protected final void onUserInfoChanged(List<Long> userIds) {
         // Reacts only while the activity is alive and the changed ids include the current host.
         if(VipSeatsHostFragment.this.getActivity() != null && !VipSeatsHostFragment.this.getActivity().isFinishing() && userIds != null && userIds.contains(Long.valueOf(VipSeatsHostFragment.this.hostUserId))) {
            IODUser user = KernelFacade.getUserManager().getUser(VipSeatsHostFragment.this.hostUserId, false);
            // If no user comes back, isSubscribed keeps its value, but the button is still redrawn
            // from it below.
            if(user != null) {
               VipSeatsHostFragment fragment = VipSeatsHostFragment.this;
               boolean subscribed;
               if(user.getRelation() != null && user.getRelation().isSubscribe) {
                  subscribed = true;
               } else {
                  subscribed = false;
               }

               fragment.isSubscribed = subscribed;
            }

            // Text, background and colour are switched together so the button always matches
            // isSubscribed.
            if(VipSeatsHostFragment.this.subscribeButton != null) {
               TextView textButton = VipSeatsHostFragment.this.subscribeButton;
               int textRes;
               if(VipSeatsHostFragment.this.isSubscribed) {
                  textRes = ResourceIds.Str.profile_subscribed;
               } else {
                  textRes = ResourceIds.Str.profile_subscribe;
               }

               textButton.setText(textRes);
               TextView backgroundButton = VipSeatsHostFragment.this.subscribeButton;
               int backgroundRes;
               if(VipSeatsHostFragment.this.isSubscribed) {
                  backgroundRes = ResourceIds.Drawable2.host_fragment_subscribed_btn_bg;
               } else {
                  backgroundRes = ResourceIds.Drawable2.host_fragment_subscribe_btn_bg;
               }

               backgroundButton.setBackgroundResource(backgroundRes);
               TextView colorButton = VipSeatsHostFragment.this.subscribeButton;
               int textColor;
               if(VipSeatsHostFragment.this.isSubscribed) {
                  textColor = VipSeatsHostFragment.this.highlightTextColor;
               } else {
                  textColor = VipSeatsHostFragment.this.normalTextColor;
               }

               colorButton.setTextColor(textColor);
            }
         }

      }
   };

   /**
    * The room id travels in the arguments under ARG_ROOM_ID, which onCreate reads when there is no
    * saved state.
    */
   public static VipSeatsHostFragment newInstance(long roomId) {
      Bundle bundle = new Bundle();
      bundle.putLong("ARG_ROOM_ID", roomId);
      VipSeatsHostFragment fragment = new VipSeatsHostFragment();
      fragment.setArguments(bundle);
      return fragment;
   }

   @Override
   public final void onAttach(Activity activity) {
      super.onAttach(activity);
      // The listener is kept only when the activity implements HostListener; otherwise host
      // changes are not forwarded.
      if(activity instanceof HostListener) {
         this.hostListener = (HostListener)activity;
      }

      // onAttach(Context) is only called from API 23 onward, so older versions bind the activity
      // here.
      if(Build.VERSION.SDK_INT < 23) {
         this.bindActivity(activity);
      }

   }

   @Override
   public final void onAttach(Context context) {
      super.onAttach(context);
      this.bindActivity(context);
   }

   private void bindActivity(Context context) {
      this.hostActivity = (Activity)context;
   }

   @Override
   public final void onDetach() {
      super.onDetach();
      // With these cleared, later score-list clicks log instead of starting an activity, and host
      // changes are no longer forwarded.
      this.hostActivity = null;
      this.hostListener = null;
   }

   @Override
   public final View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
      View v = layoutInflater.inflate(ResourceIds.Layout.od_fragment_host_seat, container, false);
      this.hostNameView = (TextView) v.findViewById(ResourceIds.Id.host_name);
      this.progressNameView = (TextView) v.findViewById(ResourceIds.Id.progress_name);
      this.seatContainer = (ViewGroup) v.findViewById(ResourceIds.Id.row_host);
      this.subscribeButton = (TextView) v.findViewById(ResourceIds.Id.btnSubscribe);
      this.subscribeButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // Ignored when there is no host or a request is pending. The request goes in the
            // opposite direction of the current isSubscribed.
            if(VipSeatsHostFragment.this.hostUserId > 0L && !VipSeatsHostFragment.this.isSubscribing) {
               VipSeatsHostFragment.this.isSubscribing = true;
               final boolean subscribe;
               if(!VipSeatsHostFragment.this.isSubscribed) {
                  subscribe = true;
               } else {
                  subscribe = false;
               }

               SubscribeManager subscribeManager = ODServices.getPlugin(SubscribeManager.class);
               long selfUid = ODCore.getUid();
               long targetUid = VipSeatsHostFragment.this.hostUserId;
               SubscribeManager.SubscribeCallback callback = new SubscribeManager.SubscribeCallback() {
                  @Override
                  public final void onSuccess() {
                     // The button and both flags change only while the activity is still alive.
                     if(VipSeatsHostFragment.this.getActivity() != null && !VipSeatsHostFragment.this.getActivity().isFinishing()) {
                        if(VipSeatsHostFragment.this.subscribeButton != null) {
                           TextView textButton = VipSeatsHostFragment.this.subscribeButton;
                           int textRes;
                           if(subscribe) {
                              textRes = ResourceIds.Str.profile_subscribed;
                           } else {
                              textRes = ResourceIds.Str.profile_subscribe;
                           }

                           textButton.setText(textRes);
                           TextView backgroundButton = VipSeatsHostFragment.this.subscribeButton;
                           int backgroundRes;
                           if(subscribe) {
                              backgroundRes = ResourceIds.Drawable2.host_fragment_subscribed_btn_bg;
                           } else {
                              backgroundRes = ResourceIds.Drawable2.host_fragment_subscribe_btn_bg;
                           }

                           backgroundButton.setBackgroundResource(backgroundRes);
                           TextView colorButton = VipSeatsHostFragment.this.subscribeButton;
                           int textColor;
                           if(subscribe) {
                              textColor = VipSeatsHostFragment.this.highlightTextColor;
                           } else {
                              textColor = VipSeatsHostFragment.this.normalTextColor;
                           }

                           colorButton.setTextColor(textColor);
                        }

                        VipSeatsHostFragment.this.isSubscribed = subscribe;
                        VipSeatsHostFragment.this.isSubscribing = false;
                        ODLog.logDebug("ODHostSeatFragment", "subscrible success");
                     }
                  }

                  @Override
                  public final void onFailure() {
                     ODLog.logDebug("ODHostSeatFragment", "subscrible failed");
                     VipSeatsHostFragment.this.isSubscribing = false;
                  }
               };
               // The request names the host as target and the logged-in user as self.
               SeatRequest request = new SeatRequest();
               request.targetUid = targetUid;
               request.selfUid = selfUid;
               request.type = 0;
               // 6206 subscribes, 6207 unsubscribes
               ODCSChannel.sendRequest(com.google.protobuf.nano.MessageNano.toByteArray(request), subscribe ? 6206 : 6207,
                       new com.tencent.od.app.profilecard.SubscribeResponseHandler(subscribeManager, callback));
            }

         }
      });
      List hostUserIds = new ArrayList();
      final ViewGroup seatRow = this.seatContainer;
      // Without a room, or with an empty stage list, no seat view is built; if there is also no
      // host id, the name shows the waiting text.
      if(this.roomSeatManager != null) {
         final List<Seat> hostSeats = this.roomSeatManager.getUsersByStage(3);
         if (seatRow != null && hostSeats != null && !hostSeats.isEmpty()) {
            // Clears whatever the inflated row already holds before the host seat is added.
            seatRow.removeAllViewsInLayout();
            final Bundle seatArgs = new Bundle();
            seatArgs.putLong("room_true_id", this.roomId);
            // Only the first seat of the list is shown.
            this.hostSeat = hostSeats.get(0);
            if (this.hostSeat != null) {
               HostSeatView hostSeatView = new HostSeatView(this.getActivity());
               hostSeatView.setNickTextView(this.hostNameView);
               HostSeatPresenter presenter = new HostSeatPresenter(this.hostSeat, hostSeatView);
               final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
               final ODAbstractSeatView seatView = presenter.getSeatView();
               if (seatView != null) {
                  seatRow.addView(seatView, layoutParams);
                  presenter.bind(seatArgs);
                  // The host presenter takes its float dialog from the room seat presenter's
                  // SeatRequestApi service.
                  presenter.setFloatDialog((SeatRequestApi) this.seatPresenter.getService(SeatRequestApi.class.getName()));
               }

               if (this.hostSeat.getUser() != null) {
                  this.hostUserId = this.hostSeat.getUser().getUserId().longValue();
                  hostUserIds.add(Long.valueOf(this.hostUserId));
               }

               // Registered here and unregistered in onDestroyView, so the observer lives as long
               // as the view.
               this.hostSeat.getObManager().register(this.seatObserver);
            }
         }
      }

      // Loading the host reaches userListChangeObserver, which sets the subscribe state once the
      // profile arrives.
      if(this.hostUserId > 0L) {
         KernelFacade.getUserManager().loadUser(this.hostUserId, null);
      } else {
         this.hostNameView.setText("等待主持人上台");
      }

      TextView button = this.subscribeButton;
      int visibility;
      // 0 and 8 are View.VISIBLE and View.GONE, so the button shows only when there is a host.
      if(this.hostUserId > 0L) {
         visibility = 0;
      } else {
         visibility = 8;
      }

      button.setVisibility(visibility);
      // The listener is told the starting host, which is null when no host seat exists.
      if(this.hostListener != null) {
         IODUser hostUser;
         if(this.hostSeat == null) {
            hostUser = null;
         } else {
            hostUser = this.hostSeat.getUser();
         }

         this.hostListener.onHostUserChanged(hostUser);
      }

      this.scoreListView = new ScoreAvatarViews(v.findViewById(ResourceIds.Id.score_list));
      this.scoreListView.scoreListView.setVisibility(View.VISIBLE);
      this.scoreListView.scoreListView.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            long currentRoomId = VipSeatsHostFragment.this.roomId;
            // Needs a positive room id and an attached activity, and the list opens at index 0.
            if(currentRoomId > 0L && VipSeatsHostFragment.this.hostActivity != null) {
               Intent intent = new Intent(VipSeatsHostFragment.this.hostActivity, ODScoreListActivity.class);
               intent.putExtra("ROOM_ID", currentRoomId);
               intent.putExtra("INITIAL_INDEX", 0);
               VipSeatsHostFragment.this.hostActivity.startActivity(intent);
            } else {
               ODLog.logFatal("ODHostSeatFragment", "can not open score list, invalid room id : " + VipSeatsHostFragment.this.roomId);
            }

         }
      });
      this.congratulationsView = new CongratulationView(v.findViewById(ResourceIds.Id.congratulations_layout));
      this.congratulationsView.setPanelVisible(8, false);
      // The handler drives this panel from rank events queued by ScoreListUpdateObserver.
      this.congratulationsHandler = new ScoreCongratulationHandler(this.congratulationsView);
      return v;
   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Restores the label saved under mProgressName by onSaveInstanceState. Without saved state,
      // the presenter listener fills it.
      if(savedInstanceState != null) {
         String progressName = savedInstanceState.getString("mProgressName", "");
         this.progressNameView.setText(progressName);
      }

      // Added here and removed in onDestroy.
      this.seatPresenter.addListener(this.seatChangeListener);
   }

   @Override
   public final void onDestroyView() {
      super.onDestroyView();
      if(this.hostSeat != null) {
         this.hostSeat.getObManager().unregister(this.seatObserver);
      }
   }

   @Override
   public final void onDestroy() {
      super.onDestroy();
      SeatPairAnimationDialog.release();
      if(this.seatPresenter != null) {
         this.seatPresenter.removeListener(this.seatChangeListener);
      }

      // Matches the registration made in onCreate.
      KernelFacade.getUserManager().getObManager().unregister(this.userListChangeObserver);
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // On recreation the saved bundle also holds ARG_ROOM_ID, because onSaveInstanceState writes
      // it. A missing key reads as 0.
      if(savedInstanceState == null) {
         savedInstanceState = this.getArguments();
      }

      this.roomId = savedInstanceState.getLong("ARG_ROOM_ID");
      OdRoom room = KernelFacade.findRoom(this.roomId);
      // If the room is not found, roomSeatManager stays null and the presenter is still created
      // with it.
      if(room != null) {
         this.roomSeatManager = room.getDatingRoom();
      }

      this.seatPresenter = SeatPresenterFactory.create(this.roomId, this.roomSeatManager);
      this.normalTextColor = this.getResources().getColor(ResourceIds.Color.od_common_color_white);
      this.highlightTextColor = this.getResources().getColor(ResourceIds.Color.app_common_red_color);
      KernelFacade.getUserManager().getObManager().register(this.userListChangeObserver);
   }

   @Override
   public final void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putLong("ARG_ROOM_ID", this.roomId);
      // The label text is saved so onViewCreated can restore it after recreation.
      outState.putString("mProgressName", this.progressNameView.getText().toString());
   }

   @Override
   public final void onStart() {
      super.onStart();
      // The null check keeps a repeated onStart from registering twice. onStop nulls the field so
      // the next start registers again.
      if(this.scoreEventObserver == null) {
         ODLog.logDebug("ODHostSeatFragment", "registerODEvent for score list update");
         this.scoreEventObserver = new VipSeatsHostFragment.ScoreListUpdateObserver();
         ODServices.registerEventWithPriority("event_wealth_list_updated", 1, this.scoreEventObserver);
         ODServices.registerEventWithPriority("event_wealth_list_update_failed", 1, this.scoreEventObserver);
      }

      ScoreListCallback scoreManager = ODServices.getPlugin(RoomScoreManager.class);
      // The cached list is shown at once, and syncing for this room then runs until onStop.
      this.scoreListView.updateAvatars(scoreManager.getWealthScoreList(this.roomId));
      scoreManager.startSyncRoomScoreList(this.roomId);
   }

   @Override
   public final void onStop() {
      super.onStop();
      if(this.scoreEventObserver != null) {
         ODLog.logWarn("ODHostSeatFragment", "unRegisterODEvent");
         ODServices.unregisterEvent("event_wealth_list_updated", this.scoreEventObserver);
         ODServices.unregisterEvent("event_wealth_list_update_failed", this.scoreEventObserver);
         this.scoreEventObserver = null;
      }

      ((ScoreListCallback)ODServices.getPlugin(RoomScoreManager.class)).stopSyncRoomScoreList(this.roomId);
   }

   private final class ScoreListUpdateObserver implements EventListener {
      private ScoreListUpdateObserver() {
      }

      @Override
      public final void onEvent(String event, Object data) {
         ODLog.logWarn("ODHostSeatFragment", "ScoreListUpdateObserver, onEvent : " + event + " " + data);
         // Long payloads carry a room id. Only the updated event for this room refreshes the
         // avatars; the failure event only logs.
         if(data instanceof Long && ((Long)data).longValue() == VipSeatsHostFragment.this.roomId) {
            if("event_wealth_list_updated".equals(event)) {
               ODLog.logDebug("ODHostSeatFragment", "EVENT_WEALTH_LIST_UPDATED : " + VipSeatsHostFragment.this.roomId);
               ScoreListCallback scoreManager = ODServices.getPlugin(RoomScoreManager.class);
               VipSeatsHostFragment.this.scoreListView.updateAvatars(scoreManager.getWealthScoreList(VipSeatsHostFragment.this.roomId));
            }
         } else if(data instanceof ScoreListCallback.RankListEvent) {
            ScoreListCallback.RankListEvent rankEvent = (ScoreListCallback.RankListEvent)data;
            if(rankEvent.roomId == VipSeatsHostFragment.this.roomId) {
               ScoreCongratulationHandler congratulationHandler = VipSeatsHostFragment.this.congratulationsHandler;
               List rankList = rankEvent.rankList;
               ScoreCongratulationHandler.checkMainThread();
               ODLog.logDebug("ODScoreCongratulationHandler", "addScoreListRankUpdateItemList count = " + rankList.size());
               // addAll returns false for an empty list, so nothing is scheduled in that case.
               if(congratulationHandler.pendingQueue.addAll(rankList)) {
                  // The main-looper handler is created on first use and reused afterwards.
                  if(congratulationHandler.handler == null) {
                     congratulationHandler.handler = new Handler(Looper.getMainLooper(), congratulationHandler.new CongratulationMessageCallback());
                  }

                  // At most one message 0 waits at a time, so several rank events in a row
                  // schedule a single message.
                  if(!congratulationHandler.handler.hasMessages(0)) {
                     congratulationHandler.handler.sendEmptyMessage(0);
                  }
               }
            }
         }

      }
   }

   /**
    * Implemented by the hosting activity to learn the current host user, or null when the host
    * seat is empty or missing.
    */
   public interface HostListener {
      void onHostUserChanged(IODUser user);
   }
}
