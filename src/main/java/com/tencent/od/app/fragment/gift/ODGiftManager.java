/*
 * Keeps the gift catalogue, the diamond balance and the combo state for a room, and turns both the
 * user's own sends and server pushes into queued gift items for display. `init` registers
 * `pushListener` and asynchronously loads the gift config. `release` undoes the registration,
 * stops the drain timer and drops queued items. `sendGift` lazily builds a `TimedCashier` fed by
 * `sendResultHandler`, `balance` and `sequenceSupplier`, then echoes the send locally through
 * `onGiftReceived`. Pushes get per-sender combo ids and hit counts before reaching the same
 * `onGiftReceived`, which queues items that `comboSendTask` drains three at a time. The `gifts`
 * list is read and replaced under its own lock, and `seqCounter` supplies ids to the cashier, to
 * send combos and to push combos alike.
 */
package com.tencent.od.app.fragment.gift;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.Pair;
import android.util.SparseIntArray;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.hydevteam.common_gift.concept.CannotAffordException;
import com.tencent.hydevteam.common_gift.concept.Balance;
import com.tencent.hydevteam.common_gift.concept.GiftLog;
import com.tencent.hydevteam.common_gift.concept.CashierService;
import com.tencent.hydevteam.common_gift.concept.OrderItem;
import com.tencent.hydevteam.common_gift.concept.SeqGenerator;
import com.tencent.hydevteam.common_gift.cashier.TimedCashier;
import com.tencent.hydevteam.common_gift.ui.message_view.GiftMessageViewFactory;
import com.tencent.hydevteam.common_gift.ui.message_view.ViewTier;
import com.tencent.hydevteam.common_gift.ui.message_view.ViewTierProvider;
import com.tencent.jungle.love.proto.nano.AdoreReq;
import com.tencent.jungle.love.proto.nano.AdoreRsp;
import com.tencent.jungle.love.proto.nano.ComboInfo;
import com.tencent.jungle.love.proto.nano.GiftConfig;
import com.tencent.jungle.love.proto.nano.GiftConfigReq;
import com.tencent.jungle.love.proto.nano.GiftConfigRsp;
import com.tencent.jungle.love.proto.nano.GiftMsg;
import com.tencent.jungle.love.proto.nano.GiftNumberOption;
import com.tencent.jungle.love.proto.nano.GiftPush;
import com.tencent.jungle.love.proto.nano.GiftTier;
import com.tencent.od.app.fragment.room.RoomManager;
import com.tencent.od.app.model.ODGiftItem;
import com.tencent.od.app.newloginprocess.core.cschannel.CSChannelCallback;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.IODLocalObject;
import com.tencent.od.common.ODServices;
import com.tencent.od.common.file.Triple;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.manager.BaseKernelManager;
import com.tencent.od.core.ODCore;
import com.tencent.od.core.BinaryMessageListener;
import com.tencent.od.core.report.ErrorReporter;
import com.tencent.od.kernel.KernelFacade;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.annotation.GuardedBy;

/**
 * The main process for gift-related business logic
 */
public class ODGiftManager extends BaseKernelManager implements GiftRepository{


	/**
	 * Passed to the cashier as its `Balance` and overwritten by send results and balance replies;
	 * the `AtomicInteger` inside lets readers on other threads see the latest write.
	 */
	private final BalanceHolder balance = new BalanceHolder();

