/*
 * Mutable holder for one video frame: a content buffer, the length actually used, and its
 * timestamp, type, sequence and size.
 */
package com.tencent.qt.base.video;

/*
 * 用于封装内容的对象，对象的引用。。。。
 */
public class VideoFrame {
	/** 编码器时间戳 */
	public long timestamp;
	/** 编码时表示视频帧类型，解码时表示视频帧编码类型 */
	public int type;
	/** 帧序号 */
	public int seq;
	/** 帧内容 */
	public byte content[];
	/** 帧数据实际内容长度 */
	public int contentLength;
	/** 是否丢弃该帧 */
	public boolean shouldDiscard;
	public int width;
	public int height;

	public VideoFrame() {
		contentLength = 0;
		shouldDiscard = false;
	}

	/**
	 * 根据填入的size，建立帧对象，各个字段按照初始化定义
	 */
	public VideoFrame(int size) {
		this.type = 0;
		this.timestamp = 0;
		this.seq = 0;
		this.contentLength = 0;
		if (size > 0) {
			try {
				// If allocation fails, the error is caught after a GC request, leaving content
				// null while the frame is still constructed.
				this.content = new byte[size];
			} catch (java.lang.OutOfMemoryError ex) {
				System.gc();
			}
		}
	}

	public VideoFrame(VideoFrame source) {
		// Copies only type, timestamp, content and length; seq, width, height and shouldDiscard
		// keep their defaults, and clone returns this kind of copy.
		this.type = source.type;
		this.timestamp = source.timestamp;
		this.content = source.content; // NOTE: should do clone or copy instead?
		this.contentLength = source.contentLength;
	}

	public void clear() {
		this.type = 0;
		this.content = null;
		this.timestamp = 0;
		this.contentLength = 0;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return new VideoFrame(this);
	}
}
