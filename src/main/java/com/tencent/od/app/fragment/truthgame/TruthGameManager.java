/*
 * Keeps a room's truth game state in sync and broadcasts it to registered TruthGameListeners. Game
 * info is pulled through TruthGameService when the dating stage becomes 1 or when a room state
 * update reports a higher sequence number. It is also pushed by the server on the event_svr_push
 * channel. Both paths end in onReceiveTruthGameInfo, which applies only info whose seq is above
 * the last one applied, then updates playState, players and currentPlayer and notifies listeners.
 * start registers the room, dating and push observers, and stop removes them and clears all
 * listeners.
 */
package com.tencent.od.app.fragment.truthgame;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.jungle.love.proto.nano.RoomStateInfo;
import com.tencent.jungle.love.proto.nano.TruthActInfo;
import com.tencent.jungle.love.proto.nano.TruthActInfoPush;
import com.tencent.jungle.love.proto.nano.TruthActUser;
import com.tencent.jungle.love.proto.nano.UserInfoPush;
import com.tencent.od.common.ChatLifecycle;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.eventcenter.IODObservable;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.BinaryMessageListener;
import com.tencent.od.kernel.dating.DatingRoom;
import com.tencent.od.kernel.dating.OdRoom;

public class TruthGameManager
        implements ChatLifecycle, IODObservable<TruthGameManager.TruthGameListener>
{
  private static final String TAG = TruthGameManager.class.getSimpleName();
  /**
   * This is 1 while the last applied info had a non-empty user list and the stage has not left 1,
   * and 0 otherwise. Each flip is reported through onGameStateChanged.
   */
  public int playState = 0;
  public TruthActUser[] players;
  public TruthActUser currentPlayer;
  /**
   * Last dating stage seen, starting at 0. Server pushes are applied only while it is 1.
   */
  private int gameState;
  private OdRoom room;
  private IODObservable.ObManager<TruthGameListener> observers;
  /**
   * Filters out pushes for other rooms. Cast to int, it is also the room id sent with info
   * requests.
   */
  long myRoomId;
  private TruthGameService infoService;
  /**
   * Highest info seq applied so far. It starts at 0, so the first info must have seq above 0.
   */
  private int localSeq;
  /**
   * True while an info request is in flight. Both callbacks clear it, and until then further
   * requests are dropped, not queued.
   */
  private boolean requesting;
  private OdRoom.RoomObserver roomObserver = new OdRoom.RoomObserver()
  {
    @Override
    public void onRoomInfoUpdated(OdRoom room, UserInfoPush userInfo) {
      ODLog.logDebug(TAG, "RoomObserver -> onODRoomInfoUpdated()");
    }

    @Override
    public void onStateUpdate(RoomStateInfo stateUpdate)
    {
      super.onStateUpdate(stateUpdate);
      ODLog.logDebug(TAG, "RoomObserver -> onHeartBeatInfo(), serverSeq = " + stateUpdate.truthActSeq + ", localSeq = " + localSeq);

      // A higher server sequence means newer info exists than what was applied, so pull it.
      if (stateUpdate.truthActSeq > localSeq)
        requestGameInfo();
    }

    @Override
    public void onRoomStateChanged(int previousState, int nowState)
    {
    }
  };
  /**
   * Turns the stage number into a log label only; the state logic lives in onGameStateUpdated.
   */
  private DatingRoom.DatingObserver gameStateObserver = new DatingRoom.DatingObserver()
  {
    @Override
    protected void onDatingStageChanged(DatingRoom room, int newStage) {
      String stage;
      switch (newStage) {
        case 0:
          stage = "交友尚未开始";
          break;
        case 1:
          stage = "嘉宾自我介绍";
          break;
        case 2:
          stage = "爱之终决选";
          break;
        case 3:
          stage = "公布选择结果";
          break;
        default:
          stage = "未知环节";
      }

      ODLog.logDebug(TAG, "收到交友环节变化回调：当前环节 = [" + newStage + ", " + stage + "]");

      onGameStateUpdated(newStage);
    }

    @Override
    protected void onDatingModeChanged(int previousMode, int newMode)
    {
    }
  };
  private BinaryMessageListener serverPushListener = new BinaryMessageListener()
  {
    @Override
    public void onBinaryMessage(byte[] content, int cmdId) {
      // Only this command id is handled; all other binary pushes are ignored.
      if (cmdId == 4041) {
        ODLog.logDebug(TAG, "TruthGame push : 收到Server Push");

        if (content == null || content.length == 0) {
          ODLog.logDebug(TAG, "TruthGame push : 收到的数据为空，返回");
          return;
        }

        // pushes are only handled during the self-introduction stage (1)
        if (gameState != 1) {
          ODLog.logDebug(TAG, "TruthGame push： 收到push数据，但是目前不在自我介绍环节，so丢掉");
          return;
        }

        try {
          // Parses the whole byte array as a TruthActInfoPush. Malformed bytes end in the catch
          // and are only logged.
          TruthActInfoPush pushData = com.google.protobuf.nano.MessageNano.mergeFrom(new TruthActInfoPush(), content, 0, content.length);
          if (pushData.truthActInfo == null) {
            ODLog.logDebug(TAG, "TruthGame push：PB解析成功，但是truthActInfo = NULL");
            return;
          }

          ODLog.logDebug(TAG, "TruthGame push：PB解析成功， pushRoomId = " + pushData.truthActInfo.roomId + ", myRoomId = " + myRoomId);
          // Pushes for other rooms arrive on the same channel, so only those for this manager's
          // room are applied.
          if (pushData.truthActInfo.roomId == myRoomId) {
            onReceiveTruthGameInfo(pushData.truthActInfo);
          }
        } catch (InvalidProtocolBufferNanoException e) {
          ODLog.logDebug(TAG, "TruthGame Push 解析PB失败");
          e.printStackTrace();
        }
      }
    }
  };
  private TruthGameService.TruthGameInfoCallback gameInfoCallback = new TruthGameService.TruthGameInfoCallback()
  {
    @Override
    public void onSuccess(TruthActInfo truthGameInfo) {
      ODLog.logDebug(TAG, "onGetTruthGameInfoSuccess: ");

      TruthGameManager.this.onReceiveTruthGameInfo(truthGameInfo);
      TruthGameManager.this.requesting = false;
    }
    @Override
    public void onFailure(int errcode, String errmsg) {
      ODLog.logDebug(TAG, "onGetTruthGameInfoFailed : errCode = " + errcode + ", errMsg = " + errmsg);
      // Failure applies nothing and only clears the flag, so the next stage change or higher
      // server seq tries again.
      TruthGameManager.this.requesting = false;
    }
  };

  public TruthGameManager(OdRoom room) {
    this.myRoomId = room.getRoomId();
    this.room = room;
    this.observers = new IODObservable.ObManager<>();
    this.infoService = TruthGameServiceFactory.getService();
  }

  /**
   * Entering stage 1 fetches game info. Any other stage ends an active game by setting playState
   * to 0 and notifying. players and currentPlayer keep their last values.
   */
  private void onGameStateUpdated(int state) {
    this.gameState = state;

    if (this.gameState == 1) {
      requestGameInfo();
    } else if (this.playState == 1) {
      int oldState = this.playState;
      this.playState = 0;
      notifyGameStateChange(oldState, this.playState);
    }
  }

  @Override
  public ObManager<TruthGameListener> getObManager()
  {
    return this.observers;
  }

  @Override
  public boolean start() {
    // Registers the observers, then applies the current stage at once, so a manager started during
    // stage 1 requests info without waiting for a stage change. With no dating room, gameState
    // stays 0 and pushes are dropped.
    this.room.getObManager().register(roomObserver);
    if (this.room.getDatingRoom() != null) {
      this.room.getDatingRoom().getObManager().register(gameStateObserver);
      onGameStateUpdated(this.room.getDatingRoom().getDatingStage());
    }
    ODServices.registerEventWithPriority("event_svr_push", 1, serverPushListener);
    return false;
  }

  @Override
  public boolean stop() {
    // Undoes the registrations from start and drops every listener, so listeners must register
    // again after a restart.
    this.room.getObManager().unregister(roomObserver);
    if (this.room.getDatingRoom() != null)
      this.room.getDatingRoom().getObManager().unregister(gameStateObserver);
    ODServices.unregisterEvent("event_svr_push", serverPushListener);
    observers.clear();

    return false;
  }

  private void requestGameInfo() {
    // One request at a time; a call made while one is pending does nothing.
    if (!requesting) {
      requesting = true;
      infoService.requestTruthGameInfo((int) myRoomId, gameInfoCallback);
    }
  }

  /**
   * Applies one game info snapshot. For example, with localSeq 5 an info with seq 5 is dropped,
   * and one with seq 6 is applied and sets localSeq to 6. Listeners then hear, in order: a state
   * change if playState flipped, the full user list, and the current player.
   */
  final void onReceiveTruthGameInfo(TruthActInfo truthGameInfo) {
    if (truthGameInfo == null) {
      ODLog.logDebug(TAG, "onReceiveTruthGameInfo : truthGameInfo为null，直接返回");
      return;
    }

    ODLog.logDebug(TAG, "onReceiveTruthGameInfo : truthGameInfo.seq = " + truthGameInfo.seq + ", localSeq = " + localSeq);

    if (truthGameInfo.seq <= localSeq) return;

    localSeq = truthGameInfo.seq;

    TruthActUser playingUser = null;

    // A non-empty user list means a game is running; an empty or null list ends it.
    if ((truthGameInfo.users != null) && (truthGameInfo.users.length != 0)) {
      if (this.playState == 0) {
        int oldState = this.playState;
        this.playState = 1;
        notifyGameStateChange(oldState, this.playState);
      }
      final long currentUserId = truthGameInfo.playUid;

      for (int i=0; i<truthGameInfo.users.length; i++) {
        // Null entries are skipped. If no user matches playUid, the current player becomes null.
        if (truthGameInfo.users[i] != null && truthGameInfo.users[i].userId == currentUserId) {
          playingUser = truthGameInfo.users[i];
          break;
        }
      }
    } else if (this.playState == 1) {
      int oldState = this.playState;
      this.playState = 0;
      notifyGameStateChange(oldState, this.playState);
    }

    // players is replaced and announced even when the list is null or empty.
    this.notifyPlayUsersChanged(this.players = truthGameInfo.users);

    if (playingUser == null) {
      ODLog.logDebug(TAG, "当前真心话用户：null");
    } else {
      StringBuilder builder = new StringBuilder();
      builder.append("当前真心话用户：[ uid = ").append(playingUser.userId)
              .append(", state = ").append(playingUser.type)
              .append(",timeCount = ").append(playingUser.coins)
              .append(",timeStamp = ").append(playingUser.timestamp);
      ODLog.logDebug(TAG, builder.toString());
    }

    this.currentPlayer = playingUser;
    notifyPlayUserChanged(playingUser);
  }

  private void notifyPlayUserChanged(TruthActUser playUser) {
    ODLog.logDebug(TAG, "notifyPlayUserInfoUpdate(), playUser == null ? " + (playUser == null));
    for (TruthGameListener listener : observers.getObservers()) {
      listener.onPlayUserChanged(playUser);
    }
  }

  private void notifyPlayUsersChanged(TruthActUser[] playUsers) {
    for (TruthGameListener listener : observers.getObservers()) {
      listener.onPlayUsersChanged(playUsers);
    }
  }

  /**
   * Listeners receive only the new state; oldState is used just for logging.
   */
  private void notifyGameStateChange(int oldState, int newState) {
    ODLog.logDebug(TAG, "notifyGameStateChange, oldState = " + oldState + ", newState = " + newState);
    for (TruthGameListener listener : observers.getObservers())
      listener.onGameStateChanged(newState);
  }

  /**
   * Callbacks are invoked synchronously from onReceiveTruthGameInfo and onGameStateUpdated.
   */
  public static abstract interface TruthGameListener extends IODObservable.Observer
  {
    public abstract void onPlayUserChanged(TruthActUser user);

    public abstract void onGameStateChanged(int newState);

    public abstract void onPlayUsersChanged(TruthActUser[] uids);
  }
}
