/*
 * Handles gifts for a live room: it sends paid and free gifts, and it queries the T-balance,
 * anchor popularity and charm, per-gift store counts and the gift catalogue. Replies become events
 * posted on NotificationCenter or calls to registered GiftListener objects. Requests go out as
 * A2AuthWnsTask commands, or as raw ProxyServer packets for some queries when
 * AppConfig.enableReport is false. Socket replies come back through onPacket, which dispatches by
 * command and subcommand to the same parsers the WNS listeners use. Shared state (balance, gifts,
 * storeBalances, freeGiftStore) is written both here and by the listener and task classes in this
 * package, which hold a reference to the service. The catalogue must be loaded before onGiftRank
 * can map a rank entry to a gift icon.
 */
package com.tencent.hy.module.room.gift;

import android.os.SystemClock;
import android.util.SparseIntArray;

import com.tencent.freegiftsvr.pbfreegiftsvr;
import com.tencent.hy.MainApplication;
import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.storage.LocalStorage;
import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.report.DataReporter;
import com.tencent.hy.common.report.ReportBuilder;
import com.tencent.hy.common.service.AppServiceRegistry;
import com.tencent.hy.common.service.ListenerList;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.utils.UiUtil;
import com.tencent.hy.common.utils.ImageUrlUtils;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.utils.PacketReader;
import com.tencent.hy.common.utils.HandlerUtils;
import com.tencent.hy.common.widget.combo.GiftQueue;
import com.tencent.hy.common.widget.combo.GiftRecord;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.common.widget.combo.model.CountItem;
import com.tencent.hy.common.widget.combo.config.ComboStyle;
import com.tencent.hy.kernel.account.Account;
import com.tencent.hy.kernel.account.UserProfile;
import com.tencent.hy.kernel.cs.wns.A2AuthWnsTask;
import com.tencent.hy.kernel.cs.wns.ErrorListener;
import com.tencent.hy.kernel.cs.wns.WnsResponseListener;
import com.tencent.hy.kernel.net.Packet;
import com.tencent.hy.kernel.net.ProxyServer;
import com.tencent.hy.module.guardian.GuardianGiftManager;
import com.tencent.hy.module.room.GiftBroadcast;
import com.tencent.hy.module.room.RoomSession;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.pb.ProtocolGiftRank;
import com.tencent.pbgift.PBGift;
import com.tencent.pbpaygiftsvr.pbpaygiftsvr;
import com.tencent.pbtdian.pbtdian;
import com.tencent.qt.framework.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Registered listeners in the inherited items list receive gift broadcasts. The ProxyServer
 * constructor also registers the service on that client so onPacket sees socket replies, and
 * clear() removes it again.
 */
public class GiftService extends ListenerList<GiftListener>
{
	/**
	 * Returned by getInstance when the registry has no "gift_service" entry, so getInstance never
	 * returns null.
	 */
	private static final DefaultGiftService defaultInstance = new DefaultGiftService();

	/**
	 * Last known T-balance, overwritten by balance replies, socket and WNS paid-gift replies,
	 * pay-over replies and setBalance.
	 */
	int balance;
	/**
	 * Gift catalogue. It is null until a list is parsed, is then replaced as a whole by
	 * parseGiftList, and is also handed to RoomSession.
	 */
	public List<GiftInfo> gifts;
	/**
	 * Uptime of the last queryTBalance call; 0 means the timing report for that query was already
	 * sent.
	 */
	private long balanceQueryStart;
	/**
	 * Same values as the app ids that handleBroadcast and onBroadcast accept, which those methods
	 * compare as literals.
	 */
	private final int primaryAppId = 1011;
	private final int secondaryAppId = 3011;
	/**
	 * Count choices for the gift panel, one per gift_config entry; a gift_num of 0 becomes the
	 * label "其他".
	 */
	public List<CountItem> comboGifts = new ArrayList<>();
	/**
	 * Combo display styles, re-sorted by ascending giftNum after each parse.
	 */
	public List<ComboStyle> comboStyles = new ArrayList<>();
	/**
	 * Per-gift store counts keyed by gift id. Ids with no entry read as 0 through getStoreBalance.
	 */
	public SparseIntArray storeBalances = new SparseIntArray();
	FreeGiftStore freeGiftStore = new FreeGiftStore();
	/**
	 * A single shared task, so queryGiftStore can throttle by its lastRunTime across calls.
	 */
	HandlerUtils.RetryTask giftStoreTask = new GiftStoreTask(this, TaskExecutor.getInstance().getHandler());
	/**
	 * Drives the random drop of broadcasts while GiftQueue is full.
	 */
	private Random random = new Random();
	long roomId;
	long subRoomId;
    
	/**
	 * Null only when the protected constructor is used; clear, queryTBalance and the socket
	 * request paths dereference it.
	 */
	final ProxyServer netClient;

	/**
	 * isOnline is false only when no gift data could be read; every parsed list, cached or fresh,
	 * is reported with true.
	 */
	public static interface GiftListCallback
	{
		void onGiftsLoaded(boolean isOnline, List<GiftInfo> gifts);
	}

	protected GiftService()
	{
		netClient = null;
	}

	public GiftService(ProxyServer netClient)
	{
		this.netClient = netClient;
		this.netClient.addListener(this);
	}

	@Override()
	public void clear()
	{
		super.clear();
		this.netClient.removeListener(this);
	}

	/** The room the user is in, as the live room enters it. */
	public void setRoom(long roomId, long subRoomId)
	{
		this.roomId = roomId;
		this.subRoomId = subRoomId;
	}

	/** On entering a room: the balance and the store counts that the gift panel checks. */
	public void start()
	{
		queryTBalance();
		queryGiftStore();
	}

	public int getBalance()
	{
		return this.balance;
	}

	public void setBalance(int balance)
	{
		this.balance = balance;
	}

	/**
	 * Looks the service up in the registry on every call and falls back to the shared default
	 * instance.
	 */
	public static GiftService getInstance()
	{
		GiftService giftService = (GiftService)AppServiceRegistry.getInstance().get("gift_service");
		if (giftService == null) {
			giftService = defaultInstance;
		}
		return giftService;
	}

	/**
	 * Platform value for pay requests: 9 when running as a plugin app, otherwise 1.
	 */
	static int getPayFlagValue()
	{
		if (MainApplication.getInstance().isPluginApp) {
			return 9;
		}
		return 1;
	}
    
