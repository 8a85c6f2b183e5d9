/*
 * Receives notifications from an Observable and turns each one into a call on one abstract
 * callback, which a subclass implements. The payload must be an android.os.Message. Its what code
 * picks the callback, and arg1, arg2 and the Bundle keys "event.extra" and "event.extra2" supply
 * the arguments. Null or non-Message data is logged and dropped without any callback.
 */
package com.tencent.wns.client;

import android.os.Message;

import com.tencent.wns.log.WnsLog;

import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public abstract class WnsObserver implements Observer {

	/**
	 * Called by Observable.notifyObservers on the notifying thread, so every callback below runs
	 * on that thread too. The instanceof test alone would also reject null.
	 */
	public void update(Observable observable, Object data) {
		if (data == null || !(data instanceof Message)) {
			WnsLog.log(4, "WnsObserver", "recv notify  data invalid " + data, null);
			return;
		}

		Message msg = (Message)data;
		
		// This runs before the switch so that every case reads the Bundle with that loader.
		if (msg.peekData() != null) {
			// 让Bundle用本类的ClassLoader反序列化extra
			msg.peekData().setClassLoader(getClass().getClassLoader());
		}
		
		switch (msg.what) {
		case 1: {
			// Passes null when the message has no Bundle. If the stored value is not a Map, the
			// cast throws ClassCastException out of update.
			Map<String, Map<String, Object>> extra = (msg.peekData() != null)
					?(Map<String, Map<String, Object>>) (msg.peekData().getSerializable( "event.extra")) : null;
			onConfigEvent(extra);
			break;
		}
		case 4: {
			int s = msg.arg1;
			onSuicideTime();
			break;
		}
		case 5: {
			String name = (msg.peekData() != null) ?msg.peekData().getString( "event.extra") : null;
			int value = msg.arg1;
			onNamedIntEvent(name, value);
			break;
		}
		case 6: {
			int arg1 = msg.arg1;
			int arg2 = msg.arg2;
			onIntPairEvent(arg1, arg2);
			break;
		}
		case 7: {
			// Without a Bundle, id defaults to 0 and nickname to "" rather than null.
			// Bundle.getLong also gives 0 when the key is absent.
			Long id = (msg.peekData() == null) ?0L : Long.valueOf(msg.peekData().getLong(
					"event.extra"));
			int code = msg.arg1;
			String nickname = (msg.peekData() == null) ?"" : msg.peekData().getString( "event.extra2");
			onLongEvent(id.longValue(), code, nickname);
			break;
		}
		case 8: {
			Long nClientReqSeq = (msg.peekData() != null) 
					?Long.valueOf(msg.peekData().getLong("event.extra"))
					: 0L;
			int ret = msg.arg1;
			nClientReqSeq.longValue();
			// Only arg1 reaches the callback.
			onCodeEvent(ret);
			break;
		}

		case 9: {
			int arg1 = msg.arg1;
			String password = (msg.peekData() != null) ?msg.peekData().getString( "event.extra") : null;
			onStringEvent(arg1, password);
			break;
		}
		case 10: {
			Long nClientReqSeq = (msg.peekData() != null)
				? Long.valueOf(msg.peekData().getLong("event.extra")) : 0L;
			onServiceConnected();
			break;
		}
		case 11: {
			int arg1 = msg.arg1;
			// Without a Bundle, both strings are null. With a Bundle, a missing key also gives
			// null.
			String account = (msg.peekData() == null) ?null : msg.peekData().getString( "event.extra");
			String password = (msg.peekData() != null) ?msg.peekData().getString( "event.extra2") : null;
			onStringPairEvent(arg1, account, password);
			break;
		}
		case 13: {
			Long nRefreshSkey = (msg.peekData() != null)
					? Long.valueOf(msg.peekData().getLong("event.extra")) : 0L;
			
			int ret = msg.arg1;
			nRefreshSkey.longValue();
			onServerLoginSucc();
			break;
		}
		case 14: {
			onlineStateUpdate();
			break;
		}
		// Any other what code, including 2, 3 and 12, lands here and passes no arguments.
		default: {
			onUnknownEvent();
			break;
			}
		}
	}

	public abstract void onSuicideTime();

	public abstract void onCodeEvent(int code);

	public abstract void onIntPairEvent(int arg1, int arg2);

	public abstract void onStringEvent(int arg1, String text);

	public abstract void onStringPairEvent(int arg1, String account, String token);

	public abstract void onLongEvent(long id, int code,
			String nickname);

	public abstract void onNamedIntEvent(String name, int value);

	public abstract void onConfigEvent(
			Map<String, Map<String, Object>> config);

	public abstract void onUnknownEvent();

	public abstract void onServiceConnected();

	public abstract void onServerLoginSucc();

	public abstract void onlineStateUpdate();
}