	/**
	 * Receives each send result from the cashier. It always reports the finish on the main looper,
	 * and on success it stores the returned balance and rebuilds the sold gift's entry with the
	 * stock figure from the response.
	 */
	private final GiftTransaction sendResultHandler = new GiftTransaction(new GiftCallbacks.ResultCallback() {

		Handler handler = new Handler( Looper.getMainLooper() );

		@Override
		public void onResult(final int err, final int balance, final int id,
								 final int stockAsOfResponse, final int stockAsOfResponseTime) {

			handler.post( new Runnable() {
				@Override
				public void run() {
					KernelFacade.reportChecked("sendgiftfinish", roomId, err, 0,
							"", "");
				}
			});

			ODLog.logWarn("ODGiftManager", "send gift result: errCode = " + err + ", balance = " + balance);

			if ( err == 0 ) {
				// Set on the calling thread before the event is posted, so `getGiftCount` already
				// returns the new value when listeners react to `event_balance_updated`.
				ODGiftManager.this.balance.setValue(balance);

				handler.post( new Runnable() {
					@Override
					public void run() {
						ODServices.postEventArgs("event_balance_updated", (Object[]) null);
						int found = -1;
						ODGift g = null;
						synchronized ( gifts ){
							for ( int i = 0; i < gifts.size(); i++ ) {
								ODGift gift = gifts.get(i);
								if ( gift.id == id ) {
									g = gift;
									found = i;
									break;
								}
							}

							// If a list refresh removed the gift in the meantime, `found` stays -1
							// and nothing is replaced.
							if ( found != -1 ) {
								try {
									ODGift.Builder builder = new ODGift.Builder(g);
									builder.stockCount = stockAsOfResponse;
									// Back-dates the load time by the age of the server's stock
									// figure, in seconds: a value of 5 sets `lastLoadTime` to now
									// minus 5000 ms, so `ownedCount` can measure time from when
									// the stock was actually counted.
									builder.lastLoadTime = SystemClock.elapsedRealtime() - stockAsOfResponseTime * 1000;
									ODGift newGift = builder.build();
									gifts.set(found, newGift);
									ODServices.postEventArgs("event_gift_list_updated", (Object[]) null);

								} catch ( IODLocalObject.IllegalArgsException e ) {
									e.printStackTrace();
								}

							}
						}
					}
				});
			}
		}
	});

	public static class StockNotEnoughException extends Exception{}

	/**
	 * Returns the current counter and then advances it, so consecutive orders get consecutive ids;
	 * the same counter also feeds `submitGift` and push combo ids.
	 */
	private final SeqGenerator<Integer,GiftUser,GiftUser> sequenceSupplier = new SeqGenerator<Integer,GiftUser,GiftUser>() {

		@Override
		public Integer next(){
			return seqCounter++;
		}
	};

	/**
	 * Written from the network callback in `init` and null until a config response parses;
	 * `volatile` makes that write visible to other threads.
	 */
	volatile GiftConfig giftConfig = null;

	private ODGiftManager() {}

	@Override
	public void init() {
		// Pushes are delivered to `pushListener`; `release` unregisters the same instance.
		ODServices.registerEventWithPriority("event_svr_push", 1, pushListener );

		// On success the parsed config installs the message-view tier provider and the count
		// options; every failure path only reports an error and leaves the previous config in
		// place.
		ODCSChannel.sendRequestAsync(com.google.protobuf.nano.MessageNano.toByteArray(new GiftConfigReq()), 3134, new CSChannelCallback() {
			@Override
			public void onSuccess(byte[] resp, byte[] cookie, int fromUid) {
				GiftConfigRsp g;
				try {
					g = com.google.protobuf.nano.MessageNano.mergeFrom(new GiftConfigRsp(), resp, 0, resp.length);
					giftConfig = g.config;
					// The provider closes over this array and indexes it directly, so `getTier`
					// with an index outside `0..getTierCount()-1` throws.
					final GiftTier[] tiers = giftConfig.tiers;
					GiftMessageViewFactory.setTierProvider(new ViewTierProvider() {
						@Override
						public int getTierCount() {
							return tiers.length;
						}

						@Override
						public ViewTier getTier(int index) {
							GiftTier raw = tiers[index];
							return new ViewTier(raw.threshold, raw.style);
						}
					});

					GiftNumberOption rawNumberList[] = giftConfig.numberOptions;
					// Options keep the server's order, each as a (number, label) pair.
					List<Pair<Integer, String>> numberList = new ArrayList<Pair<Integer, String>>(rawNumberList.length + 1);
					for (GiftNumberOption raw : rawNumberList) {
						numberList.add(new Pair<Integer, String>(raw.number, raw.label));
					}
					ODGiftSelectCountView.setNumberList(numberList);

				} catch ( InvalidProtocolBufferNanoException e ) {
					ErrorReporter.report( e );
				}
			}

			@Override
			public void onError(byte[] cookie, byte[] resp, int fromUid, int errorCode, String msg) {
				ErrorReporter.report(new Exception("CMD_GET_GIFT_CONFIG异常onReceivedError,errorCode==" + errorCode));
			}

			@Override
			public void onSendFailed(byte[] cookie, int seq) {
				ErrorReporter.report(new Exception("CMD_GET_GIFT_CONFIG异常onSendingError"));
			}

			@Override
			public void onDisconnected(byte[] cookie, int seq) {
				ErrorReporter.report(new Exception("CMD_GET_GIFT_CONFIG异常onReceivingError"));
			}

			@Override
			public void onTimeout(byte[] cookie, int seq) {
				ErrorReporter.report(new Exception("CMD_GET_GIFT_CONFIG异常onTimeout"));
			}
		});
	}

