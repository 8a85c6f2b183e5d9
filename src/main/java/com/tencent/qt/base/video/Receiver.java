/*
 * Receives audio and video for playback and ties both receivers to a shared audio/video sync
 * controller, a video decode controller, the native audio pipeline and a data-report manager. The
 * constructor starts the sync controller and then registers listener objects on each component;
 * after that, all work happens inside those callbacks. Video frames pass through a small
 * reordering buffer in binSortFrame before reaching the decode controller and sync controller, and
 * decoded images go to the view holder taken from the video receiver. Voice frames go to the
 * native layer through NativeMethodJNI. The sync controller drives both sides through buffer,
 * play, clear and speed callbacks and by querying their buffer and playing timestamps. Connection
 * timeouts are counted and, within limits, passed to the registered reconnect listener; stop()
 * detaches listeners and stops the receivers and both controllers.
 */
package com.tencent.qt.base.video;

import com.qq.qtx.jni.NativeAudioConfig;
import com.qq.qtx.jni.NativeMethodJNI;
import com.tencent.qt.base.monitor.ConnectionMonitor;
import com.tencent.qt.base.monitor.MonitorEventListener;
import com.tencent.qt.base.common.DataReportListeners;
import com.tencent.qt.base.common.ConnectionListener;
import com.tencent.qt.base.common.MediaStreamStatusListener;
import com.tencent.qt.base.common.MediaSyncCallback;
import com.tencent.qt.base.common.VoiceReconnectListener;
import com.tencent.qt.base.common.SyncEventListener;
import com.tencent.qt.base.common.VideoDataDependsListener;
import com.tencent.qt.base.common.VoiceDataDependsListener;
import com.tencent.qt.base.common.avinfo;
import com.tencent.qt.base.common.avinterData;
import com.tencent.qt.base.log.Logger;
import com.tencent.qt.base.voice.SyncControl;
import com.tencent.qt.base.voice.AudioReceiver;
import com.tencent.qt.base.voice.AudioEngine;
import com.tencent.qt.base.voice.VoiceFrameListener;
import com.tencent.qt.base.voice.AudioPipeline;
import com.tencent.qt.base.voice.VoiceDownloader;

public class Receiver {

	private final String mLogName = "AVTrace|Receive";
	/**
	 * Its frameListener and connectListener fields are assigned by the prepare methods below and
	 * set back to null in stop().
	 */
	private final AudioReceiver voiceReceiver = new AudioReceiver(
			new VoiceDownloader());
	private final VideoReceive videoReceiver = new VideoReceive(
			new VideoDownloadOfCDN());

	private final SyncControl avSyncontroller = new SyncControl();

	/**
	 * Built in the constructor before any listener is registered, because the video callbacks call
	 * into it.
	 */
	private final VideoController videoControl;

	private final AudioPipeline voiceSpeaker;

	/**
	 * Refreshed from videoReceiver.getHolder() in most video callbacks rather than cached once,
	 * and set to null when the video connection prepares to disconnect; each use is guarded by a
	 * null check.
	 */
	private VideoViewHolder videoRender;
	private long voiceFirstTimestamp = 0;
	private long voicePlayTimestamp = 0;
	private long videoFirstTimestamp = 0;
	private long videoTimestampe = 0;
	private long voiceRecvNetPack = 0;
	/**
	 * Voice heartbeat and join-room timeout counts since the last voice connection; onConnected
	 * resets both, and onTimeout compares them with its limits.
	 */
	private long heartbeatTimeoutNumberOfVoiceRoom=0;
	private long joinRoomTimeoutNumberOfVoiceRoom=0;
	/**
	 * Video timeouts since the last video connection; onConnected resets it to 0, and onTimeout
	 * uses it to cap reconnect requests.
	 */
	private long mVideoRetryCount=0;
	private VoiceReconnectListener avReconnectdeleget=null;
	private long SpeedTimes = 0;
	/**
	 * Set to true on voice prepare-connect and on every received voice frame, and set to false on
	 * voice prepare-disconnect, disconnect and timeout.
	 */
	private boolean isAudioConnecting = false;

	public boolean isAudioConnecting() {
		return isAudioConnecting;
	}

	private String getName() {
		return mLogName;
	}

	public AudioReceiver getVoiceReceiver() {
		return voiceReceiver;
	}

	public VideoReceive getVideoReceiver() {
		return videoReceiver;
	}

	
	public void setOnVoiceReconnectEvent(VoiceReconnectListener dele){
		avReconnectdeleget=dele;
		
	}

