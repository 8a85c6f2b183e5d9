/*
 * Receives one video stream by building a CDN request from a RequestKey, handing it to the
 * injected MediaStreamDownloader and starting the download. The constructor registers forwarding
 * listeners on the downloader, so connection and stream-status events reach whatever delegates are
 * set at the time each event fires. VideoReceive also registers itself as the downloader's parse
 * listener: metadata and frames go to the MediaSyncCallback, and frames and parse errors also go
 * to the FrameDecoder report. Because delegates are read when each callback runs, the setters may
 * be called after construction.
 */
package com.tencent.qt.base.video;

import com.tencent.qt.base.log.Logger;
import com.tencent.qt.base.common.ConnectionListener;
import com.tencent.qt.base.common.CdnRequestParameter;
import com.tencent.qt.base.common.MediaStreamDownloader;
import com.tencent.qt.base.common.FlvStreamProcessor;
import com.tencent.qt.base.common.MediaStreamStatusListener;
import com.tencent.qt.base.common.MediaSyncCallback;
import com.tencent.qt.base.common.ParseListener;
import com.tencent.qt.base.report.FrameDecoder;
import com.tencent.qt.base.report.StreamSink;

public class VideoReceive implements ParseListener {

	private final String strName = "AVTrace|VideoReceive";

	/**
	 * Render target of the current watch; set by watch and cleared by stop or by a failed watch.
	 */
	private VideoViewHolder videoRenderControl = null;
	private ConnectionListener videoNetSenserdeleget = null;
	private MediaStreamStatusListener videoMediaStreamStatusdeleget = null;
	private boolean videoStopSwitch = false;

	/** 下载器 */
	private MediaStreamDownloader mDownloader = null;
	
	/**
	 * URL of the last successful watch; reset to "" when watch throws.
	 */
	private String mCurrentRequestUrl = "";

	private FlvStreamProcessor mStreamFrameExtractor;
	private MediaSyncCallback mEvent;

	private FrameDecoder mParseStreamReport = null;

	private StreamSink mConfigureParamReport = null;

	public VideoReceive(MediaStreamDownloader downloader) {
		this.mDownloader = downloader;
		this.init();
	}

	public void setParseStreamReport(FrameDecoder parseStreamReport) {
		mParseStreamReport = parseStreamReport;
	}

	public void setConfigureParamReport(StreamSink configureParamReport) {
		mConfigureParamReport = configureParamReport;
	}

	public String getName() {
		return strName;
	}

	/**
	 * Called once from the constructor, so the downloader already has all three listeners before
	 * the first watch.
	 */
	private void init() {
		// Each connection callback is passed on only when a delegate is set; otherwise the event
		// is dropped.
		mDownloader.setNetSenserListener(new ConnectionListener() {
			@Override
			public void onPrepareConnect(long threadId) {
				if (videoNetSenserdeleget != null) {
					videoNetSenserdeleget.onPrepareConnect(threadId);
				}
			}

			@Override
			public void onConnected(long remoteIp, String url, long connctTime) {
				if (videoNetSenserdeleget != null) {
					videoNetSenserdeleget.onConnected(remoteIp, url, connctTime);
				}
			}

			@Override
			public void onPrepareDisconnect() {
				if (videoNetSenserdeleget != null) {
					videoNetSenserdeleget.onPrepareDisconnect();
				}
			}

			@Override
			public void onDisconnect(String url, long connected,
			                         String reason) {
				if (videoNetSenserdeleget != null) {
					videoNetSenserdeleget.onDisconnect(url, connected, reason);
				}
			}

			@Override
			public void onTimeout(String url, String reason) {
				if (videoNetSenserdeleget != null) {
					videoNetSenserdeleget.onTimeout(url, reason);
				}
			}

			@Override
			public void onError(int errorType, int code, String url) {
				if (videoNetSenserdeleget != null) {
					videoNetSenserdeleget.onError(errorType, code, url);
				}
			}

		});

		// Status events are passed to the listener set by setOnMediaStreamStatusListenr.
		mDownloader.setOnMediaStreamStatusListener(new MediaStreamStatusListener() {

			@Override
			public void onNothingReceive(String reason) {
				videoMediaStreamStatusdeleget.onNothingReceive(reason);
			}

			@Override
			public void onStreamReceive() {
				videoMediaStreamStatusdeleget.onStreamReceive();
			}

			@Override
			public void onStreamInterrup() {
				videoMediaStreamStatusdeleget.onStreamInterrup();
			}

		});

		// Routes parsed metadata, frames and parse errors from the downloader back into this
		// object's ParseListener methods.
		mDownloader.setOnVideoFrameListener(this);
	}

	/**
	 * A null key is logged and ignored, so the holder and URL from any earlier watch stay as they
	 * were.
	 */
	public void watch(RequestKey key, VideoViewHolder renderholder) {

		if (key == null) {
			Logger.error(getName(), "RequestKey =null error");
			return;
		}

		// Reports the "Video" URL and room id to the configure report before any configuration is
		// attempted.
		if (key != null && mConfigureParamReport != null) {
			mConfigureParamReport.onCDNUrlInvalid("Video",
			                                      key.getUrl(), key.getRoomId());
		}
		try {
			videoRenderControl = renderholder;
			mCurrentRequestUrl = key.getUrl();
			CdnRequestParameter config = new CdnRequestParameter(
			key.getUrl(), key.getRoomId(),
			key.getUin());
			// Configure must run before download so the downloader fetches the new URL, room id
			// and uin.
			mDownloader.Configure(config);

			this.mDownloader.download();

		} catch (Exception ex) {
			ex.printStackTrace();
			Logger.error(getName(), "watch failed: " + ex);
			videoRenderControl = null;
			mCurrentRequestUrl = "";
		}

	}

	public void stop() {
		this.videoRenderControl = null;
		mDownloader.stop();
	}

	public VideoViewHolder getHolder() {
		return videoRenderControl;
	}

	public void setReceiveListener(MediaSyncCallback event) {
		mEvent = event;
	}

	public void setOnMediaStreamStatusListenr(MediaStreamStatusListener listener) {
		videoMediaStreamStatusdeleget = listener;
	}

	public void setVideoDownloaderListener(ConnectionListener listener) {
		videoNetSenserdeleget = listener;
	}

	@Override
	public void flush() {

	}

	@Override
	public boolean onMetaExtracted(VideoMetaData meta) {
		// Records the resolution as "widthxheight"; for example, 1280 and 720 give "1280x720".
		AVMonitor.getInstance()
		.ViewInfo()
		.markResolutionInfo(
		meta.width + "x" + meta.height);

		if (mEvent != null) {
			mEvent.onMetaExtracted(meta);
		}
		// Always returns true, whether or not a callback is set.
		return true;
	}

	@Override
	public void onFrameExracted(VideoFrame frame) {

		if (mEvent != null) {
			mEvent.onFrameExracted(frame);
		}

		if (mParseStreamReport != null) {
			// Passes the frame content and sequence number to the parse report after the frame has
			// gone to the sync callback.
			mParseStreamReport.onExtraFrameCalled(frame.content, frame.seq);
		}
	}

	@Override
	public void onStat() {

	}

	@Override
	public void onParseError(boolean is264, int errorcode) {
		if (mParseStreamReport != null) {
			mParseStreamReport.onParseStreamError(is264, errorcode);
		}
	}

	public void onFrontgroundSwitch() {
	}

	public void onBackgroundSwitch() {
	}

}