	@Override
	public void release() {
		// Cancelling stops the periodic drain, and clearing the queue drops any gift items not yet
		// posted.
		ODServices.unregisterEvent( "event_svr_push", pushListener );
		if ( timer != null ) {
			timer.cancel();
		}
		pendingGiftQueue.clear();
	}




	/**
	 * Immutable snapshot of the arguments of the latest `sendGift` call, exposed through
	 * `currentSendRequest`.
	 */
	public final class GiftSendRequest {

		public final long homeUid, roomId, senderUid;
		public final String receiver, grpName;
		public final int grpShowId, num;

		private GiftSendRequest(long homeUid, long roomId, long senderUid, String receiver, String grpName, int grpShowId, int num) {
			this.homeUid = homeUid;
			this.roomId = roomId;
			this.senderUid = senderUid;
			this.receiver = receiver;
			this.grpName = grpName;
			this.grpShowId = grpShowId;
			this.num = num;
		}
	}


	/***************************************************************************
	 *                礼物接收机制                 **/

	private final List<ODGift> gifts = new ArrayList<>();

	/**
	 * Linear scan under the list lock; returns null for an id not in the cached list, including
	 * before the first list load.
	 */
	@Override
	public ODGift getGift(int giftId) {
		synchronized (gifts) {
			for ( ODGift gift : gifts ) {
				if ( gift.id == giftId ) return gift;
			}
		}

		return null;
	}

	@GuardedBy("mGifts")
	private int giftCount = 0;

	private int adoreLevel = -1;//魅力等级

	/**
	 * 获取礼物列表，如果礼物列表未缓存，自动异步从后台拉取一个
	 * @param force 强制从后台拉取列表
	 */
	@Override
	public List<ODGift> getGifts(boolean force) {
		// Returns a copy so callers can iterate without the lock. When nothing is cached yet the
		// result is empty and the refresh it triggers completes later.
		List<ODGift> list = new ArrayList<ODGift>();

		synchronized ( gifts ) {
			List<ODGift> cachedList = gifts;

			if ( !cachedList.isEmpty() ) list.addAll( cachedList );

			// The refresh only issues a request here; its callback takes the `gifts` lock again
			// when the reply arrives.
			if ( force || cachedList.isEmpty() ) refreshGiftList();
		}

		return list;
	}

	/**
	 * 获取后台钻石数量
	 * @param force 强制从服务器刷新
	 * @return 钻石数量
	 */
	@Override
	public int getGiftCount(boolean force) {
		// A forced refresh is asynchronous: this call still returns the old cached value, and the
		// new one arrives via `event_balance_updated`.
		if (force) {
			dataSource.requestBalance(new GiftCallbacks.BalanceCallback() {
				@Override
				public void onBalance(int err, int balance) {
					if ( err == 0 ) {
						ODLog.logDebug("ODGiftManager", "balance update : " + ODGiftManager.this.balance.getValue() + " -> " + balance);
						ODGiftManager.this.balance.setValue(balance);
						ODServices.postEventArgs( "event_balance_updated", (Object[]) null );
					}
				}
			});
		}

		return balance.getValue();
	}

