/*
 * Keeps a process-wide cache of badge configuration, keyed by badge id and level, plus a wing
 * picture URL, both filled from one server reply. refresh() sends the request only while the cache
 * is empty. The callback parses the protobuf reply, rebuilds the map, reads the wing entry's JSON
 * config, then posts any queued tasks to the main thread. Lookups lock on the class object, the
 * same lock the callback takes when it changes the map.
 */
package com.tencent.od.app.fragment.badge;

import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.tencent.jungle.love.proto.nano.BadgeConfig;
import com.tencent.jungle.love.proto.nano.GetUserBadgeInfoReq;
import com.tencent.jungle.love.proto.nano.GetUserBadgeInfoRsp;
import com.tencent.jungle.love.proto.nano.WingConfig;
import com.tencent.jungle.love.proto.nano.WingConfigList;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.core.Refreshable;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Badges implements Refreshable
{

	/**
	 * Pair's equals and hashCode compare both elements, so a freshly built Pair of the same id and
	 * level finds an existing entry.
	 */
	private static Map<Pair<Integer, Integer>, BadgeInfo> badgeInfoMap = new HashMap<Pair<Integer, Integer>, BadgeInfo>();
	private static String vipWingPicUrl = null;
	/**
	 * Tasks waiting for the badge table; they are drained onto the main thread after each
	 * successful reply.
	 */
	private static final LinkedList<Runnable> pendingTasks = new LinkedList<Runnable>();

	public static String getBadgePicUrl(Pair<Integer, Integer> badge, Size size)
	{
		synchronized(Badges.class)
		{
		    if (badgeInfoMap.containsKey(badge))
		    {
		        // The URL is a fixed prefix, then the entry's picId, then the size tail; for
		        // example picId "12" at Size.x54 ends in "badge12/54".
		        return "http://pic.example/badge/0/badge" + badgeInfoMap.get(badge).picId + size.mUrlTail;
		    }
		    else
		    {
		    	// An empty map means no reply has been applied yet, while a non-empty map without
		    	// the key means the table lacks that badge; both cases log and return null, so
		    	// callers must check for null.
		    	if (badgeInfoMap.size() == 0)
		    	{
		    		ODLog.logFatal("MarchActivity|Badges", "勋章表没有初始化完成导致没有获得到勋章图片.");
		    	}
		    	else
		    	{
		    		ODLog.logFatal("MarchActivity|Badges", "勋章表初始化过,但是没有这个勋章:" + badge);
		    	}
		        return null;
		    }
		}
	}

	public static String getVipWingPicUrl()
	{
		return vipWingPicUrl;
	}

	public static BadgeInfo getBadgeInfo(int badgeId, int badgeLevel)
	{
		Pair<Integer, Integer> badgeIdLevel = Pair.create(badgeId, badgeLevel);
		synchronized (Badges.class)
		{
			return badgeInfoMap.get(badgeIdLevel);
		}
	}

	/**
	 * Picture size variants; each constant's tail is appended to the picture URL, so x108 adds
	 * "/108".
	 */
	public enum Size
	{

		x16("/16"), x26("/26"), x54("/54"), x108("/108"), x380("/380");
		private String mUrlTail;

		Size(String urlTail)
		{
			mUrlTail = urlTail;
		}
	}

	/**
	 * Polls until the queue is empty and posts each task to a main-looper Handler, so the tasks
	 * run later on the UI thread in queue order rather than inside the lock.
	 */
	private static void flushPendingTasks()
	{
    	synchronized (Badges.class)
    	{
    		Handler mainHandler = new Handler(Looper.getMainLooper());
    		while(true)
    		{
    			Runnable task = pendingTasks.poll();
    			if (null == task)
    			{
    				return;
    			}
    			mainHandler.post(task);
    		}
    	}
	}

	private static ODCSChannel.SendCallback responseCallback = new ODCSChannel.SendCallback()
	{

		int retryCount = 0;
		@Override
		public boolean onRawData(byte[] rawData, int cmd) {

			// This path resends the same bytes: retryCount values 0 to 9 pass the test, so there
			// are at most 10 resends, and the eleventh call gives up. Any server reply resets the
			// count.
			if (retryCount++ < 10)
			{
				ODLog.logFatal("MarchActivity|Badges", "GetUserBadgeInfo协议超时,重试第" + retryCount + "次.");
				ODCSChannel.sendRequest(rawData, cmd, this);
			}
			else
			{
				ODLog.logFatal("MarchActivity|Badges", "GetUserBadgeInfo协议超时,放弃.");
			}
			return true;
		}

		@Override
		public boolean onDataWithStatus(byte[] data, byte[] echoData, int state, int result, String resultString)
		{
			retryCount = 0;
			if (0 == result)
			{
				GetUserBadgeInfoRsp resList = null;
				try {
					resList = com.google.protobuf.nano.MessageNano.mergeFrom(new GetUserBadgeInfoRsp(), data, 0, data.length);
				} catch (InvalidProtocolBufferNanoException e) {
					ODLog.logFatalWithThrowable("MarchActivity|Badges", "GetUserBadgeInfo协议返回包解析错误.", e);
					return true;
				}
				synchronized(Badges.class)
				{
					// Clearing first makes each reply replace the whole table rather than merge
					// into it.
					badgeInfoMap.clear();
				}
				BadgeConfig[] badgeList = resList.badges;
				for (BadgeConfig item : badgeList)
				{
					int badgeId = item.badgeId;
					int badgeLevel = item.badgeLevel;
					final Pair<Integer, Integer> key = Pair.create(badgeId, badgeLevel);
					BadgeInfo badgeInfo = new BadgeInfo(badgeId, badgeLevel, item.name, item.picId);
					synchronized (Badges.class)
					{
						badgeInfoMap.put(key, badgeInfo);
					}
				}
				WingConfigList vipWingList = resList.wingConfig;
				// Only items of type "vip_wing" are read; if several match, the last one's pic_url
				// wins, and a JSONException stops the loop but keeps any value already set.
				if (null != vipWingList && vipWingList.items.length > 0)
				{
					WingConfig[] wingItemList = resList.wingConfig.items;
					try
					{
						for (WingConfig item : wingItemList)
						{
							if ("vip_wing".equals(item.type))
							{
								JSONObject jsonObj = new JSONObject(item.config);
								vipWingPicUrl = jsonObj.optString("pic_url");
							}

						}
					} catch (JSONException e) {
					}
				}
				// Reached only after a parsed, successful reply, so error replies and parse
				// failures leave the queued tasks in place.
				flushPendingTasks();
			}
			else
			{
				ODLog.logFatal("MarchActivity|Badges", "GetUserBadgeInfo协议返回错误.错误码:" + result + " 错误信息:" + resultString);
				return true;
			}

			return true;
		}

	};

	private static synchronized void requestBadgeList()
	{
		synchronized(Badges.class)
		{
			// Once the table holds any entry, refresh() sends nothing, so the table is fetched at
			// most until one reply fills it.
			if (badgeInfoMap.size() == 0)//请求后台配置
			{
				GetUserBadgeInfoReq req = new GetUserBadgeInfoReq();
				byte[] dataToSend = com.google.protobuf.nano.MessageNano.toByteArray(req);
				ODCSChannel.sendRequest(dataToSend, 3022, responseCallback);
			}
		}
	}

	@Override
	public final void refresh() {
		requestBadgeList();
	}

}