	/**
	 * The voice pipeline field is left null here; the voice callbacks use
	 * AudioEngine.getInstance().pipeline instead.
	 */
	public Receiver() {

		videoControl = new VideoController();

		voiceSpeaker = null;

		// Each prepare step in the shown code returns true, so every listener gets wired. The
		// chain stops at the first step that returns false, which would leave the later components
		// without listeners.
		if (!parepareEnabledSync())
			return;

		if (!prepareVideoReceiverEvent())
			return;

		if (!prepareVideoDownloaderEvent())
			return;

		if (!prepareVideoMediaStreamStatusEvent())
			return;

		if (!prepareVideoDecodeEvent())
			return;

		if (!prepareVideoSyncEvent())
			return;

		if (!prepareVideoDataDependsEvent())
			return;

		if (!prepareVoiceReceiverEvent())
			return;

		if (!prepareVoiceNetSenserEvent())
			return;

		if (!prepareVoiceSyncEvent())
			return;

		if (!prepareVoiceDataDependsEvent())
			return;

		if (!prepareDataReportEvent())
			return;

	}

	public void stop() {
		// Listeners are cleared before the stop calls, so events the receivers raise afterwards no
		// longer reach this object's handlers.
		voiceReceiver.connectListener=null;
		voiceReceiver.frameListener=null;
		videoReceiver.setReceiveListener(null);
		
		videoReceiver.stop();
		voiceReceiver.stop();
		videoControl.stop();
		// Only the voice and video sync listeners are removed; the data-depends and data-report
		// listeners set in the constructor stay attached.
		if (avSyncontroller != null) {
			avSyncontroller.stop();
			avSyncontroller.setOnVoiceSyncListener(null);
			avSyncontroller.setOnVideoSyncListener(null);
		}

		Logger.verbose(getName(), "Receive stopped!");
	}

	public void setRender(boolean isFullscreen) {
		videoControl.setRender(isFullscreen);
	}

	/**
	 * Runs first in the constructor, so the sync controller is initialised and started before any
	 * listener is attached. It is started again on each voice or video prepare-connect.
	 */
	private boolean parepareEnabledSync() {
		if (avSyncontroller != null) {
			avSyncontroller.init();
			avSyncontroller.start();
		}
		return true;
	}