	/**
	 * 从后台拉取钻石数量
	 * @param callback 拉取回调
	 */
	@Override
	public void requestBalance( final GiftCallbacks.BalanceCallback callback) {

		// Always queries the server; the cached balance changes only on `err == 0`, but `callback`
		// (which may be null) receives every result, errors included.
		dataSource.requestBalance(new GiftCallbacks.BalanceCallback() {
			@Override
			public void onBalance(int err, int balance) {
				if ( err == 0 ) {
					ODLog.logDebug("ODGiftManager", "balance update : " + ODGiftManager.this.balance.getValue() + " -> " + balance);
					ODGiftManager.this.balance.setValue(balance);
					ODServices.postEventArgs( "event_balance_updated", (Object[]) null );
				}
				if ( callback != null ) {
					callback.onBalance(err, balance);
				}
			}
		});
	}

	private final class BalanceHolder implements Balance {

		AtomicInteger amount = new AtomicInteger( 0 );

		@Override
		public int getValue() {
			return amount.get();
		}

		public void setValue( int value ) {
			amount.set( value );
		}
	}

	/**
	 * 获取后台钻石数量
	 * @return 钻石数量
	 */
	@Override
	public int getBalance() {
		// Returns `giftCount`, which is set from the balance argument of the gift-list reply in
		// `refreshGiftList`, not from `balance`.
		synchronized ( gifts ) {
			return giftCount;
		}
	}

	/**
	 * 获取魅力等级
	 * @param force 是否强制刷新后台
	 */
	public int getAdoreLevel( boolean force ) {
		// The value starts at -1, meaning never loaded. The request is asynchronous, so this call
		// returns the cached value, clamped to 0, and a later `event_adore_updated` signals the
		// new one.
		if ( force || adoreLevel < 0 ) {
			AdoreReq req = new AdoreReq();
			req.uid = ODCore.getUid();
			req.needAdore = true;
			req.needDetail = false;
			ODCSChannel.sendRequest(com.google.protobuf.nano.MessageNano.toByteArray(req), 3116, new ODCSChannel.SendCallback() {

				@Override
				public boolean onRawData(byte[] data, int seq) {
					return false;
				}

				@Override
				public boolean onDataWithStatus(byte[] data, byte[] cookie, int seq, int status, String msg) {
					if ( status == 0 ){
						try {
							AdoreRsp rsp = com.google.protobuf.nano.MessageNano.mergeFrom( new AdoreRsp(), data, 0, data.length );
							// A negative server level is stored as 0, so after the first
							// successful reply the level is no longer fetched unless `force` is
							// set.
							adoreLevel = rsp.adoreLevel >= 0 ? rsp.adoreLevel : 0;
							ODServices.postEventArgs("event_adore_updated", (Object[]) null);
						} catch (Exception e) {
							ErrorReporter.report(e);
						}
					}
					return false;
				}
			});
		}

		return adoreLevel >= 0 ? adoreLevel : 0;
	}

	private int sendSeqBase;

	/**
	 * Seeded from wall-clock seconds; ids are then handed out by increments from this base.
	 */
	private int seqCounter = (int) ( System.currentTimeMillis() / 1000 );

	/**
	 * Hit count per combo id for the user's own sends, keyed by the id chosen in `submitGift`.
	 */
	private final SparseIntArray comboCounts = new SparseIntArray();

	private GiftRequester dataSource = new GiftProtocol();

	/**
	 * Built on the first `sendGift` and kept afterwards; the `GiftUser` given to its constructor
	 * comes from that first call only.
	 */
	public CashierService<GiftUser,GiftCommodity> giftSender;

	public GiftSendRequest currentSendRequest = null;

	@Override
	public void sendGift( long homeUid, long roomId, long senderUid, String receiver, String grpName, int grpShowId, int num)
			throws CannotAffordException, StockNotEnoughException{
		if ( giftSender == null ) {
			giftSender = new TimedCashier<>(
					sendResultHandler,
					balance,
					sequenceSupplier,
					Executors.newFixedThreadPool( 4 ),
					new GiftUser( homeUid, roomId, receiver )
			);
			giftSender.start();
		}

		// Recorded before validation, so it reflects the latest attempt even when
		// `sendGiftInternal` throws or returns early.
		currentSendRequest = new GiftSendRequest(homeUid, roomId, senderUid, receiver, grpName, grpShowId, num);
		sendGiftInternal(grpShowId,homeUid,roomId,receiver,senderUid,grpName,num);
	}

