/*
 * Serializes a push as a Jce struct with vecMsg at tag 0, ptime at tag 1 and Mark at tag 2.
 * writeTo and readFrom must use the same tags. Reading relies on static prototype objects that
 * tell the stream which type each tag holds.
 */
package com.tencent.wns.jce.PUSHAPI;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * A business push: its messages, the push time and the mark that the ack returns.
 */
@SuppressWarnings({ "unused", "null" })
public final class Push extends JceStruct implements Cloneable {

	public final String className() {
		return "PUSHAPI.Push";
	}

	public final String fullClassName() {
		return "com.tencent.wns.jce.PUSHAPI.Push";
	}

	public ArrayList<STMsg> vecMsg = null;
	public long ptime = 0L;
	public byte[] Mark = null;

	public Push() {
	}

	// Compares all three fields through JceUtil.
	public final boolean equals(Object paramObject) {
		boolean r = false;
		if (null != paramObject) {
			Push t = (Push) paramObject;
			r = (JceUtil.equals(this.vecMsg, t.vecMsg))
					&& (JceUtil.equals(this.ptime, t.ptime))
					&& (JceUtil.equals(this.Mark, t.Mark));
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
		// A null list or mark is not written at all. ptime is always written.
		if (null != this.vecMsg) {
			pm.write(this.vecMsg, 0);
		}
		pm.write(this.ptime, 1);
		if (null != this.Mark) {
			pm.write(this.Mark, 2);
		}
	}

	// A one-element list that shows the reader the element type, STMsg. It is built once and
	// shared by every Push.
	static ArrayList<STMsg> cache_vecMsg;

	static byte[] cache_Mark;

	// The third argument, false, reads each tag as optional.
	public final void readFrom(JceInputStream pm) {
		if (cache_vecMsg == null) {
			cache_vecMsg = new ArrayList<STMsg>();
			cache_vecMsg.add(new STMsg());
		}
		this.vecMsg = ((ArrayList<STMsg>) pm.read(cache_vecMsg, 0, false));
		this.ptime = pm.read(this.ptime, 1, false);
		// Type prototype for the byte array at tag 2.
		if (cache_Mark == null) {
			cache_Mark = new byte[1];
			cache_Mark[0] = 0;
		}
		this.Mark = ((byte[]) pm.read(cache_Mark, 2, false));
	}

	// Writes each field with its name at indent level l.
	public final void display(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
		pm.display(this.vecMsg, "vecMsg");
		pm.display(this.ptime, "ptime");
		pm.display(this.Mark, "Mark");
	}

	// Writes only the values. The last argument is false after Mark, so no separator follows the
	// final field.
	public final void displaySimple(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
		pm.displaySimple(this.vecMsg, true);
		pm.displaySimple(this.ptime, true);
		pm.displaySimple(this.Mark, false);
	}

}
