/*
 * Holds a request with an int type, a string code and an optional byte array, and converts it to
 * and from the Jce tagged binary format under tags 0, 1 and 2. The int is always written, while
 * the string and the array are written only when non-null. readFrom reads the tags in the same
 * order and uses a shared one-byte static array as the sample for decoding tag 2.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

@SuppressWarnings({ "unused", "null" })
public final class WnsCmdGetUidByBusiIdReq extends JceStruct implements
		Cloneable {

	public final String className() {
		return "QMF_SERVICE.WnsCmdGetUidByBusiIdReq";
	}

	// Unlike className, this returns the name with the Java package.
	public final String fullClassName() {
		return "com.tencent.wns.jce.QMF_SERVICE.WnsCmdGetUidByBusiIdReq";
	}

	public int type = 0;
	public String code = "";
	// Starts null, so a default instance omits tag 2 when written.
	public byte[] extra = null;

	public WnsCmdGetUidByBusiIdReq() {
	}

	public WnsCmdGetUidByBusiIdReq(int type, String code, byte[] extra) {
		this.type = type;
		this.code = code;
		this.extra = extra;
	}

	public final int getType() {
		return type;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final byte[] getExtra() {
		return extra;
	}

	public final void setExtra(byte[] extra) {
		this.extra = extra;
	}

	public final boolean equals(Object paramObject) {
		boolean r = false;
		if (null != paramObject) {
			WnsCmdGetUidByBusiIdReq t = (WnsCmdGetUidByBusiIdReq) paramObject;
			r = (JceUtil.equals(this.type, t.type))
					&& (JceUtil.equals(this.code, t.code))
					&& (JceUtil.equals(this.extra, t.extra));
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
		pm.write(this.type, 0);
		if (null != this.code) {
			pm.write(this.code, 1);
		}
		if (null != this.extra) {
			pm.write(this.extra, 2);
		}
	}

	// Shared by every instance and allocated on the first readFrom; it is only a sample argument
	// for pm.read, and the value read from tag 2 becomes extra.
	static byte[] cache_extra;

	public final void readFrom(JceInputStream pm) {
		// The current type is the fallback when tag 0 is missing; none of this struct's tags is
		// required.
		this.type = pm.read(this.type, 0, false);

		this.code = pm.readString(1, false);

		if (cache_extra == null) {
			cache_extra = new byte[1];
			cache_extra[0] = 0;
		}
		this.extra = pm.read(cache_extra, 2, false);
	}

	public final void display(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
		pm.display(this.type, "type");
		pm.display(this.code, "code");
		pm.display(this.extra, "extra");
	}

	public final void displaySimple(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
		pm.displaySimple(this.type, true);
		pm.displaySimple(this.code, true);
		pm.displaySimple(this.extra, false);
	}

}