	public void sendGiftInternal( int grpShowId, long homeUid, long roomId, String receiver, long senderUin, String grpName, int num )
			throws CannotAffordException, StockNotEnoughException {
		ODGift gift = getGift( grpShowId );

		// An unknown gift id is logged and the send is dropped without an exception.
		if ( gift == null ) {
			ODLog.logFatal("ODGiftManager", "礼物ID不存在，giftType==" + grpShowId);
			return;
		}

		int numReserved = gift.ownedCount(SystemClock.elapsedRealtime());

		// Gifts that cannot be bought can only come from stock: owning 2 and sending 5 throws
		// here, before any stock is used.
		if (!gift.purchasable && num > numReserved ) {
			throw new StockNotEnoughException();
		}

		int numBuy;

		// Stock is used first and only the remainder is bought. For example, owning 2 and sending
		// 5 uses 2 and buys 3; owning 5 and sending 5 takes the else branch and buys 0; owning 7
		// and sending 5 uses 5 and buys 0.
		if ( numReserved > num ) {
			numBuy = 0;
			gift.useStock( num );
		} else {
			numBuy = num - numReserved;
			gift.useStock( numReserved );
		}

		GiftCommodity giftComm = new GiftCommodity(grpShowId, gift.categoryId);
		GiftUser user = new GiftUser( homeUid, senderUin, grpName );

		OrderItem<GiftUser,GiftCommodity> orderInfo = new GiftOrderItem( giftComm, user, num, numBuy );
		// A return value of 1 makes `submitGift` keep the previous combo id; any other value
		// starts a new combo.
		boolean force = 1 == this.giftSender.addOrder(orderInfo);

		submitGift( force, homeUid, roomId, receiver, orderInfo );
	}

	private void submitGift( boolean force, long homeUid, long roomId, String receiver, OrderItem<GiftUser,GiftCommodity> orderInfo ) {

		// A new combo takes its id from `seqCounter` without advancing it. For example, with the
		// counter at 100 the first send gets combo 100 and hit 1, and a following forced send
		// keeps 100 and gets hit 2.
		if ( !force ) sendSeqBase = seqCounter;
		int comboId = sendSeqBase;

		// `destination` is the `GiftUser` built in `sendGiftInternal` from (homeUid, senderUin,
		// grpName), so `uin` is the sender and `name` is `grpName`.
		GiftUser p = orderInfo.destination;
		long senderUin = p.uin;
		String senderName = p.name;

		int giftId = orderInfo.commodity.giftId;

		int giftNumber = orderInfo.count;
		int giftTotalNumber = giftNumber;

		ComboInfo grpP2SMsg = new ComboInfo();
		grpP2SMsg.comboId = comboId;
		grpP2SMsg.giftId = giftId;
		grpP2SMsg.groupNum = giftNumber;
		grpP2SMsg.repeat = 1;

		int comboStep = comboCounts.get(comboId);
		grpP2SMsg.hitCount = ++comboStep;

		comboCounts.put(comboId, comboStep);

		GiftMsg msg = new GiftMsg();
		msg.homeUid = (int) homeUid;
		msg.fromName = receiver;
		msg.toName = senderName;
		msg.giftId = giftId;
		msg.fromUid = roomId;
		msg.toUid = senderUin;
		msg.giftNum = giftTotalNumber;
		msg.accountName = ODCore.getAuthId();
		msg.deviceNick = ODCore.getAuthKey();
		// `Integer.parseInt` throws `NumberFormatException` if the app id is not a decimal
		// integer.
		msg.sessionKey = Integer.parseInt(ODCore.getAppId());
		msg.combo = grpP2SMsg;
		// The send is echoed through the same path as pushes; `pushListener` drops pushes sent by
		// this user, so this echo is how the user's own gifts get displayed.
		onGiftReceived(msg);
	}