	private boolean prepareVoiceReceiverEvent() {
		// Frames are reported and handed to the native layer only while voiceReceiver.running is
		// false. Any exception is printed and swallowed, so one bad frame does not stop delivery
		// of later frames.
		voiceReceiver.frameListener = new VoiceFrameListener() {
			@Override
			public void onFrame(byte encoderlayload[], long playloadSize,
					short framePlace, long timestamp, long localRecvfeadbackts) {
				try {
					isAudioConnecting = true;
					if (!voiceReceiver.running) {
						// The counter is compared before it is incremented, so after a reset it
						// first exceeds 2880 on the 2882nd frame. At that point it logs once and
						// returns to 0.
						if (voiceRecvNetPack++ > 2880) {
							Logger.verbose(getName(),
									"voice.onFrame.receive.number=2880");
							voiceRecvNetPack = 0;
						}
						dataReportMgr.instance().onFrame(encoderlayload,
								playloadSize, framePlace, timestamp,
								localRecvfeadbackts);

						AudioPipeline ap = AudioEngine.getInstance().pipeline;
						if (ap.audioSsrc != timestamp) { // 新的语音包，记录时间戳
							ap.currentTimestamp = timestamp;
						}
						// The payload size is narrowed to int for the native call.
						NativeMethodJNI.ReceiveNetPacket(
								encoderlayload, (int) playloadSize,
								timestamp, 0, framePlace, 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		return true;
	}

	private boolean prepareVoiceNetSenserEvent() {
		// Each voice connection event is forwarded to the audio report object and logged. Connect
		// and disconnect events also start or stop the sync controller and reset the native audio
		// pipeline.
		voiceReceiver.connectListener = new ConnectionListener() {
			@Override
			public void onPrepareConnect(long msgCode) {
				isAudioConnecting = true;
				try {
					avSyncontroller.start();
					dataReportMgr.instance().getAudioNetsenser()
							.onPrepareConnect(msgCode);
					Logger.verbose(getName(),
							"voice server onPrepareConnect: uin=" + msgCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onConnected(long msgCode, String ip, long port) {
				try {
					Logger.verbose(getName(), "voice server onConnected.ip: "
							+ ip + " port: " + port);
					// A successful connection clears the frame log counter and both timeout
					// counters, so the reconnect limits in onTimeout apply again from zero.
					voiceRecvNetPack = 0;
					joinRoomTimeoutNumberOfVoiceRoom=0;
					heartbeatTimeoutNumberOfVoiceRoom=0;		
	                avSyncontroller.onVoiceConnected(msgCode, ip, port);
					dataReportMgr.instance().getAudioNetsenser()
							.onConnected(msgCode, ip, port);
					AudioEngine.getInstance().pipeline.reset();
					Object object = AudioEngine.getInstance().pipeline;
					NativeAudioConfig.setEnabled(true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPrepareDisconnect() {
				// Stops the sync controller and resets the pipeline before reporting, so no
				// buffered voice state carries over into the next connection.
				isAudioConnecting = false;
				try {
					avSyncontroller.stop();
					AudioEngine.getInstance().pipeline.reset();
					dataReportMgr.instance().getAudioNetsenser()
							.onPrepareDisconnect();
					dataReportMgr.instance().stopVoiceConnect();
					Logger.verbose(getName(),
							"voice server onPrepareDisconnect.ip: ");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onDisconnect(String ip, long port, String msg) {
				isAudioConnecting = false;

				try {
					dataReportMgr.instance().getAudioNetsenser()
							.onDisconnect(ip, port, msg);
					Logger.verbose(getName(), "voice server onDisconnect.ip: "
							+ ip + " port: " + port + "cause:" + msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onTimeout(String msg, String errorCause) {
				// Unlike most other callbacks here, this one has no try block, so exceptions from
				// the report or the reconnect listener propagate to the caller. Messages other
				// than the three handled cases are only reported and logged.
				isAudioConnecting = false;
				dataReportMgr.instance().getAudioNetsenser()
						.onTimeout(msg, errorCause);
				Logger.verbose(getName(), msg);
				switch (msg) {
				case "event.channel.timeout":
				case "event.joinroom.timeout":
					// Post-increment means values 0 to 20 pass, so the first 21 join-room or
					// channel timeouts since the last connection ask for a voice reconnect; later
					// ones are only logged.
					if (joinRoomTimeoutNumberOfVoiceRoom++ <= 20){
						if (avReconnectdeleget!=null) avReconnectdeleget.onVoiceNeedReConnect();
						Logger.error(mLogName, "断流了，无数据!!!"+errorCause+",msg:"+msg);
					}else Logger.error(mLogName, "断流了，无数据,但不上诉");
					break;
				case "event.heartbeat.timeout":
					// This limit works the other way round: the first 10 heartbeat timeouts
					// (values 0 to 9) are only logged, and from the 11th on each one asks for a
					// reconnect.
					if (heartbeatTimeoutNumberOfVoiceRoom++ >= 10){
						if (avReconnectdeleget!=null) avReconnectdeleget.onVoiceNeedReConnect();
						Logger.error(mLogName, "心跳超时,回调重连"+errorCause+",msg:"+msg);
					}else Logger.error(mLogName, "心跳超时，但不上诉");
					break;
				}
			}

			@Override
			public void onError(int recevier_code, int code, String msg) {
				// Resets the pipeline first; there is no try block here either.
				AudioEngine.getInstance().pipeline.reset();
				dataReportMgr.instance().getAudioNetsenser()
						.onError(recevier_code, code, msg);
				Logger.verbose(getName(), "voice server onError.code: "
						+ recevier_code);
			}
		};

		// The parse-stream report and config-param report are stored on the voice receiver and
		// also added as listeners on its source, together with the audio stream-status object, so
		// source events reach all three.
		voiceReceiver.decoder = dataReportMgr.instance().getAudioNetsenser()
				.getParseStreamReport();
		voiceReceiver.source.addListener(voiceReceiver.decoder);
		voiceReceiver.sink = dataReportMgr.instance()
				.getConfigParamReportInstance();
		voiceReceiver.source.addListener(voiceReceiver.sink);

		voiceReceiver.source.addListener(dataReportMgr.instance()
				.getAudioMediaStreamStatus());
		return true;
	}

	private boolean prepareVideoReceiverEvent() {

		// Metadata configures the render and decoder. Each extracted frame goes through
		// binSortFrame before decoding.
		videoReceiver.setReceiveListener(new MediaSyncCallback() {

			@Override
			public void onMetaExtracted(VideoMetaData vsmd) {
				try {
					videoRender = videoReceiver.getHolder();
					if (null != videoRender) {
						videoRender.onPrepared(vsmd.width, vsmd.height);

						dataReportMgr.instance().setVideoWH(vsmd.width,
								vsmd.height);
						Logger.verbose(getName(),
								"decoder.videoRender.IsEnableHardwareDecoder()="
										+ videoRender
												.IsEnableHardwareDecoder());
						// With hardware decoding enabled the decoder needs the render surface. If
						// the surface is not ready yet, this thread yields in a loop for up to
						// 1000 ms waiting for it, then passes whatever getSurface() returns,
						// possibly still null.
						if (videoRender.IsEnableHardwareDecoder()) {
							if (null == videoRender.getSurface()) {
								Logger.verbose(getName(),
										"videoRender.getSurface()==null >>>>>>>>");
								long nCurrent = System.currentTimeMillis();
								do {
									Thread.yield();
								} while ((System.currentTimeMillis() - nCurrent < 1000)
										&& null == videoRender.getSurface());
								Logger.verbose(getName(),
										"videoRender.getSurface()== "
												+ videoRender.getSurface());
							}
							videoControl.setHardwareDecoder(
									videoRender.IsEnableHardwareDecoder(),
									videoRender.getSurface());
						}
						videoControl.prepareMediadata(vsmd);
						// The XOR is true only when the controller's decoder type differs from
						// what the render expects, for example when hardware decoding was
						// requested but the controller fell back to software. The switch is then
						// reported, and the render flag is aligned to the controller.
						if (videoControl.IsHardwareDecoder() ^ videoRender
								.IsEnableHardwareDecoder()) {

							dataReportMgr.instance().switchToSoftDecoder();
							Logger.verbose(
									getName(),
									"decoder.setIsEnableHardwareDecoder IsHardwareDecoder="
											+ videoControl.IsHardwareDecoder()
											+ " videoRender.IsEnableHardwareDecoder()="
											+ videoRender
													.IsEnableHardwareDecoder());
							videoRender
									.setIsEnableHardwareDecoder(videoControl
											.IsHardwareDecoder());
						}

						// The sync controller receives the metadata only when a view holder
						// exists.
						avSyncontroller.onMetaExtracted(vsmd);
					}
				} catch (Exception e) {
					Logger.logException(e);
				}
			}

			@Override
			public void onFrameExracted(VideoFrame vf) {
				binSortFrame(vf);
			}
		});
		return true;
	}

	/**
	 * State for reordering video frames by seq. mLastSeq is the highest seq forwarded so far, with
	 * 0 meaning no stream yet. mEndIndex is the highest buffer slot in use, and mStartIndex is the
	 * end of the contiguous run of filled slots from slot 0.
	 */
	private int mStartIndex = 0;
	private int mEndIndex = 0;
	private int mLastSeq=0;
	private final int MAX_VIDEO_FRAMES_BUFF_NUMS = 15;
	private long times = 0;

	/**
	 * Frames in order, the first frame, and frames with seq at or below mLastSeq are forwarded at
	 * once. A frame ahead of mLastSeq by 2 to 15, or by 1 while others are waiting, is held in
	 * slot Gap-1 until the gap closes.
	 */
	private void binSortFrame(VideoFrame vf) {
		int Gap = vf.seq - mLastSeq;
		if (Gap > 1)
			Logger.error(mLogName,
					"ERROR!!!! recived frame's sequenen number is not successfully!frame.seq:"
							+ vf.seq + ",lastGap:" + mLastSeq + ",Gap:" + Gap);
		// A jump of more than 15 cannot fit in the buffer, so the buffered frames are flushed when
		// mEndIndex is non-zero. The new frame is then forwarded and becomes the new mLastSeq.
		if (mLastSeq != 0 && (Gap > MAX_VIDEO_FRAMES_BUFF_NUMS)) {
			// 这里目前采取的方式时，缓存不下也突破缓存，直接重新开始

			if (mEndIndex != 0) {
				cleanVFBuf();
			}
		} else if (mLastSeq != 0 && (Gap > 1 || (mEndIndex != 0 && Gap > 0))) {
			// Example with mLastSeq 10: frame 12 goes to slot 1 and mEndIndex becomes 1. Frame 11
			// then goes to slot 0, which fills 0..1, so mLastSeq becomes 12 and both frames are
			// flushed in order 11, 12.
			videoFramesBuf[Gap - 1] = vf;
			if ((Gap - 1) > mEndIndex) {
				mEndIndex = Gap - 1;
			}
			// 判断是否需要处理缓存的数据，即buff已经满了
			if (isFullBuf()) {
				mLastSeq = videoFramesBuf[mEndIndex].seq;
				cleanVFBuf();
				return;
			}
			return;
		}
		// Taking the maximum keeps mLastSeq from moving backwards when a late or duplicate frame
		// is passed through.
		mLastSeq = vf.seq > mLastSeq ? vf.seq : mLastSeq;
		inputStreamFrame(vf);
	}

	private void inputStreamFrame(VideoFrame vf) {
		videoControl.inputStream(vf);
		avSyncontroller.onFrameExracted(vf);
	}

	/**
	 * Forwards the non-null slots in index order, which is seq order, then empties them. mLastSeq
	 * is left unchanged; callers set it themselves.
	 */
	private void cleanVFBuf() {
		for (int i = 0; i <= mEndIndex; i++) {
			if (videoFramesBuf[i] != null) {
				inputStreamFrame(videoFramesBuf[i]);
				videoFramesBuf[i] = null;
			}
		}
		mStartIndex = 0;
		mEndIndex = 0;
	}

	/**
	 * Drops buffered frames without forwarding them and resets mLastSeq to 0, so the first frame
	 * after a reconnect is treated as the start of a new stream.
	 */
	private void delVFBuf() {
		for (int i = 0; i <= mEndIndex; i++) {
			if (videoFramesBuf[i] != null) {
				videoFramesBuf[i] = null;
			}
		}
		mStartIndex = 0;
		mEndIndex = 0;
		mLastSeq=0;
	}

	/**
	 * mStartIndex is kept between calls, so each call only scans forward from where the last one
	 * stopped. Example: with slots 0, 1 and 3 filled and mEndIndex 3, mStartIndex stops at 1 and
	 * the result is false until slot 2 arrives.
	 */
	private boolean isFullBuf() {
		// 开始位置为空，说明缓存为空。
		if (mStartIndex == 0 && videoFramesBuf[mStartIndex] == null) {
			return false;
		}
		// 如果0-mEndIndex 都存在数据，则认为已满
		while (mStartIndex < mEndIndex && videoFramesBuf[mStartIndex + 1] != null) {
			mStartIndex++;
		}
		return (mStartIndex == mEndIndex);
	}

	/**
	 * Slot i holds the frame whose seq is mLastSeq + i + 1, so its 15 slots cover gaps 1 to 15.
	 */
	private VideoFrame[] videoFramesBuf = new VideoFrame[MAX_VIDEO_FRAMES_BUFF_NUMS];

	private boolean prepareVideoDownloaderEvent() {
		// Video connection events start or stop the decode controller and sync controller, update
		// the reorder buffer and render, and are forwarded to the video report object.
		videoReceiver.setVideoDownloaderListener(new ConnectionListener() {
			@Override
			public void onPrepareConnect(long msgCode) {
				try {
					Logger.verbose(getName(), "videoReceiver.onPrepareConnect()");
					videoControl.start();
					avSyncontroller.start();
					dataReportMgr.instance().getVideoNetsenser()
							.onPrepareConnect(msgCode);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onConnected(long msgCode, String ip, long port) {
				try {
					mVideoRetryCount=0;
					avSyncontroller.onVideoConnected(msgCode, ip, port);

					dataReportMgr.instance().getVideoNetsenser()
							.onConnected(msgCode, ip, port);
					Logger.verbose(getName(), "videoReceiver.onConnected(ip)" + ip);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onPrepareDisconnect() {
				// Buffered frames from the old connection are discarded rather than decoded, and
				// the holder is dropped so later callbacks fetch it again.
				delVFBuf();
				videoRender = null;
				Logger.verbose(getName(), "videoReceiver.onPrepareDisconnect()");
				videoControl.stop();
				dataReportMgr.instance().getVideoNetsenser()
						.onPrepareDisconnect();
			}

			@Override
			public void onDisconnect(String ip, long port, String msg) {
				try {
					avSyncontroller.onVideoDisconnected();

					dataReportMgr.instance().getVideoNetsenser()
							.onDisconnect(ip, port, msg);
					Logger.verbose(getName(), "videoReceiver.onDisconnect(ip)" + ip);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onTimeout(String msg, String errorCause) {
				Logger.error(getName(), "videoReceive.onTimeout(msg)" + msg+",times:"+mVideoRetryCount);
				// Post-increment lets values 0 to 20 through, so at most 21 video reconnect
				// requests are made per connection. The timeout is still reported every time.
				if (mVideoRetryCount++ <=20){
					if (avReconnectdeleget!=null) avReconnectdeleget.onVideoNeedReConnect();
				}
				dataReportMgr.instance().getVideoNetsenser().onTimeout(msg, errorCause);
			}

			@Override
			public void onError(int code, int index, String msg) {
				Logger.verbose(getName(), "videoReceive.onError code=" + code);
				dataReportMgr.instance().getVideoNetsenser()
						.onError(code, index, msg);
			}

		});
		// Hands the video receiver the report objects it feeds directly, alongside the listener
		// above.
		videoReceiver.setParseStreamReport(dataReportMgr.instance()
				.getVideoNetsenser().getParseStreamReportInstance());
		videoReceiver.setConfigureParamReport(dataReportMgr.instance()
				.getConfigParamReportInstance());
		return true;
	}

	/**
	 * Does nothing when the connection monitor has no listener; only the event id and result are
	 * passed on.
	 */
	private void notifyEvent(int warmingId, int result, int cause) {
		MonitorEventListener ConnectionL = ConnectionMonitor.getInstance().listener;
		if (null != ConnectionL)
			ConnectionL.onEvent(warmingId, result);
	}

	private boolean prepareVideoMediaStreamStatusEvent() {
		// Each stream-status change is reported and sent to the monitor under the same event id,
		// each with its own result code.
		videoReceiver.setOnMediaStreamStatusListenr(new MediaStreamStatusListener() {

			@Override
			public void onNothingReceive(String msg) {
				dataReportMgr.instance().getVideoMediaStreamStatus()
						.onNothingReceive(msg);
				notifyEvent(1001017, 1002014, 0);
				Logger.info(getName(), "[video]:主播已经离开,马上回来!");
			}

			@Override
			public void onStreamReceive() {
				Logger.verbose(getName(), "onStreamReceive");
				dataReportMgr.instance().getVideoMediaStreamStatus()
						.onStreamReceive();
				notifyEvent(1001017, 1001002, 0);
				Logger.info(getName(), "[video]:视频通道已经恢复，消除提示!");
			}

			@Override
			public void onStreamInterrup() {
				Logger.verbose(getName(), "onStreamInterrup");
				dataReportMgr.instance().getVideoMediaStreamStatus()
						.onStreamInterrup();
				notifyEvent(1001017, 1002015, 0);
				Logger.info(getName(), "[video]:视频连接失败，重试一下吧!");
			}
		});
		return true;
	}

	private boolean prepareVideoDecodeEvent() {
		videoControl.setVideoDecoderListener(new IVideoDecodeEvent() {

			@Override
			public void onVideoFrameArrived(VideoImage vi, long costtime) {
				// A null image is ignored. If any step throws, the image is recycled so it is not
				// leaked, and the frame is not shown.
				if (null != vi) {
					try {
						videoRender = videoReceiver.getHolder();
						// The timestamp is cast to int before being widened back into the long
						// field, so it holds only the low 32 bits as a signed value.
						videoTimestampe = (int) (vi.timestamp);
						dataReportMgr.instance().onVideoFrameArrived(vi,
								costtime);

						videoControl.setCurrentFrameTime(vi.timestamp);
						
						// times is reset whenever the interval since its last reset differs from
						// the marked speed by more than 3 ms in either direction. For example,
						// with markSpeed 40, times 1000 and now 1050, the difference is 10, so
						// times becomes 1050.
						long mMarkSpeed = AVMonitor.getInstance()
								.ViewInfo().getMarkSpeed();
						long mCurrent = System.currentTimeMillis();
						long mSpace = mCurrent - times;
						if ((mSpace - mMarkSpeed > 3)||(mSpace - mMarkSpeed <-3)){
							times = System.currentTimeMillis();
						}
						
						// The sync controller gets the current and first buffered video timestamps
						// before the frame is drawn, so it can decide whether to buffer, clear or
						// change speed.
						avSyncontroller.onShowNextFrame(
								videoControl.getCurrentFrameTime(),
								videoControl.getVideoBufferFirstTS());
						if (videoRender != null) {
							videoRender.showVideoFrame(vi);
						}

					} catch (Exception e) {
						e.printStackTrace();
						if (null != vi)
							vi.recycle();
					}
				}

			}

			@Override
			public void onFirstFrameArrived(VideoImage vi) {
				videoRender = videoReceiver.getHolder();
				Logger.info(getName(),
						"onFirstFrameArrived VideoImage.data.seq=" + vi.seq
								+ "image time" + vi.timestamp);
				dataReportMgr.instance().onFirstFrameArrived(vi);
			}

			@Override
			public void onVideoDecodeFailed(VideoFrame videoFrame, int code,
					boolean isHardwareDecode) {
				dataReportMgr.instance().onVideoDecodeFailed(videoFrame, code,
						isHardwareDecode);
			}

			@Override
			public void onVideoDecodeBefore(VideoFrame videoFrame) {
				dataReportMgr.instance().onVideoDecodeBefore(videoFrame);
			}

			@Override
			public void switchToSoftDecoder() {
				Logger.verbose(getName(), "switchToSoftDecoder");
				dataReportMgr.instance().switchToSoftDecoder();
				videoRender = videoReceiver.getHolder();
				if (null != videoRender)
					videoRender.setIsEnableHardwareDecoder(false);

			}
		});

		return true;

	};

	private boolean prepareVideoDataDependsEvent() {

		avSyncontroller
				.setOnVideoSyncDataDependsListener(new VideoDataDependsListener() {

					@Override
					public int getVideoBufferFirstTS() {

						// Both values are read fresh from the decode controller on each query,
						// stored in the fields, and truncated to int for the sync controller.
						videoFirstTimestamp = videoControl
								.getVideoBufferFirstTS();

						return (int) videoFirstTimestamp;
					}

					@Override
					public int getCurrentFrameTime() {

						videoTimestampe=videoControl.getCurrentFrameTime();
						return (int) videoTimestampe;

					}

				});
		return true;

	}

	private boolean prepareVideoSyncEvent() {

		// Callbacks from the sync controller that act on video playback.
		avSyncontroller.setOnVideoSyncListener(new SyncEventListener() {
			@Override
			public void onBuffer() {
				Logger.verbose(getName(), "avsync.video.onBuffer");

				videoControl.Buffer();
				videoRender = videoReceiver.getHolder();
				if (null != videoRender)
					videoRender.onBuffering(0);
			}

			@Override
			public void onPlay() {
				Logger.verbose(getName(), "avsync.video.onPlay");

				videoControl.play();
			}

			@Override
			public int onClear(long uTimeStamp) {
				Logger.verbose(getName(), "avsync.video.onClear");

				// Clear returns a timestamp that is non-zero when frames were dropped; that value
				// is logged and returned to the sync controller.
				int nCurrentDropFrameTimestamp = videoControl
						.Clear(uTimeStamp);

				if (nCurrentDropFrameTimestamp != 0)
					Logger.verbose(getName(),
							"avsync.video.onShowNextFrame timestamp= "
									+ uTimeStamp
									+ " nCurrentDropFrameTimestamp= "
									+ nCurrentDropFrameTimestamp);
				return nCurrentDropFrameTimestamp;
			}

			@Override
			public void onSpeed(float speedChange) {

				// The speed factor is scaled by 1000 and truncated; for example 1.25 becomes 1250.
				// It is passed to the render and recorded in the monitor, where
				// onVideoFrameArrived reads it back through getMarkSpeed.
				videoControl.setRenderSpeed((int) (speedChange * 1000));
				SpeedTimes = (int) (speedChange * 1000);
				AVMonitor.getInstance().ViewInfo()
						.markSpeed(SpeedTimes);
			}

		});

		return true;

	}

	private boolean prepareVoiceSyncEvent() {

		// Voice sync actions are native Invoke calls on the current audio stream, identified by
		// audioSsrc, with parameters written to the pipeline's invokeParams array.
		avSyncontroller.setOnVoiceSyncListener(new SyncEventListener() {
			@Override
			/**
			 * Notify buffer
			 */
			public void onBuffer() {
				// The same invokeParams array is reused by every voice callback, so its contents
				// are overwritten on each call and are only meaningful until the next one.
				AudioPipeline ap = AudioEngine.getInstance().pipeline;
				ap.invokeParams[0] = (int) ap.audioSsrc;
				ap.invokeParams[1] = 0;
				ap.invokeParams[2] = 0;
				ap.invokeParams[3] = 1;
				NativeMethodJNI.Invoke(1010, 0, 0, ap.invokeParams);
				Logger.verbose(getName(), "avsync.voice.onBuffer");
			}

			@Override
			/**
			 * Notify play.
			 */
			public void onPlay() {
				AudioPipeline ap = AudioEngine.getInstance().pipeline;
				ap.invokeParams[0] = (int) ap.audioSsrc;
				ap.invokeParams[1] = 0;
				ap.invokeParams[2] = 0;
				ap.invokeParams[3] = 1;
				NativeMethodJNI.Invoke(1008, 0, 0, ap.invokeParams);
			}

			@Override
			/**
			 * Notify clear; always returns 0.
			 */
			public int onClear(long uTimeStamp) {
				Logger.verbose(getName(), "avsync.voice.onClear");
				AudioPipeline ap = AudioEngine.getInstance().pipeline;
				ap.invokeParams[0] = (int) ap.audioSsrc;
				// The clear timestamp is truncated to int and placed in both slots 1 and 2.
				ap.invokeParams[1] = (int) uTimeStamp;
				ap.invokeParams[2] = (int) uTimeStamp;
				ap.invokeParams[3] = 1;
				NativeMethodJNI.Invoke(1011, 0, 0, ap.invokeParams);

				return 0;
			}

			@Override
			public void onSpeed(float speedChange) {

			}

		});

		return true;
	}

	private boolean prepareVoiceDataDependsEvent() {

		avSyncontroller.setOnVoiceSyncDataDependsListener(new VoiceDataDependsListener() {
			@Override
			public int GetAudioBufferFirstTime() {
				AudioPipeline ap = AudioEngine.getInstance().pipeline;
				ap.invokeParams[0] = (int) ap.audioSsrc;
				ap.invokeParams[1] = 0;
				ap.invokeParams[2] = 0;
				ap.invokeParams[3] = 1;
				NativeMethodJNI.Invoke(4002, 0, 0, ap.invokeParams);
				voiceFirstTimestamp = ap.invokeParams[2];
				// The mask treats the int result as unsigned 32-bit. For example, -1 becomes
				// 4294967295 in the long field, while casting back to int for the return yields -1
				// again.
				voiceFirstTimestamp = voiceFirstTimestamp & 0xffffffffL;
				return (int) voiceFirstTimestamp;
			}

			@Override
			public int GetAudioPlayingTime() {

				AudioPipeline ap = AudioEngine.getInstance().pipeline;
				ap.invokeParams[0] = (int) ap.audioSsrc;
				ap.invokeParams[1] = 0;
				ap.invokeParams[2] = 0;
				ap.invokeParams[3] = 1;
				NativeMethodJNI.Invoke(4001, 0, 0, ap.invokeParams);
				voicePlayTimestamp = ap.invokeParams[2];
				voicePlayTimestamp = voicePlayTimestamp & 0xffffffffL;
				// The unsigned playing time is also reported to the data-report manager on each
				// query.
				dataReportMgr.instance().onAudioDataPlayingTime(
						voicePlayTimestamp);
				return (int) voicePlayTimestamp;
			}

		});

		return true;
	}

	private boolean prepareDataReportEvent() {
		if (avSyncontroller != null) {
			// Registered only when the sync controller exists. Sync statistics and stream info are
			// forwarded to the data-report manager, and the statistics are also logged.
			avSyncontroller
					.setOnVideoAudioSyncOfDataReportListener(new DataReportListeners.DataReportInterListener() {

						@Override
						public void onVideoAudioSyncData(avinterData data) {
							dataReportMgr.instance().onVideoAudioSyncData(data);
							Logger.verbose(getName(),
									" AudioWaitCnt= "
											+ data._audiowatingcount
											+ " VideoWaitCnt= "
											+ data._videowatingcount
											+ " BufferLevel= "
											+ data._nBuffingLever
											+ " ReduceLevel= "
											+ data._nReduceLever
											+ " ReduceCnt= "
											+ data._reduce_count);
						}
					});

			avSyncontroller
					.setOnVideoAuioInfoListener(new DataReportListeners.DataReportInfoListener() {

						@Override
						public void onVideoAudioInfo(avinfo data) {
							dataReportMgr.instance().onVideoAudioInfo(data);
						}
					});
		}
		return true;

	};

}