    /**
     * Closes a combo by building the GivePayOverReq once and handing it to a GivePayOverTask that
     * allows 3 retries. The reply updates the balance; if every attempt fails, the error listener
     * shows a local gift record. Room ids, gift id and combo seq are narrowed to int.
     */
    public void sendPayGiftOver(long uin, long roomId, long subRoomId, long giftId, long comboSeq, int comboCount, int sendNumber)
    {
      pbpaygiftsvr.GivePayOverReq req = new pbpaygiftsvr.GivePayOverReq();
      req.combo_count.set(comboCount);
      req.combo_seq.set((int)comboSeq);
      req.gift_set.set(sendNumber);
      req.gift_id.set((int)giftId);
      req.room_id.set((int)roomId);
      req.sub_room_id.set((int)subRoomId);
      req.uin.set(uin);
      req.session_type.set(1);
      ServiceRegistry.getInstance().get("account_service");
      req.session_key.set(ByteStringMicro.copyFrom(Account.getSkey()));
      req.source.set(3);
      if (com.tencent.hyodcommon.AppConfig.getInstance().useNewAccount) {
        req.pay_flag.set(1);
      }

      // sendNumber becomes the task's giftNum, so the fallback record shows sendNumber ×
      // comboCount gifts.
      HandlerUtils.RetryTask task = new GivePayOverTask(this, TaskExecutor.getInstance().getHandler(), giftId, sendNumber, comboCount, req);
      task.maxRetries = 3;
      task.execute();
    }


	/**
	 * Parameter order differs from sendPayGiftRequest: here comboSeq comes before sendNumber, and
	 * this method only reorders the arguments.
	 */
	public boolean sendPayGift(long uin, long roomId, long subRoomId, long giftId, long comboSeq, int sendNumber, int comboCount, int giftNum)
	{
      return sendPayGiftRequest(uin, roomId, subRoomId, giftId, sendNumber, comboSeq, comboCount, giftNum);
	}
    
    /**
     * Queues one paid gift request and returns true at once. The outcome reaches callers through
     * GivePayResponseListener as a GiftSendResult, or through the error listener below as a toast
     * plus a send_gift report with result -1.
     */
    public boolean sendPayGiftRequest(final long uin, final long roomId, final long subRoomId, final long giftId, int sendNumber, long comboSeq, int comboCount, final int giftNum) {
      pbpaygiftsvr.GivePayGiftReq req = new pbpaygiftsvr.GivePayGiftReq();
      req.gift_num.set(giftNum);
      req.send_number.set(sendNumber);
      req.uin.set(uin);
      req.room_id.set((int)roomId);
      req.sub_room_id.set((int)subRoomId);
      // 101 is the same giftType that GivePayResponseListener puts on a successful GiftSendResult.
      int type = 101;
      req.type.set(type);
      req.gift_id.set((int)giftId);
      req.combo_seq.set((int)comboSeq);
      req.combo_count.set(comboCount);
      // Wall-clock start shared by the response and error listeners so each can report elapsed
      // time.
      final long firstRequestTime = System.currentTimeMillis();
      req.session_type.set(1);
      ServiceRegistry.getInstance().get("account_service");
      req.session_key.set(ByteStringMicro.copyFrom(Account.getSkey()));
      req.source.set(3);
      if (com.tencent.hyodcommon.AppConfig.getInstance().useNewAccount) {
        req.pay_flag.set(1);
        Logger2.info("GiftService", "presentGift use new account flag");
      }

      WnsResponseListener listener = new GivePayResponseListener(this, roomId, subRoomId, uin, firstRequestTime, giftId, giftNum, comboCount);
      ErrorListener errorListener = new ErrorListener()
      {
        @Override
        public final void onError(int errorCode)
        {
          Logger2.info("GiftService", "send gift error:" + errorCode);
          UiUtil.showToast("赠送失败", false);

          new DataReporter.ActionBuilder().setAction("send_gift").putLong("roomid", roomId)
              .putLong("sub_room_id", subRoomId)
              .putString("result", "-1")
              .putInt("res1", errorCode).putLong("anchor", uin).
              putString("uin", String.valueOf(Account.getUin())).
              putLong("timestr", System.currentTimeMillis() - firstRequestTime).putLong("res2", giftId).
              putInt("res3", GuardianGiftManager.getInstance().isGuardian(uin) ? 1 : 0).
              report();
        }
      };
      A2AuthWnsTask wns = A2AuthWnsTask.obtain();
      wns.platform = getPayFlagValue();
      wns.cmd = "huayang.commproxy.noauth.0x4006_0x01";
      wns.errorListener = errorListener;
      wns.listener = listener;
      wns.sendMessage(req).recycle();
      StringBuilder builder = new StringBuilder();
      // Built for the log line only; points is always written as 0.
      builder.append("auin:").append(uin).append(" roomid:").append(roomId).append(" subroomid:").append(subRoomId).append(" giftid:").append(giftId).append(" combseq:").append((int)comboSeq).append(" giftnum:").append(giftNum).append(" send_number:").append(sendNumber).append(" combcount:").append(comboCount).append(" points:").append(0);
      Logger2.info("GiftService", "send gift:" + builder.toString());
      return true;
    }