	/**
	 *
	 * 刷新广播礼物列表
     */
	private void refreshGiftList() {
		// On a null list the callback changes nothing; otherwise it replaces the whole cache and
		// `giftCount` under the lock.
		dataSource.requestGifts(new GiftCallbacks.GiftsCallback() {

			@Override
			public void onGifts(List<ODGift> newList, int balance) {

				ODLog.logWarn("ODGiftManager", "Gift list updated : " + gifts.size() + " -> " + (newList == null ? "null" : newList.size()));

				if (newList != null) {
					synchronized (gifts) {
						boolean isInitiallyEmpty = gifts.isEmpty();

						gifts.clear();

						gifts.addAll(newList);

						giftCount = balance;

						// The event is skipped only when the list was empty and is still empty;
						// going from non-empty to empty still posts it.
						if ( !isInitiallyEmpty || !gifts.isEmpty() ) {
							ODServices.postEventArgs("event_gift_list_updated", (Object[]) null);
						}
					}
				}
			}
		});
	}

	public long roomId = 0;

	public void onGiftReceived(GiftMsg msg) {
		String url = null;
		int id = -1;
		int categoryId = 0;

		final int giftId = msg.giftId;

		synchronized ( gifts ){

			for ( ODGift gift : gifts ) {
				if ( gift != null && gift.id == giftId ) {
					url = gift.iconUrl;
					id = gift.id;
					categoryId = gift.categoryId;
					break;
				}
			}
		}
		
		// A message for an unknown gift triggers a refresh and is itself dropped, not replayed
		// after the refresh.
		if ( id == -1 ) {
			ODLog.logError("ODGiftManager", "receive unknown gift !! gift id = " + giftId + " !! updating gift list ..");

			refreshGiftList();
		}else {
			ODGiftItem item;

			try {
				ODGiftItem.ODGiftItemData data = (ODGiftItem.ODGiftItemData) new ODGiftItem.ODGiftItemData().fromProtocol( msg );
				data.giftId = id;
				data.url = url;
				data.categoryId = categoryId;
				item = new ODGiftItem( data.fromName, data.toName, data.url, data.fromUid, data.giftId, data.toUid, data.comboSeq, data.number, data.comboCount, data.categoryId, data.extraInfo );
			} catch ( IODLocalObject.IllegalArgsException e ) {
				ODLog.logError("ODGiftManager", "find invalid ODGiftItem, ignore ! " + e);
				ErrorReporter.report(new Throwable("find invalid ODGiftItem, ignore !"));
				return;
			}
			
			ODLog.logDebug("ODGiftManager", "receive gift item = " + item);

			// Enqueues `repeat` copies of the item: a missing combo counts as 1 and a repeat of 0
			// queues nothing. Pushes with repeat 0 are rewritten to 1 in `pushListener` before
			// reaching here.
			int total = msg.combo == null ? 1 : msg.combo.repeat;

			for ( int i = 0; i < total; i++ ) {
				pendingGiftQueue.offer(item);
			}

			// The user's own gifts are drained at once instead of waiting up to 300 ms for the
			// next tick.
			if ( msg.fromUid == ODCore.getUid() ) {
				comboSendTask.run();
			}
			
			// Created on the first displayed gift; it then drains every 300 ms, starting 300 ms
			// after creation.
			if ( timer == null ) {
				timer = new Timer();
				// A fresh task per timer: a TimerTask is scheduled once, and the timer is dropped
				// when a room's input bar starts.
				timer.scheduleAtFixedRate(new TimerTask() {
					@Override
					public void run() {
						comboSendTask.run();
					}
				}, 300, 300);
			}

			GiftLog.log("ODComboGift", item.senderName + "送给" + item.receiverName + "礼物" + item.giftId + "*" + item.giftCount + "连击" + item.comboCount + "次");
			ODServices.postEvent( "GIFT_MESSAGE_EVENT", item );
		}
	}

	public Timer timer;

	/** Ordered Gift Queue **/
	private final Queue<ODGiftItem> pendingGiftQueue = new ConcurrentLinkedQueue<ODGiftItem>();

