/*
 * Encodes and decodes the log upload request as a JCE struct, with writeTo and readFrom using
 * matching tags and display and displaySimple printing the same fields in the same order. Null
 * server or attachInfo strings are omitted when writing; the five numeric fields always go out. No
 * static prototypes are needed because every field is a primitive or a string.
 */
package com.tencent.wns.jce.QMF_LOG;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Server request to upload the client log: what TraceUploadTask.uploadTrace takes (the trace id,
 * the server to post to, the time range in milliseconds, the mode, the batch and the attach info),
 * tags 0 to 6 in declaration order.
 */
@SuppressWarnings({ "unused", "null" })
public final class WnsCmdLogUploadReq extends JceStruct implements Cloneable {

	public final String className() {
		return "QMF_LOG.WnsCmdLogUploadReq";
	}

	public final String fullClassName() {
		return "com.tencent.wns.jce.QMF_LOG.WnsCmdLogUploadReq";
	}


	public long traceId = 0L;
	public String server = "";
	public long startTime = 0L;
	public long endTime = 0L;
	public int mode = 0;
	public long batchId = 0L;
	public String attachInfo = "";

	public WnsCmdLogUploadReq() {
	}

	// A non-null argument equals this request only when all seven fields match through JceUtil;
	// null gives false.
	public final boolean equals(Object paramObject) {
		boolean r = false;
		if (null != paramObject) {
			WnsCmdLogUploadReq t = (WnsCmdLogUploadReq) paramObject;
			r = (JceUtil.equals(this.traceId, t.traceId))
					&& (JceUtil.equals(this.server, t.server))
					&& (JceUtil.equals(this.startTime, t.startTime))
					&& (JceUtil.equals(this.endTime, t.endTime))
					&& (JceUtil.equals(this.mode, t.mode))
					&& (JceUtil.equals(this.batchId, t.batchId))
					&& (JceUtil.equals(this.attachInfo, t.attachInfo));
		}
		return r;
	}

	public final int hashCode() {
		try {
			throw new Exception("Need define key first!");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	// A shallow copy via Object.clone; the strings are shared, which does no harm as strings
	// cannot change.
	public final Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert false; // impossible
		}
		return o;
	}

	// Writes tags 0 to 6 in ascending order; server on tag 1 and attachInfo on tag 6 are skipped
	// when null, so a receiver sees them as absent rather than empty.
	public final void writeTo(JceOutputStream pm) {
		pm.write(this.traceId, 0);
		if (null != this.server) {
			pm.write(this.server, 1);
		}
		pm.write(this.startTime, 2);
		pm.write(this.endTime, 3);
		pm.write(this.mode, 4);
		pm.write(this.batchId, 5);
		if (null != this.attachInfo) {
			pm.write(this.attachInfo, 6);
		}
	}

	public final void readFrom(JceInputStream pm) {
		this.traceId = pm.read(this.traceId, 0, false);
		// The string reads take no fallback value, unlike the numeric reads, which pass the
		// field's current value and false for required.
		this.server = pm.readString(1, false);
		this.startTime = pm.read(this.startTime, 2, false);
		this.endTime = pm.read(this.endTime, 3, false);
		this.mode = pm.read(this.mode, 4, false);
		this.batchId = pm.read(this.batchId, 5, false);
		this.attachInfo = pm.readString(6, false);
	}

	public final void display(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
		pm.display(this.traceId, "traceId");
		pm.display(this.server, "server");
		pm.display(this.startTime, "startTime");
		pm.display(this.endTime, "endTime");
		pm.display(this.mode, "mode");
		pm.display(this.batchId, "batchId");
		pm.display(this.attachInfo, "attachInfo");
	}

	public final void displaySimple(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
		// Only attachInfo, the last field, gets false, so the compact form ends without a trailing
		// separator.
		pm.displaySimple(this.traceId, true);
		pm.displaySimple(this.server, true);
		pm.displaySimple(this.startTime, true);
		pm.displaySimple(this.endTime, true);
		pm.displaySimple(this.mode, true);
		pm.displaySimple(this.batchId, true);
		pm.displaySimple(this.attachInfo, false);
	}

}
