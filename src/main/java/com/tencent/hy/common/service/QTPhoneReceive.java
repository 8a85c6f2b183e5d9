/*
 * A broadcast receiver that turns phone call changes into CallEvent notifications and keeps static
 * call flags. An outgoing-call intent or the ringing state sets inCall and posts an event of type
 * -2 with no room. The idle state clears inCall and posts an event of type 1 that carries the
 * current room info. The off-hook state only logs, using the incoming flag left by an earlier
 * broadcast to tell answered incoming calls from outgoing ones.
 */
package com.tencent.hy.common.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.hy.common.notification.NotificationCenter;
import com.tencent.hy.common.utils.Logger2;
import com.tencent.hy.common.widget.combo.RoomContext;
import com.tencent.hy.module.room.CallEvent;
import com.tencent.hy.module.room.RoomInfo;
import com.tencent.hy.module.room.RoomSession;

public class QTPhoneReceive extends BroadcastReceiver
{

	private static boolean incoming = false;

	private static String incomingNumber = null;

	public static boolean inCall = false;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Broadcasts that have no action are ignored, and no event is posted for them.
		if (intent == null || TextUtils.isEmpty(intent.getAction()))
		{
			return;
		}

		CallEvent evt = new CallEvent();
		evt.enabled = true;
		if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL"))
		{
			// 如果是去电
			incoming = false;
			intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
			Logger2.info("PhoneStatReceiver", "call OUT:");
			inCall = true;
			evt.roomInfo = null;
			evt.type = -2;
			NotificationCenter.getInstance().post(evt);
		}
		else
		{// 非去电即来电
			// Any action other than an outgoing call is interpreted through the current telephony
			// call state rather than through the intent.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			switch (tm.getCallState())
			{
				case TelephonyManager.CALL_STATE_RINGING:
					incoming = true;
					incomingNumber = intent.getStringExtra("incoming_number");
					Logger2.info("PhoneStatReceiver", "RINGING :");
					inCall = true;
					evt.roomInfo = null;
					evt.type = -2;
					NotificationCenter.getInstance().post(evt);
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					// 如果是来电
					if (incoming)
					{
						Logger2.info("PhoneStatReceiver", "incoming ACCEPT :");
					}
					else
					{
						Logger2.info("PhoneStatReceiver", "outcoming ACCEPT :");
					}

					break;
				case TelephonyManager.CALL_STATE_IDLE:
					// 如果是来电
					if (incoming)
					{
						Logger2.info("PhoneStatReceiver", "incoming IDLE");
					}
					else
					{
						Logger2.info("PhoneStatReceiver", "outcoming IDLE :");
					}
					inCall = false;
					RoomInfo roomInfo;
					// The room comes from the active room session's anchor when a session exists,
					// and otherwise from the room context.
					RoomSession roomService = RoomContext.getInstance().roomService;

					if (roomService == null)
					{
						roomInfo = RoomContext.getInstance().getRoomInfo();
					}
					else
					{

						roomInfo = roomService.anchor;
					}
					evt.roomInfo = roomInfo;
					evt.type = 1;
					NotificationCenter.getInstance().post(evt);
					break;
			}
		}

	}
}