	/**
	 * Never scheduled itself: it runs directly from `onGiftReceived` and from the timer's wrapper
	 * task, so it executes on either the caller's thread or the timer thread.
	 */
	private final TimerTask comboSendTask = new TimerTask() {

		@Override
		public final void run() {

			if ( !pendingGiftQueue.isEmpty() ) {
				List<ODGiftItem> cache = new ArrayList<>();
				int send = 0;

				// Polls at most three items, with `size()` re-read on every pass; with 5 items
				// queued, 3 are posted and 2 remain.
				for (; send < 3 && send < pendingGiftQueue.size(); send++) {
					ODGiftItem item = pendingGiftQueue.poll();
					if (item != null)
						cache.add(item);
				}
				ODServices.postEvent("event_send_gift_cache", cache);

				ODLog.logDebug("ODGiftManager", String.format("%d gift msg sent, remaining %d...", send, pendingGiftQueue.size()));
			}
		}
	};

	/**
	 * Only looks up the gift's icon URL and logs the finished combo. A missing combo is replaced
	 * by an empty `ComboInfo` so the log line can read its fields.
	 */
	public void onComboEnd( GiftMsg msg ) {

		ComboInfo grpS2PMsg = msg.combo;

		String url = null;

		synchronized ( gifts ) {
			for ( ODGift gift : gifts ) {
				// Skipping when `combo` is null keeps `grpS2PMsg.giftId` from being read on a null
				// reference.
				if (msg.combo == null || gift == null )
					continue;

				if (gift.id == grpS2PMsg.giftId) {
					url = gift.iconUrl;
					break;
				}
			}
		}

		String fromName = msg.fromName, toName = msg.toName;

		ComboInfo p = msg.combo != null ? msg.combo : (msg.combo = new ComboInfo() );

		int number = p.hitCount;

		Log.d("ODComboGift", "礼物连击"+ p.comboId +"结束，"+ fromName +"送给"+ toName + "url["+ url +"] 每组"+ p.groupNum +"个，连击"+ number +"次" );
	}


	/***************************************************************************
	 *  					              礼物连击协议处理机制          		   				  **/
	

	final LongSparseArray<Integer> comboIds = new LongSparseArray<Integer>();
	/**
	 * Parallel maps keyed by sender uid: combo id, the (receiver, gift, number) triple, time of
	 * the last hit, hit count and the pending reset runnable. They are cleared together when a
	 * combo ends.
	 */
	final LongSparseArray<Triple<Long,Integer,Integer>> comboKeys = new LongSparseArray<Triple<Long, Integer, Integer>>();
	private final LongSparseArray<Long> lastComboTime = new LongSparseArray<Long>();
	final LongSparseArray<Integer> comboHitCount = new LongSparseArray<>();
	final LongSparseArray<Runnable> comboTimeouts = new LongSparseArray<>();

	private final Handler mainHandler = new Handler( Looper.getMainLooper() );

