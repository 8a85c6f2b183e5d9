/*
 * Serializes one pushed message as a Jce struct. writeTo always emits AddTime and Flag, and emits
 * Data and MsgTag only when non-null. readFrom reads all four tags as optional, using a shared
 * static prototype to identify the byte array at tag 1. equals compares every field, and display
 * and displaySimple print them in tag order.
 */
package com.tencent.wns.jce.PUSHAPI;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * One pushed message: its add time, payload, tag and flag bits, tags 0 to 3 in declaration order.
 */
@SuppressWarnings({ "unused", "null" })
public final class STMsg extends JceStruct implements Cloneable {

	public final String className() {
		return "PUSHAPI.STMsg";
	}

	public final String fullClassName() {
		return "com.tencent.wns.jce.PUSHAPI.STMsg";
	}

	public long AddTime = 0L;
	public byte[] Data = null;
	// Starts as an empty string rather than null, so writeTo emits it unless it is set to null.
	public String MsgTag = "";
	public int Flag = 0;

	public STMsg() {
	}

	public final long getAddTime() {
		return AddTime;
	}

	public final void setAddTime(long AddTime) {
		this.AddTime = AddTime;
	}

	public final byte[] getData() {
		return Data;
	}

	public final void setData(byte[] Data) {
		this.Data = Data;
	}

	public final int getFlag() {
		return Flag;
	}

	// Two messages are equal only when add time, payload, tag and flag all match.
	public final boolean equals(Object paramObject) {
		boolean r = false;
		if (null != paramObject) {
			STMsg t = (STMsg) paramObject;
			r = (JceUtil.equals(this.AddTime, t.AddTime))
					&& (JceUtil.equals(this.Data, t.Data))
					&& (JceUtil.equals(this.MsgTag, t.MsgTag))
					&& (JceUtil.equals(this.Flag, t.Flag));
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

	// Each field's tag must match the one readFrom uses for it.
	public final void writeTo(JceOutputStream pm) {
		pm.write(this.AddTime, 0);
		if (null != this.Data) {
			pm.write(this.Data, 1);
		}
		if (null != this.MsgTag) {
			pm.write(this.MsgTag, 2);
		}
		pm.write(this.Flag, 3);
	}

	// A one-byte prototype that tells the reader tag 1 holds a byte array. It is built on first
	// read and shared by every STMsg.
	static byte[] cache_Data;

	public final void readFrom(JceInputStream pm) {
		this.AddTime = pm.read(this.AddTime, 0, false);
		if (cache_Data == null) {
			cache_Data = new byte[1];
			cache_Data[0] = 0;
		}
		this.Data = ((byte[]) pm.read(cache_Data, 1, false));
		// The tag is read as a string with its own call, so no prototype is needed.
		this.MsgTag = pm.readString(2, false);
		this.Flag = pm.read(this.Flag, 3, false);
	}

	public final void display(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
		pm.display(this.AddTime, "AddTime");
		pm.display(this.Data, "Data");
		pm.display(this.MsgTag, "MsgTag");
		pm.display(this.Flag, "Flag");
	}

	// Values only, in tag order. The last argument is false after Flag, so no separator follows
	// it.
	public final void displaySimple(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
		pm.displaySimple(this.AddTime, true);
		pm.displaySimple(this.Data, true);
		pm.displaySimple(this.MsgTag, true);
		pm.displaySimple(this.Flag, false);
	}

}
