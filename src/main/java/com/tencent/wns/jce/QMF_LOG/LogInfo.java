/*
 * Holds one piece of an uploaded log as a JCE struct that writeTo encodes, readFrom decodes, and
 * display and displaySimple render as text. Both directions use the same tag for each field, so a
 * tag change must be made in writeTo and readFrom together. Reference fields left null are left
 * out of the encoding, while the numeric fields are always written.
 */
package com.tencent.wns.jce.QMF_LOG;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * One uploaded log piece with its position in the whole log, tags 0 to 7 in declaration order.
 */
@SuppressWarnings({ "unused", "null" })
public final class LogInfo extends JceStruct implements Cloneable {

	public final String className() {
		return "QMF_LOG.LogInfo";
	}

	public final String fullClassName() {
		return "com.tencent.wns.jce.QMF_LOG.LogInfo";
	}

	public long time = 0L;
	public int uin = 0;
	public int hint1 = 0;
	public int hint2 = 0;
	public int loglevel = 0;
	public String log_detail = "";
	public byte[] log_binary_detail = null;
	public int offset = 0;

	public LogInfo() {
	}

	// Returns false for null; otherwise true only when every one of the eight fields matches
	// through JceUtil.
	public final boolean equals(Object paramObject) {
		boolean r = false;
		if (null != paramObject) {
			LogInfo t = (LogInfo) paramObject;
			r = (JceUtil.equals(this.time, t.time))
					&& (JceUtil.equals(this.uin, t.uin))
					&& (JceUtil.equals(this.hint1, t.hint1))
					&& (JceUtil.equals(this.hint2, t.hint2))
					&& (JceUtil.equals(this.loglevel, t.loglevel))
					&& (JceUtil.equals(this.log_detail, t.log_detail))
					&& (JceUtil.equals(this.log_binary_detail, t.log_binary_detail))
					&& (JceUtil.equals(this.offset, t.offset));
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

	// Copies through Object.clone, which is shallow, so the copy shares log_binary_detail's array
	// with this piece.
	public final Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert false; // impossible
		}
		return o;
	}

	public final void writeTo(JceOutputStream pm) {
		pm.write(this.time, 0);
		pm.write(this.uin, 1);
		pm.write(this.hint1, 2);
		pm.write(this.hint2, 3);
		pm.write(this.loglevel, 4);
		// A null log_detail omits tag 5 entirely rather than writing an empty string; the same
		// holds for log_binary_detail on tag 6 below.
		if (null != this.log_detail) {
			pm.write(this.log_detail, 5);
		}
		if (null != this.log_binary_detail) {
			pm.write(this.log_binary_detail, 6);
		}
		pm.write(this.offset, 7);
	}

	// Prototype shared by all instances; readFrom hands it to the stream so the stream knows tag 6
	// holds a byte array, and it is built lazily on the first read.
	static byte[] cache_log_binary_detail;

	public final void readFrom(JceInputStream pm) {
		// Each numeric read passes the field's current value as the fallback and false as
		// required, so a missing tag does not abort decoding.
		this.time = pm.read(this.time, 0, false);
		this.uin = pm.read(this.uin, 1, false);
		this.hint1 = pm.read(this.hint1, 2, false);
		this.hint2 = pm.read(this.hint2, 3, false);
		this.loglevel = pm.read(this.loglevel, 4, false);
		this.log_detail = pm.readString(5, false);
		if (cache_log_binary_detail == null) {
			cache_log_binary_detail = new byte[1];
			cache_log_binary_detail[0] = 0;
		}
		this.log_binary_detail = ((byte[]) pm.read(cache_log_binary_detail, 6, false));
		this.offset = pm.read(this.offset, 7, false);
	}

	public final void display(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
		pm.display(this.time, "time");
		pm.display(this.uin, "uin");
		pm.display(this.hint1, "hint1");
		pm.display(this.hint2, "hint2");
		pm.display(this.loglevel, "loglevel");
		pm.display(this.log_detail, "log_detail");
		pm.display(this.log_binary_detail, "log_binary_detail");
		pm.display(this.offset, "offset");
	}

	public final void displaySimple(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
		// The flag is true on every field but offset, the last, so no separator follows the final
		// value.
		pm.displaySimple(this.time, true);
		pm.displaySimple(this.uin, true);
		pm.displaySimple(this.hint1, true);
		pm.displaySimple(this.hint2, true);
		pm.displaySimple(this.loglevel, true);
		pm.displaySimple(this.log_detail, true);
		pm.displaySimple(this.log_binary_detail, true);
		pm.displaySimple(this.offset, false);
	}

}
