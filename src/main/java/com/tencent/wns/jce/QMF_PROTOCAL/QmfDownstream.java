/*
 * Represents one reply packet as a JCE struct that readFrom decodes tag by tag and writeTo encodes
 * back under the same tags, with display and displaySimple printing it. The business payload stays
 * as raw bytes in BusiBuff for a later decoder, and Extra carries named byte values. Two static
 * prototypes, a one-byte array and a one-entry map, tell the stream which types tags 6 and 7 hold.
 */
package com.tencent.wns.jce.QMF_PROTOCAL;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * A downstream packet from the WNS server: the account, command, result codes, business bytes and extra fields.
 */
@SuppressWarnings({ "unused", "null" })
public final class QmfDownstream extends JceStruct implements Cloneable {

	public final String className() {
		return "QMF_PROTOCAL.QmfDownstream";
	}

	public final String fullClassName() {
		return "com.tencent.wns.jce.QMF_PROTOCAL.QmfDownstream";
	}

	public long Uin = 0L;
	public String uid = "";
	public String ServiceCmd = "";
	public int WnsCode = 0;
	public String WnsErrorMsg = "";
	public int BizCode = 0;
	public byte[] BusiBuff = null;
	// Left null until decoded or set; writeTo skips a null map, so null is not the same as an
	// empty map on the wire.
	public Map<String, byte[]> Extra = null;

	public QmfDownstream() {
	}

	public final boolean equals(Object paramObject) {
		boolean r = false;
		if (null != paramObject) {
			QmfDownstream t = (QmfDownstream) paramObject;
			r = (JceUtil.equals(this.Uin, t.Uin))
					&& (JceUtil.equals(this.uid, t.uid))
					&& (JceUtil.equals(this.ServiceCmd, t.ServiceCmd))
					&& (JceUtil.equals(this.WnsCode, t.WnsCode))
					&& (JceUtil.equals(this.WnsErrorMsg, t.WnsErrorMsg))
					&& (JceUtil.equals(this.BizCode, t.BizCode))
					&& (JceUtil.equals(this.BusiBuff, t.BusiBuff))
					&& (JceUtil.equals(this.Extra, t.Extra));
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

	// Shallow copy through Object.clone; BusiBuff and Extra are the same objects in both copies.
	public final Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert false; // impossible
		}
		return o;
	}

	// Writes tags in ascending order; the five reference fields are each skipped when null, while
	// Uin, WnsCode and BizCode always go out.
	public final void writeTo(JceOutputStream pm) {
		pm.write(this.Uin, 0);
		if (null != this.uid) {
			pm.write(this.uid, 1);
		}
		if (null != this.ServiceCmd) {
			pm.write(this.ServiceCmd, 2);
		}
		pm.write(this.WnsCode, 3);
		if (null != this.WnsErrorMsg) {
			pm.write(this.WnsErrorMsg, 4);
		}
		pm.write(this.BizCode, 5);
		if (null != this.BusiBuff) {
			pm.write(this.BusiBuff, 6);
		}
		if (null != this.Extra) {
			pm.write(this.Extra, 7);
		}
	}

	static byte[] cache_BusiBuff;

	// Holds one entry of an empty key and an empty byte array so that the stream can tell both the
	// key type and the value type of tag 7.
	static Map<String, byte[]> cache_Extra;

	public final void readFrom(JceInputStream pm) {
		this.Uin = pm.read(this.Uin, 0, false);
		this.uid = pm.readString(1, false);
		this.ServiceCmd = pm.readString(2, false);
		this.WnsCode = pm.read(this.WnsCode, 3, false);
		this.WnsErrorMsg = pm.readString(4, false);
		this.BizCode = pm.read(this.BizCode, 5, false);
		// Built on the first decode and then shared by all instances; readFrom does not assign to
		// it again afterwards.
		if (cache_BusiBuff == null) {
			cache_BusiBuff = new byte[1];
			cache_BusiBuff[0] = 0;
		}
		this.BusiBuff = ((byte[]) pm.read(cache_BusiBuff, 6, false));
		if (cache_Extra == null) {
			cache_Extra = new HashMap<String, byte[]>();
			cache_Extra.put("", new byte[0]);
		}
		this.Extra = ((Map<String, byte[]>) pm.read(cache_Extra, 7, false));
	}

	public final void display(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
		pm.display(this.Uin, "Uin");
		pm.display(this.uid, "uid");
		pm.display(this.ServiceCmd, "ServiceCmd");
		pm.display(this.WnsCode, "WnsCode");
		pm.display(this.WnsErrorMsg, "WnsErrorMsg");
		pm.display(this.BizCode, "BizCode");
		pm.display(this.BusiBuff, "BusiBuff");
		pm.display(this.Extra, "Extra");
	}

	public final void displaySimple(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
		// All fields but the last get true, so Extra closes the compact line without a separator.
		pm.displaySimple(this.Uin, true);
		pm.displaySimple(this.uid, true);
		pm.displaySimple(this.ServiceCmd, true);
		pm.displaySimple(this.WnsCode, true);
		pm.displaySimple(this.WnsErrorMsg, true);
		pm.displaySimple(this.BizCode, true);
		pm.displaySimple(this.BusiBuff, true);
		pm.displaySimple(this.Extra, false);
	}

}