	private BinaryMessageListener pushListener = new BinaryMessageListener() {

		@Override
		public void onBinaryMessage(byte[] msg, int cmdId) {

			// Branch for pushes whose log text names them `CMD_PUSH_SEND_GIFT`.
			if ( cmdId == 4004 ) {

				GiftPush body;
				try {
					body = GiftPush.parseFrom(msg);
				} catch (InvalidProtocolBufferNanoException e1) {
					ODLog.logError("ODGiftManager", "find invalid protocol buffer (CMD_PUSH_SEND_GIFT) : " + e1);
					ErrorReporter.report(e1);
					return;
				}

				GiftMsg obody = body.msg;
				// A push is reported only when this user is the sender, the receiver, or on the
				// mic in the current room.
				if (obody.fromUid == ODCore.getUid() || obody.toUid == ODCore.getUid() || KernelFacade.isOnMic(ODCore.getUid(), KernelFacade.getRoomManager().getRoomByFirstId(RoomManager.getEnterTime()))) {
					StringBuilder sb = new StringBuilder();
					sb.append("time:").append(Long.toString(System.currentTimeMillis()))
							.append("_giftId:").append(obody.giftId)
							.append("_number:").append(obody.giftNum)
							.append("_from").append(obody.fromUid)
							.append("_to_").append(obody.toUid);

					KernelFacade.reportChecked("CMD_PUSH_SEND_GIFT", roomId, 0, 0,
							sb.toString(), "");
				}

				// The user's own sends were already echoed by `submitGift`, so dropping them here
				// avoids showing them twice.
				if ( obody.fromUid == ODCore.getUid() ) return;

				if ( obody.combo == null ) {
					obody.combo = new ComboInfo();
				}

				// Only pushes without a server-side repeat get combo data computed locally; the
				// rest pass through unchanged.
				if ( obody.combo.repeat == 0 ) {

					final long combo_Key = obody.fromUid;//发送方Uid
					long combo_Receiver = obody.toUid;//接受礼物主播UID
					int combo_giftId = obody.giftId;//礼物ID
					int combo_Number = obody.giftNum;//组合礼物数量

					Long lastHit = lastComboTime.get(combo_Key);
					// A sender's combo state resets when more than 3000 ms have passed since that
					// sender's last hit. For example, hits at 0 and 2500 ms continue one combo,
					// and a hit at 6000 ms starts a new one.
					if ( lastHit == null || ( System.currentTimeMillis() - lastHit ) > 3000 ) {
						comboIds.remove( combo_Key );
						comboKeys.remove( combo_Key );
						comboHitCount.remove( combo_Key );
					}

					lastComboTime.put( combo_Key, System.currentTimeMillis() );

					// One reset runnable is kept per sender; its pending post is removed and
					// re-posted, so the state is cleared 3000 ms after the latest hit.
					Runnable comboTimeout = comboTimeouts.get(combo_Key);
					if ( comboTimeout != null ) {
						mainHandler.removeCallbacks( comboTimeout );
					}

					if ( comboTimeout == null ) {
						comboTimeout = new Runnable(){

							@Override
							public void run() {
								comboKeys.remove(combo_Key);
								comboIds.remove(combo_Key);
								comboHitCount.remove(combo_Key);
							}
						};
					}

					mainHandler.postDelayed(comboTimeout, 3000);

					comboTimeouts.put(combo_Key, comboTimeout);

					Triple<Long, Integer, Integer> lastBase = comboKeys.get(combo_Key);

					// A different receiver, gift or group size from the same sender starts a fresh
					// combo id and hit count.
					if ( lastBase == null || lastBase.first != combo_Receiver || lastBase.second != combo_giftId || lastBase.third != combo_Number ) {
						comboIds.remove(combo_Key);
						comboHitCount.remove(combo_Key);
					}

					comboKeys.put( combo_Key, new Triple<>(combo_Receiver, combo_giftId, combo_Number) );

					Integer tmpId = comboIds.get(combo_Key);

					// New ids come from pre-incrementing the shared `seqCounter`; a stored 0 is
					// treated the same as no id.
					if ( tmpId == null || tmpId == 0 ) {
						tmpId = ++seqCounter;
						comboIds.put(combo_Key, tmpId);
					}

					Integer hitCount = comboHitCount.get( combo_Key );
					// Counts hits within the current combo: the third matching push inside the
					// window gets a hit count of 3.
					int newHitCount = (hitCount == null ? 0 : hitCount) + 1;
					comboHitCount.put( combo_Key, newHitCount );
					
					if ( obody.combo == null ) obody.combo = new ComboInfo();
					
					obody.combo.comboId = tmpId;
					obody.combo.repeat = 1;
					obody.combo.groupNum = combo_Number;
					obody.combo.giftId = combo_giftId;
					obody.combo.hitCount = newHitCount;
				}

				// Every push not sent by this user reaches display, with or without local combo
				// data.
				onGiftReceived(obody);
			}

			// Branch for pushes whose log text names them `CMD_PUSH_COMBO_OVER`; it only logs
			// through `onComboEnd` and leaves the combo maps untouched.
			if ( cmdId == 4070 ) {

				GiftPush body;
				try {
					body = GiftPush.parseFrom(msg);
				} catch (InvalidProtocolBufferNanoException e1) {
					ODLog.logError("ODGiftManager", "find invalid protocol buffer (CMD_PUSH_COMBO_OVER) : " + e1);
					ErrorReporter.report(e1);
					return;
				}

				GiftMsg obody = body.msg;

				onComboEnd(obody);
			}
		}
	};



}