	/**
	 * Reads only the local cache. A null callback returns before storage is touched, and missing
	 * data yields onGiftsLoaded(false, null).
	 */
	public void loadGiftList(GiftListCallback callback)
	{
		if (callback == null) {
			return;
		}
		byte[] data = null;
		try
		{
			data = LocalStorage.read("GiftsInfo");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		if (data == null)
		{
			callback.onGiftsLoaded(false, null);
			return;
		}
		// parseGiftList returns silently on an empty array, so a cache entry that exists but is
		// empty never calls back.
		parseGiftList(data, callback);
	}

	/**
	 * Returns the cached gifts at once when present and then always asks the server. With a
	 * non-empty cache the callback can fire twice: first with the old list, then with the parsed
	 * reply.
	 */
	public void fetchGiftList(int roomId, int subRoomId, final GiftListCallback callback)
	{
		if ((this.gifts != null) && (this.gifts.size() > 0)) {
			TaskExecutor.getInstance().post(new Runnable()
			{
				@Override
				public final void run()
				{
					if (callback != null) {
						callback.onGiftsLoaded(true, GiftService.this.gifts);
					}
				}
			});
		}
		PBGift.GetCommonGiftReq req = new PBGift.GetCommonGiftReq();
		req.room_id.set(roomId);
		req.sub_room_id.set(subRoomId);
		// Uptime start for the pull_gift report on both success and failure.
		final long startMillis = SystemClock.uptimeMillis();
		WnsResponseListener listener = new WnsResponseListener()
		{
			@Override
			public final void onResponse(String cmd, byte[] body)
			{
				GiftService.this.parseGiftList(body, callback);
				if (startMillis != 0L) {
					new DataReporter.ActionBuilder().setAction("pull_gift").putString("result", String.valueOf(0)).putString("timestr", String.valueOf(SystemClock.uptimeMillis() - startMillis)).putString("res1", "all").report();
				}
			}
		};
		ErrorListener errorListener = new ErrorListener()
		{
			@Override
			public final void onError(int errorCode)
			{
				// On failure the method falls back to the cached bytes, so the panel can still
				// show the last good list.
				Logger2.info("GiftService", "querygiftinfo error: " + errorCode);
				if (callback != null)
				{
					byte[] data = null;
					try
					{
						data = LocalStorage.read("GiftsInfo");
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
					if (data == null) {
						callback.onGiftsLoaded(false, null);
					} else {
						GiftService.this.parseGiftList(data, callback);
					}
				}
				if (startMillis != 0L) {
					new DataReporter.ActionBuilder().setAction("pull_gift").putString("result", String.valueOf(errorCode)).putString("timestr", String.valueOf(SystemClock.uptimeMillis() - startMillis)).putString("res1", "all").report();
				}
			}
		};
		A2AuthWnsTask wns = A2AuthWnsTask.obtain();
		wns.cmd = "huayang.commproxy.noauth.0x4008_0x29";
		wns.errorListener = errorListener;
		wns.listener = listener;
		wns.sendMessage(req).recycle();
	}

	/**
	 * Decodes a GetCommonGiftRsp into gifts, comboGifts and comboStyles, publishes the list to
	 * RoomSession and the callback, then caches the raw bytes. mergeFrom runs before any list is
	 * cleared, so a malformed body leaves all lists and the cache unchanged and the callback is
	 * not called.
	 */
	private void parseGiftList(byte[] data, GiftListCallback callback)
	{
		Logger2.info("GiftService", "querygiftinfo success: ");
		PBGift.GetCommonGiftRsp rsp = new PBGift.GetCommonGiftRsp();
		// Null or empty data returns without calling the callback.
		if ((data == null) || (data.length == 0)) {
			return;
		}
		try
		{
			rsp.mergeFrom(data);
			List<GiftInfo> list = new ArrayList<>();
			Iterator iterator = rsp.gift_info_list.get().iterator();
			while (iterator.hasNext()) {
				list.add(GiftInfo.fromProto(((PBGift.GiftInfoRsp)iterator.next()).get()));
			}
			this.comboGifts.clear();
			iterator = rsp.gift_config_list.get().iterator();
			while (iterator.hasNext())
			{
				PBGift.GiftConfig giftConfig = (PBGift.GiftConfig)iterator.next();
				// Example: gift_num 10 with word w gives CountItem("10", w), and gift_num 0 gives
				// CountItem("其他", w).
				CountItem comboGift = new CountItem(String.valueOf(giftConfig.gift_num.get() == 0 ? "其他" : (Object) Integer.valueOf(giftConfig.gift_num.get())), String.valueOf(giftConfig.gift_word.get().toStringUtf8()));
				this.comboGifts.add(comboGift);
			}
			this.comboStyles.clear();
			iterator = rsp.gift_style_list.get().iterator();
			while (iterator.hasNext())
			{
				PBGift.GiftStyle giftStyle = (PBGift.GiftStyle)iterator.next();
				ComboStyle comboStyle = new ComboStyle(giftStyle.gift_num.get(), giftStyle.style.get(), giftStyle.time.get());
				this.comboStyles.add(comboStyle);
			}
			// Sorts ascending by giftNum; styles for 99, 10 and 520 end up in the order 10, 99,
			// 520.
			Collections.sort(this.comboStyles, new Comparator()
			{
				@Override
				public final int compare(Object obj1, Object obj2)
				{
					ComboStyle comboStyle1 = (ComboStyle)obj1;
					ComboStyle comboStyle2 = (ComboStyle)obj2;
					return comboStyle1.giftNum - comboStyle2.giftNum;
				}
			});
			this.gifts = list;
			RoomSession roomSession = (RoomSession)ServiceRegistry.getInstance().get("room_service");
			if (roomSession != null) {
				roomSession.gifts = this.gifts;
			}
			if (callback != null) {
				callback.onGiftsLoaded(true, list);
			}
			// Written only after a full parse, so the cache always holds the last response that
			// decoded.
			LocalStorage.write("GiftsInfo", data);
		}
		catch (InvalidProtocolBufferMicroException e)
		{
			e.printStackTrace();
		}
	}

    /**
     * Returns 0 for any id without a known store count.
     */
    public int getStoreBalance(int giftId)
    {
      return this.storeBalances.get(giftId, 0);
    }

    /**
     * Limits store queries to one every 5000 ms. Example: if the last run was 2000 ms ago, elapsed
     * is 2000, so any pending post is removed and the task is posted again in 3000 ms. Repeated
     * calls inside the window therefore leave only one pending run.
     */
    public void queryGiftStore()
    {
      HandlerUtils.RetryTask task = this.giftStoreTask;
      long lastRunTime = task.lastRunTime;
      long elapsed = System.currentTimeMillis() - lastRunTime;
      if (elapsed >= 5000L) {
        task.reset();
        task.execute();
        // Stamped after execute, so the window is measured from the last immediate run; the
        // delayed branch does not change lastRunTime here.
        task.lastRunTime = System.currentTimeMillis();
      } else {
        // 距上次查询不足5秒，延后执行
        task.handler.removeCallbacks(task);
        task.handler.postDelayed(task, 5000L - elapsed);
      }
    }
    
    public List<GiftInfo> getGifts()
    {
      return this.gifts;
    }
    
    /**
     * Requests anchor popularity. With AppConfig.enableReport set, it uses WNS; otherwise it sends
     * a socket packet (537/3) of two ints and a zero byte. Returns false only when the socket send
     * fails or writing throws. The result is posted as GiftCountEvent type 0.
     */
    public boolean queryAnchorPopularity(long anchorUin)
    {
      boolean sent = true;
      try
      {
        if (AppConfig.enableReport)
        {
          PBGift.AnchorPopularityReq req = new PBGift.AnchorPopularityReq();
          // The uin is narrowed to int and room_id is always 0.
          req.uin.set((int)anchorUin);
          req.room_id.set(0);
          // Uptime start, used by both the error report and the report in onAnchorPopularity.
          final long startMillis = SystemClock.uptimeMillis();
          A2AuthWnsTask wns = A2AuthWnsTask.obtain();
          wns.cmd = "huayang.commproxy.noauth.0x4008_0x21";
          wns.errorListener = new ErrorListener()
          {
            @Override
            public final void onError(int errorCode)
            {
              Logger2.error("GiftService", "queryAnchorFlower onError :" + errorCode);
              new DataReporter.ActionBuilder().setAction("0x4008_0x21").putInt("result", -1).putString("res1", String.valueOf(errorCode)).putString("timestr", String.valueOf(SystemClock.uptimeMillis() - startMillis)).report();
            }
          };
          wns.listener = new WnsResponseListener()
          {
            @Override
            public final void onResponse(String cmd, byte[] body)
            {
              Logger2.info("GiftService", "queryAnchorFlower onRecv");
              GiftService.onAnchorPopularity(body, startMillis, true);
            }
          };
          wns.sendMessage(req).recycle();
        }
        else
        {
          ByteArrayOutputStream outStream = new ByteArrayOutputStream();
          // Socket payload: anchorUin, a zero int and one zero byte. The reply comes back through
          // onPacket as 537/3.
          IOUtils.writeInt(outStream, anchorUin, true);
          IOUtils.writeInt(outStream, 0L, true);
          outStream.write(0);
          byte[] data = outStream.toByteArray();
          sent = this.netClient.send(data, 537, 3);
        }
      }
      catch (IOException e)
      {
        Logger2.logException(e);
        sent = false;
      }
      return sent;
    }
    
    /**
     * Charm counterpart of queryAnchorPopularity: WNS 0x78, socket 537/119, result posted as
     * GiftCountEvent type 1.
     */
    public boolean queryAnchorCharm(long anchorUin)
    {
      boolean sent = true;
      try
      {
        if (AppConfig.enableReport)
        {
          PBGift.AnchorCharmReq req = new PBGift.AnchorCharmReq();
          req.uin.set((int)anchorUin);
          req.room_id.set(0);
          final long startMillis = SystemClock.uptimeMillis();
          A2AuthWnsTask wns = A2AuthWnsTask.obtain();
          wns.cmd = "huayang.commproxy.noauth.0x4008_0x78";
          wns.errorListener = new ErrorListener()
          {
            @Override
            public final void onError(int errorCode)
            {
              Logger2.error("GiftService", "queryAnchorHeart onError :" + errorCode);
              new DataReporter.ActionBuilder().setAction("0x4008_0x78").putInt("result", -1).putString("res1", String.valueOf(errorCode)).putString("timestr", String.valueOf(SystemClock.uptimeMillis() - startMillis)).report();
            }
          };
          wns.listener = new WnsResponseListener()
          {
            @Override
            public final void onResponse(String cmd, byte[] body)
            {
              Logger2.info("GiftService", "queryAnchorHeart onRecv");
              GiftService.onAnchorCharm(body, startMillis, true);
            }
          };
          wns.sendMessage(req).recycle();
        }
        else
        {
          // Same payload as the popularity request; the reply comes back through onPacket as
          // 537/119.
          ByteArrayOutputStream outStream = new ByteArrayOutputStream();
          IOUtils.writeInt(outStream, anchorUin, true);
          IOUtils.writeInt(outStream, 0L, true);
          outStream.write(0);
          byte[] data = outStream.toByteArray();
          sent = this.netClient.send(data, 537, 119);
        }
      }
      catch (IOException e)
      {
        Logger2.logException(e);
        sent = false;
      }
      return sent;
    }
    
    /**
     * Always returns true. The reply is posted as FreeGiftResponse type 0, a WNS failure is only
     * logged, and an undecodable reply posts nothing.
     */
    public boolean queryFreeGifts(long roomId, long subroomId)
    {
      pbfreegiftsvr.GetFreeGiftReq req = new pbfreegiftsvr.GetFreeGiftReq();
      req.room_id.set((int)roomId);
      req.sub_room_id.set((int)subroomId);
      req.source.set(2);
      byte[] data = req.toByteArray();
    
      WnsResponseListener wnsResponseListener = new WnsResponseListener()
      {
        @Override
        public final void onResponse(String cmd, byte[] body) 
        {
          FreeGiftResponse event = new FreeGiftResponse();
          event.type = 0;
          pbfreegiftsvr.GetFreeGiftRsp rsp = new pbfreegiftsvr.GetFreeGiftRsp();
          int resultCode;
          try {
              rsp.mergeFrom(body);
              resultCode = rsp.result.get();
              event.result = resultCode;
              Logger2.errorIf(resultCode != 0, "GiftService", "onQueryFreeGifts result = %d", new Object[]{Integer.valueOf(resultCode)});
              Logger2.debug("GiftService", "Wns query free gift success, resultCode = " + resultCode);
              // Room ids and online time are filled only on result 0; otherwise the event carries
              // just the result code.
              if (resultCode == 0) {
                  event.roomId = rsp.room_id.get();
                  event.subRoomId = rsp.sub_room_id.get();
                  event.onlineTime = rsp.online_time.get();
              }
              NotificationCenter.getInstance().post(event);
        
         } catch (InvalidProtocolBufferMicroException e) {
          e.printStackTrace();
          }
        }
      };

      ErrorListener errorListener = new ErrorListener() {
          @Override
          public final void onError(int errCode) {
              Logger2.debug("GiftService", "Wns query free gift failed, resultCode = " + errCode);
          }
      };
      A2AuthWnsTask wnsTask = A2AuthWnsTask.obtain();
      wnsTask.cmd = "huayang.commproxy.noauth.0x43e_0x2";
      wnsTask.listener = wnsResponseListener;
      wnsTask.errorListener = errorListener;
      wnsTask.send(data).recycle();
     return true;
    }
    
    /**
     * Gives one free gift (gift_num 1) and returns true at once. On result 0 the free-gift entry
     * and store entry 9999 are zeroed. FreeGiftResponse type 1 is posted first, then
     * GiftChangeEvent so panels re-read the store counts. The send_free_gift report is sent at
     * request time, before any reply.
     */
    public boolean giveFreeGift(long uin, long roomId, long subRoomId)
    {
      pbfreegiftsvr.GiveFreeGiftReq req = new pbfreegiftsvr.GiveFreeGiftReq();
      req.uin.set(uin);
      Account account = (Account)ServiceRegistry.getInstance().get("account_service");
      if (account != null)
      {
        UserProfile userInfo = account.userInfo;
        if (userInfo != null && userInfo.nickname != null) {
          // The nickname is encoded with the platform default charset; without an account or
          // nickname the field stays unset.
          req.user_name.set(ByteStringMicro.copyFrom(userInfo.nickname.getBytes()));
        }
      }
      req.room_id.set((int)roomId);
      req.sub_room_id.set((int)subRoomId);
      req.gift_num.set(1);
      req.source.set(2);
      byte[] data = req.toByteArray();
      WnsResponseListener wnsResponseListener = new WnsResponseListener()
      {
        @Override
        public final void onResponse(String cmd, byte[] body)
        {
          FreeGiftResponse event = new FreeGiftResponse();
          event.type = 1;
          pbfreegiftsvr.GiveFreeGiftRsp rsp = new pbfreegiftsvr.GiveFreeGiftRsp();
          try
          {
            rsp.mergeFrom(body);
            int result = rsp.result.get();
            event.result = result;
            Logger2.errorIf(result != 0, "GiftService", "onPresentFreeGift result = %d", result);
            Logger2.debug("GiftService", "Wns send free gift success, resultCode = " + result);
            if (result == 0) {
              GiftService.this.freeGiftStore.resetFreeGifts();
              storeBalances.put(9999, 0);
            }
            NotificationCenter.getInstance().post(event);
            NotificationCenter.getInstance().post(new GiftService.GiftChangeEvent());
          }
          catch (InvalidProtocolBufferMicroException e)
          {
            e.printStackTrace();
          }
        }
      };
     
      ErrorListener errorListener = new ErrorListener()
      {
        @Override
        public final void onError(int errCode)
        {
          Logger2.debug("GiftService", "Wns send free gift failed, errCode = " + errCode);
          UiUtil.showToast("赠送失败", false);
        }
      };
      A2AuthWnsTask task = A2AuthWnsTask.obtain();
      task.cmd = "huayang.commproxy.noauth.0x43e_0x1";
      task.listener = wnsResponseListener;
      task.errorListener =  errorListener;
      task.send(data).recycle();
      new DataReporter.ActionBuilder().setAction("send_free_gift").report();
      return true;
    }
    
    /**
     * Sends a balance query. It returns false when there is no account service or session key;
     * otherwise it returns true for WNS, or the socket send result. balanceQueryStart is stamped
     * first, before either early return.
     */
    public boolean queryTBalance()
    {
      this.balanceQueryStart = SystemClock.uptimeMillis();
      pbtdian.GetBalanceReq req = new pbtdian.GetBalanceReq();
      // user_id carries the session id as decimal text, and onQueryTBalance parses it back into
      // the event's uin.
      String ssid = String.valueOf(this.netClient.sessionId);
      req.user_id.set(ByteStringMicro.copyFrom(ssid.getBytes()));
      if (ServiceRegistry.getInstance().get("account_service") == null) {
        return false;
      }
      if (Account.getSkey() == null) {
        return false;
      }
      req.session_key.set(ByteStringMicro.copyFrom(Account.getSkey()));
      req.session_type.set(1);
      if (com.tencent.hyodcommon.AppConfig.getInstance().useNewAccount) {
        req.pay_flag.set(1);
        Logger2.info("GiftService", "queryTBalance use new account flag");
      }

      byte[] data = req.toByteArray();
      if (AppConfig.enableReport)
      {
    
        WnsResponseListener wnsResponseListener = new WnsResponseListener()
        {
          @Override
          public final void onResponse(String cmd, byte[] body) {
            onQueryTBalance(body);
          }
        };
        ErrorListener errorListener = new ErrorListener()
        {
          @Override
          public final void onError(int errorCode) {}
        };
        A2AuthWnsTask task = A2AuthWnsTask.obtain();
        task.cmd = "huayang.commproxy.noauth.0x401_0x1";
        task.listener = wnsResponseListener;
        task.errorListener = errorListener;
        task.send(data).recycle();
        return true;
      }
    
      // The socket reply arrives through onPacket as command 1025/1.
      return this.netClient.send(data, 1025, 1);
    }

	/**
	 * Routes socket packets by command and subcommand and returns whether one was consumed. 537/1
	 * and 537/4 are accepted with no action, and 537/3 and 537/119 go to the anchor parsers.
	 * 1086/2 and 1086/1 mirror the free-gift WNS listeners, 1087/1 is a paid-gift reply, 1025/1 is
	 * a balance reply, and 390 goes to handleBroadcast. Anything else returns false.
	 */
	@Override
	public boolean onPacket(Packet packet)
	{
		boolean handled = true;
		if (packet.command == 537)
		{
          switch (packet.subCommand)
          {
            case 1:
            case 4:
              break;
            case 3:
              // Socket replies use startMillis 0 and the int layout.
              onAnchorPopularity(packet.body, 0L, false);
              break;
            case 119:
              onAnchorCharm(packet.body, 0L, false);
              break;
            default:
              handled = false;
              break;
          }
		}
		else if (packet.command == 1086)
		{
			if (packet.subCommand == 2)
			{
				FreeGiftResponse event = new FreeGiftResponse();
				event.type = 0;
				pbfreegiftsvr.GetFreeGiftRsp rsp = new pbfreegiftsvr.GetFreeGiftRsp();
				try {
					rsp.mergeFrom(packet.body);
					int resultCode = rsp.result.get();
					event.result = resultCode;
					Logger2.errorIf(resultCode != 0, "GiftService", "onQueryFreeGifts result = %d", new Object[]{Integer.valueOf(resultCode)});
					if (resultCode == 0) {
						event.roomId = rsp.room_id.get();
						event.subRoomId = rsp.sub_room_id.get();
						event.onlineTime = rsp.online_time.get();
					}
					NotificationCenter.getInstance().post(event);
				} catch (InvalidProtocolBufferMicroException e) {
					e.printStackTrace();
				}
			}
			else if (packet.subCommand == 1)
			{
				FreeGiftResponse event = new FreeGiftResponse();
				event.type = 1;
				pbfreegiftsvr.GiveFreeGiftRsp rsp = new pbfreegiftsvr.GiveFreeGiftRsp();
				try
				{
					rsp.mergeFrom(packet.body);
					int resultCode = rsp.result.get();
					event.result = resultCode;
					Logger2.errorIf(resultCode != 0, "GiftService", "onPresentFreeGift result = %d", new Object[]{Integer.valueOf(resultCode)});
					if (resultCode == 0)
					{
						// Same success handling as the WNS listener in giveFreeGift.
						freeGiftStore.resetFreeGifts();
					}
					if (resultCode == 0) {
						storeBalances.put(9999, 0);
					}
					NotificationCenter.getInstance().post(event);
					NotificationCenter.getInstance().post(new GiftChangeEvent());
					
				}
				catch (InvalidProtocolBufferMicroException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				handled = false;
			}
		}
		else if ((packet.command == 1087) && (packet.subCommand == 1))
		{
			if (packet.subCommand == 1)
			{
      			pbpaygiftsvr.GivePayGiftRsp rsp = new pbpaygiftsvr.GivePayGiftRsp();
        		try
        		{
          			rsp.mergeFrom(packet.body);
          			GiftSendResult event = new GiftSendResult();
          			int result = rsp.result.get();
          			event.result =result;
          			Logger2.errorIf(result != 0, "GiftService", "onPresentGift result = %d", Integer.valueOf(result));
          			// A failure posts a GiftSendResult with only the result. Success also records
          			// uin, room ids and balance and updates this.balance; store counts are not
          			// touched here, unlike in GivePayResponseListener.
          			if (result != 0)
          			{
            			NotificationCenter.getInstance().post(event);
          			}
          			else
          			{
            			event.uin = rsp.uin.get();
            			event.roomId = rsp.room_id.get();
            			event.subRoomId = rsp.sub_room_id.get();
            			event.balance = rsp.balance.get();
            			this.balance = event.balance;
            			NotificationCenter.getInstance().post(event);
          			}
        		}
        		catch (InvalidProtocolBufferMicroException e)
        		{
          			e.printStackTrace();
        		}
			}
		}
		else if ((packet.command == 1025) && (packet.subCommand == 1))
        {
          onQueryTBalance(packet.body);
        }
        else if (packet.command == 390)
        {
          handled = handleBroadcast(packet);
        }
        else
        {
          handled = false;
        }
		return handled;
	}

/**
 * Parses a GetBalanceRsp. A nonzero result posts an event carrying only the result and sends no
 * report. Success sets balance, posts the event and reports the timing, while a decode IOException
 * reports failure and posts nothing.
 */
private void onQueryTBalance(byte[] body)
{
	TBalanceEvent event = new TBalanceEvent();
	try
	{
		pbtdian.GetBalanceRsp rsp = new pbtdian.GetBalanceRsp();
		rsp.mergeFrom(body);
		int result = rsp.result.get();
		event.result = result;
		Logger2.errorIf(result != 0, "GiftService", "tyctest onQueryTBalance result = %d", new Object[]{Integer.valueOf(result)});
		if (result != 0) {
			NotificationCenter.getInstance().post(event);
			return;
		}
          event.uin = Long.parseLong(new String(rsp.user_id.get().toByteArray()));
          event.balance = rsp.balance.get();
          this.balance = event.balance;
          Logger2.info("GiftService", "tyctest onQueryTBalance mLeftTBalance = %d", new Object[]{this.balance});
          NotificationCenter.getInstance().post(event);
          reportBalanceQuery(true);
        }
        catch (IOException e)
        {
          Logger2.logException(e);
          reportBalanceQuery(false);
        }
    }
    
    /**
     * Sends at most one query_balance report per queryTBalance call, because balanceQueryStart is
     * cleared after reporting; result 0 means success and 1 failure.
     */
    private void reportBalanceQuery(boolean reportResult)
    {
        DataReporter.ActionBuilder actionBuilder = null;
        if (this.balanceQueryStart != 0L) {
            if (reportResult) {
                actionBuilder = new DataReporter.ActionBuilder().setAction("query_balance").putString("timestr", String.valueOf(SystemClock.uptimeMillis() - this.balanceQueryStart)).putInt("result", 0);
            } else {
                actionBuilder = new DataReporter.ActionBuilder().setAction("query_balance").putString("timestr", String.valueOf(SystemClock.uptimeMillis() - this.balanceQueryStart)).putInt("result", 1);
            }
            actionBuilder.report();
            this.balanceQueryStart = 0;
        }
    }

    /**
     * Reads a popularity reply as protobuf (WNS) or as four ints: result, anchor, one unused value
     * and popularity. The 0x4008_0x21 report is sent on both paths with result 0 and the server
     * result in res1. account and count are set only when the server result is 0. Example: a
     * socket reply 0, 12345, x, 88 posts type 0 with account 12345 and count 88.
     */
    private static void onAnchorPopularity(byte[] body, long startMillis, boolean useNewProto)
    {
      GiftCountEvent event = new GiftCountEvent();
      event.type = 0;
      try {
        int result;
        long anchor;
        int popularity;
        if (useNewProto)
        {
          PBGift.AnchorPopularityRes rsp = new PBGift.AnchorPopularityRes();

          rsp.mergeFrom(body);
          result = rsp.result.get();
          anchor = rsp.uin.get();
          rsp.room_id.get();
          popularity = rsp.popularity.get();
        } else {
          ByteArrayInputStream inputStream = new ByteArrayInputStream(body);
          result = (int)IOUtils.readInt(inputStream, true);
          anchor = IOUtils.readInt(inputStream, true);
          IOUtils.readInt(inputStream, true);
          popularity = (int)IOUtils.readInt(inputStream, true);
        }
        Logger2.info("GiftService", "onAnchorFlower result= %d", new Object[] { Integer.valueOf(result) });
        event.result = result;
        new DataReporter.ActionBuilder().setAction("0x4008_0x21").putInt("result", 0).putString("res1", String.valueOf(result)).putString("timestr", String.valueOf(SystemClock.uptimeMillis() - startMillis)).report();
        if (result == 0)
        {
          event.account = anchor;
      
          event.count = popularity;
        }
        NotificationCenter.getInstance().post(event);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    

     /**
      * Same layout and reporting as onAnchorPopularity, posted as GiftCountEvent type 1.
      */
     private static void onAnchorCharm(byte[] body, long startMillis, boolean useNewProto)
    {
      GiftCountEvent event = new GiftCountEvent();
      event.type = 1;
      try {
        int result;
        long anchor;
        int charm;
        if (useNewProto)
        {
          PBGift.AnchorCharmRes rsp = new PBGift.AnchorCharmRes();
          rsp.mergeFrom(body);
          result = rsp.result.get();
          anchor = rsp.uin.get();
          rsp.room_id.get();
          charm = rsp.charm.get();
        }
        else {
          ByteArrayInputStream inputStream = new ByteArrayInputStream(body);
          result = (int)IOUtils.readInt(inputStream, true);
          anchor = IOUtils.readInt(inputStream, true);
          IOUtils.readInt(inputStream, true);
          charm = (int)IOUtils.readInt(inputStream, true);
        }
        Logger2.info("GiftService", "onAnchorHeart result= %d", new Object[] { Integer.valueOf(result) });
        event.result = result;
        new DataReporter.ActionBuilder().setAction("0x4008_0x78").putInt("result", 0).putString("res1", String.valueOf(result)).putString("timestr", String.valueOf(SystemClock.uptimeMillis() - startMillis)).report();
        if (result == 0)
        {
          event.account = anchor;
          event.count = charm;
        }
        NotificationCenter.getInstance().post(event);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
}

/**
 * Accepts only subcommand 48 broadcasts. The app id is peeked on the calling thread so other apps
 * are rejected early, and full parsing runs in onBroadcast on a background thread. If reading the
 * app id throws, the packet is still queued and onBroadcast meets the same read error.
 */
private boolean handleBroadcast(final Packet packet)
{
	boolean handled = false;
	switch (packet.subCommand)
	{
		case 48:
			try
			{
				PacketReader reader = new PacketReader(packet.body);
				int appId = (int)reader.readNumber(4);
				if ((appId != 1011) && (appId != 3011)) {
					break;
				}
			}
			catch (IOException e) {}
			TaskExecutor.getInstance().postBackground(new Runnable()
			{
				@Override
				public final void run()
				{
					GiftService.this.onBroadcast(packet);
				}
			});
			handled = true;
			break;
	}
	return handled;
}

/**
 * Parses one broadcast, dropping it when the user is not in a room or, while GiftQueue is full,
 * with probability 2 in 10. The body is an app id, a skipped 4-byte number, and a block whose
 * first byte selects the layout: 1 and 2 are field-by-field gift records, 4 a paid gift, 5 a combo
 * summary and 6 a rank update. Unknown types and read failures still return true.
 */
private boolean onBroadcast(Packet packet)
{
	boolean handled = false;
	RoomContext roomContext = RoomContext.getInstance();
	if (!roomContext.isInRoom())
	{
		Logger2.error("GiftService", "not in Room， abandon！");
		return handled;
	}
	// 礼物队列已满时随机丢弃部分广播
	if ((GiftQueue.isFull) && (this.random.nextInt(10) < 2))
	{
		Logger2.error("GiftService", "gift queue isFull， abandon！");
		return handled;
	}		
	try
	{
		PacketReader reader = new PacketReader(packet.body);
		int appId = (int)reader.readNumber(4);
		if ((appId != 1011) && (appId != 3011)) {
			return handled;
		}
		// The second header number is read only to advance the stream.
		reader.readNumber(4);
		PacketReader bodyReader = new PacketReader(reader.readBlock());
		int bType = bodyReader.stream.read();
		Logger2.info("GiftService", "onBroadCastAppNew: bType=" + bType);
		switch (bType)
		{
			// Type 1 has no gift id and uses giftType 0. Reads must follow the wire order exactly,
			// because each read advances the stream.
			case 1:
				GiftBroadcast freeGift = new GiftBroadcast();
				freeGift.giftType = 0;
				freeGift.senderUin = bodyReader.readLong();
				freeGift.senderName = bodyReader.readString();
				freeGift.anchorUin = bodyReader.readLong();
				freeGift.anchorName = bodyReader.readString();
				freeGift.roomId = bodyReader.readLong();
				freeGift.subRoomId = bodyReader.readLong();
				freeGift.giftNum = ((int)bodyReader.readLong());
				freeGift.extraValue = bodyReader.readLong();
				notifyGiftEvent(freeGift);
				break;
			// Type 2 adds giftId after the room ids, plus a trailing extraText, and uses giftType
			// 1.
			case 2:
				GiftBroadcast freeGiftWithId = new GiftBroadcast();
				freeGiftWithId.giftType = 1;
				freeGiftWithId.senderUin = bodyReader.readLong();
				freeGiftWithId.senderName = bodyReader.readString();
				freeGiftWithId.anchorUin = bodyReader.readLong();
				freeGiftWithId.anchorName = bodyReader.readString();
				freeGiftWithId.roomId = bodyReader.readLong();
				freeGiftWithId.subRoomId = bodyReader.readLong();
				freeGiftWithId.giftId = bodyReader.readLong();
				freeGiftWithId.giftNum = ((int)bodyReader.readLong());
				freeGiftWithId.extraValue = bodyReader.readLong();
				freeGiftWithId.extraText = bodyReader.readString();
				notifyGiftEvent(freeGiftWithId);
				break;
			case 4:
				// Length-prefixed protobuf payload.
				byte[] data = new byte[bodyReader.readLength()];
				bodyReader.readFully(data);
				pbpaygiftsvr.BroadcastPersonGift broadcastPersonGift = new pbpaygiftsvr.BroadcastPersonGift();
				broadcastPersonGift.mergeFrom(data);
				GiftBroadcast paidGift = new GiftBroadcast();
				paidGift.broadcastType = 4;
				paidGift.giftType = broadcastPersonGift.gift_type.get();
				paidGift.senderUin = broadcastPersonGift.dwUserUin.get();
				paidGift.senderName = broadcastPersonGift.userQtName.get().toStringUtf8();
				paidGift.anchorUin = broadcastPersonGift.dwAnchorUin.get();
				paidGift.anchorName = broadcastPersonGift.anchorQtName.get().toStringUtf8();
				paidGift.roomId = broadcastPersonGift.room_id.get();
				paidGift.subRoomId = broadcastPersonGift.sub_room_id.get();
				paidGift.giftNum = broadcastPersonGift.gift_num.get();
				// A send_number above 0 marks a grouped send: giftSets becomes giftNum /
				// send_number and no GiftRecord is shown here. Otherwise send_number counts as 1
				// and a GiftRecord is shown at once. Example: giftNum 30 with send_number 3 gives
				// giftSets 10; with send_number 0 it gives giftSets 30 plus a record.
				int mSameGiftJustOneRecord = 1;
				int mGiftSetsNum = broadcastPersonGift.send_number.get();
				if (mGiftSetsNum <= 0)
				{
					mSameGiftJustOneRecord = 1;
					mGiftSetsNum = 1;
				}
				else
				{
					mSameGiftJustOneRecord = 0;
				}
				paidGift.giftSets = (paidGift.giftNum / mGiftSetsNum);
				paidGift.giftId = broadcastPersonGift.gift_id.get();
				paidGift.giftPrice = broadcastPersonGift.gift_price.get();
				paidGift.receiveTime = System.currentTimeMillis();

				// Combo fields are copied only when present; otherwise the GiftBroadcast defaults
				// stay.
				if (broadcastPersonGift.combo_seq.has())
				{
					paidGift.seq = broadcastPersonGift.combo_seq.get();
				}
				if (broadcastPersonGift.combo_count.has())
				{
					paidGift.comboCount = broadcastPersonGift.combo_count.get();
				}
				StringBuilder builder = new StringBuilder();
				builder.append("auin:").append(paidGift.anchorUin).append(" uin:").append(paidGift.senderUin).append(" uName:").append(paidGift.senderName).append(" gifttype").append(paidGift.giftType).append(" roomid:").append(paidGift.roomId).append(" subroomid:").append(paidGift.subRoomId).append(" giftid:").append(paidGift.giftId).append(" giftnum:").append(paidGift.giftNum).append(" giftSets:").append(paidGift.giftSets).append(" combseq:").append(paidGift.seq).append(" combcount:").append(paidGift.comboCount).append(" points:");
				Logger2.info("GiftService", "onbroacastgift4 " + builder.toString());
				Logger2.info("GiftService", "onbroacastgift4 send_num:" + broadcastPersonGift.send_number.get());
				notifyGiftEvent(paidGift);
				// Listeners get the broadcast first and the show record after it.
				if (mSameGiftJustOneRecord != 0)
				{
					GiftRecord giftRecord = new GiftRecord();
					giftRecord.giftId = paidGift.giftId;
					giftRecord.giftType = paidGift.giftType;
					giftRecord.sendCount = paidGift.comboCount;
					giftRecord.giftNum = paidGift.giftNum;
					giftRecord.senderNickName = paidGift.senderName;
					giftRecord.senderUin = paidGift.senderUin;
					notifyShowGiftEvent(giftRecord);
				}
				break;
			// Type 5 reports a finished combo and becomes a GiftRecord shown through the
			// listeners.
			case 5:
				data = new byte[bodyReader.readLength()];
				bodyReader.readFully(data);
				pbpaygiftsvr.BroadcastOverGift broadcastOverGift = new pbpaygiftsvr.BroadcastOverGift();
				broadcastOverGift.mergeFrom(data);
				GiftRecord record = new GiftRecord();
				record.giftId = broadcastOverGift.gift_id.get();
				record.giftType = broadcastOverGift.gift_type.get();
				record.sendCount = broadcastOverGift.combo_count.get();
				record.giftNum = broadcastOverGift.gift_num.get();
				record.senderNickName = broadcastOverGift.userQtName.get().toStringUtf8();
				record.senderUin = broadcastOverGift.dwUserUin.get();
				notifyShowGiftEvent(record);
				StringBuilder recordLog = new StringBuilder();
				recordLog.append("sendNickName:").append(record.senderNickName).append(" uin:").append(record.senderUin).append(" giftNum:").append(record.giftNum).append(" sendCount:").append(record.sendCount).append(" gifttype").append(record.giftType).append(" giftId:").append(record.giftId).append(" isEffect:").append(record.isEffect).append(" effectWording:").append(record.effectWording).append(" effectNum:").append(record.effectNum);
				Logger2.info("GiftService", "onbroacastgift5 " + recordLog.toString());
				break;

			// Type 6 carries a GetWeekAnchorRankRsp for onGiftRank.
			case 6:
				data = new byte[bodyReader.readLength()];
				bodyReader.readFully(data);
				onGiftRank(data);
				break;

		}
		handled = true;
	}
	catch (IOException e)
	{
		handled = true;
	}
	return handled;
}

/**
 * Calls each registered listener on the calling thread, which for broadcasts is the background
 * thread used by handleBroadcast.
 */
private void notifyGiftEvent(GiftBroadcast event)
{
	Logger2.info("GiftService", "notiftyGiftEvent, event:" + event.senderUin + " " + event.seq);
	Iterator<GiftListener> it = items.iterator();
	while (it.hasNext()) {
		((GiftListener)it.next()).onGiftEvent(event);
	}
}

/**
 * Package-visible so GivePayOverErrorListener can show a local record.
 */
void notifyShowGiftEvent(GiftRecord event)
{
	Logger2.info("GiftService", "notiftyOnShowGiftEvent, event:" + event.senderUin + " " + event.giftNum);
	Iterator<GiftListener> it = items.iterator();
	while (it.hasNext()) {
		((GiftListener)it.next()).onShowGiftEvent(event);
	}
}

/**
 * Posted by onGiftRank with the rank of the first entry; text holds the gift icon URL.
 */
public static class GiftRankEvent
{
	public int rank;
	public String text;
}

/**
 * Per-gift counters that start at 100 for id 1 and 10 for id 118; GivePayResponseListener adds one
 * per successful paid send.
 */
public static final class FreeGiftStore {

	public SparseIntArray counts = new SparseIntArray();
	
	public FreeGiftStore()
	{
		this.counts.put(1, 100);
		this.counts.put(118, 10);
	}

	/**
	 * Writes only entry 9999 as 0 and always returns 0; other counters keep their values.
	 */
	public final int resetFreeGifts()
	{
   		counts.put(9999, 0);
		return 0;
	}
 }

 /**
  * Empty marker posted after store counts change, so panels re-read storeBalances.
  */
 public static class GiftChangeEvent
 {
 }

public static class GiftEvent
{
	
}

/**
 * Decodes a weekly anchor rank and uses only its first entry. If that gift is not in the loaded
 * catalogue, only a log line is written; otherwise a GiftRankEvent carries the rank and icon URL.
 * An empty list posts nothing, and a decode failure is reported.
 */
void onGiftRank(byte[] body)
{
	ProtocolGiftRank.GetWeekAnchorRankRsp response = new ProtocolGiftRank.GetWeekAnchorRankRsp();
	try {
		response.mergeFrom(body);
		Logger2.info("GiftService", "onQueryGiftRank result=%d anchorRankListSize=%d", response.result.get(), response.anchor_rank_list.size());
		if (response.anchor_rank_list.size() > 0) {
			ProtocolGiftRank.GetWeekAnchorRankRsp.AnchorRank anchorRank = (ProtocolGiftRank.GetWeekAnchorRankRsp.AnchorRank) response.anchor_rank_list.get(0);
			GiftInfo gift = findGiftById(anchorRank.gift_id.get());
			if (gift == null) {
				Logger2.info("GiftService", "onQueryGiftRank no gift info giftId=%d", anchorRank.gift_id.get());
			} else {
				GiftRankEvent event = new GiftRankEvent();
				event.rank = anchorRank.rank.get();
				event.text = ImageUrlUtils.getGiftIconUrl(gift.iconName, gift.iconVersion);
				NotificationCenter.getInstance().post(event);
			}
		}
	} catch (InvalidProtocolBufferMicroException e) {
		new ReportBuilder().setModule("GiftService").setAction("parse_gift_rank_rsp_fail").report();
	}

}

/**
 * Linear scan that returns the first gift with that id, or null when the catalogue is not loaded
 * or lacks the id.
 */
public final GiftInfo findGiftById(long giftId)
{
	if (this.gifts != null)
	{
		Iterator<GiftInfo> it = this.gifts.iterator();
		while (it.hasNext())
		{
			GiftInfo test = (GiftInfo)it.next();
			if (test.id == giftId) {
				return test;
			}
		}
	}
	return null;

}


}
