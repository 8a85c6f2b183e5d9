/*
 * Handles log-upload commands that arrive either as a whole push (handlePush) or as a tagged
 * message inside a business push (handleStMsg). Both paths decode a WnsCmdLogUploadReq and pass it
 * to the listener, if one is set. Only the whole-push path also sends a LogUploadRequest through
 * the session manager, and it sends that request before notifying the listener.
 */
package com.tencent.wns.data.push;

import com.tencent.wns.config.ConfigManager;
import com.tencent.wns.data.protocol.LogUploadRequest;
import com.tencent.wns.jce.PUSHAPI.STMsg;
import com.tencent.wns.jce.QMF_LOG.WnsCmdLogUploadReq;
import com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream;
import com.tencent.wns.log.WnsLog;
import com.tencent.wns.session.SessionManager;
import com.tencent.wns.util.JceCodec;

public class LogUploadHandler implements PushListener, StMsgListener {
	private static final String TAG = LogUploadHandler.class.getName();
	private static LogUploadHandler instance = new LogUploadHandler();

	private LogUploadHandler() {
	}
	
	public static LogUploadHandler getInstance() {
		return instance;
	}
	
	public LogUploadListener listener = null;

	@Override
	public final boolean handlePush(QmfDownstream stream) {
		if (stream != null) {
			WnsCmdLogUploadReq req = (WnsCmdLogUploadReq) JceCodec.decode(WnsCmdLogUploadReq.class, stream.BusiBuff);			
			if(req == null){
				WnsLog.error(TAG, "WnsCmdLogUploadReq == null");
				return false;
			}
			SessionManager session = SessionManager.getInstance();
			int timeout = (int) ConfigManager.getInstance().configCache.getLong("RequestTimeout", 60000L);
			// The second argument is the current time in whole seconds since the epoch.
			LogUploadRequest request = new LogUploadRequest(stream.Uin, (int) (System.currentTimeMillis() / 1000));
			request.setTimeout(timeout);
			session.sendRequest(request);
			if(this.listener != null){
				this.listener.onLogUploadRequest(stream.Uin, req);
			}
		}
		
		// Returns false even after the request was sent and the listener was notified.
		return false;
	}

	@Override
	public final void handleAsync(QmfDownstream stream, PushListener.Callback callback) {		
	}

	@Override
	public final boolean handleStMsg(STMsg msg, Long uin) {
		WnsLog.info(TAG, "handleSTMsg upload log.");
		
		if(msg == null){
			return false;
		}
		WnsCmdLogUploadReq req = (WnsCmdLogUploadReq) JceCodec.decode(WnsCmdLogUploadReq.class, msg.Data);			
		if(req == null){
			WnsLog.error(TAG, "WnsCmdLogUploadReq == null");
			return false;
		}
		
		if (this.listener != null) {
			this.listener.onLogUploadRequest(uin, req);
		}
		
		return true;
	}
}
