/*
 * Holds a request with a single byte field and converts it to and from the Jce tagged binary
 * format under tag 0.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsCmdGetTestSpeedIpListReq extends JceStruct implements Cloneable {

	public final String className() {
		return "QMF_SERVICE.WnsCmdGetTestSpeedIpListReq";
	}

	public final String fullClassName() {
		return "com.tencent.wns.jce.QMF_SERVICE.WnsCmdGetTestSpeedIpListReq";
	}

	public byte apn = 0;

	public WnsCmdGetTestSpeedIpListReq() {
	}

	public WnsCmdGetTestSpeedIpListReq(byte apn) {
		this.apn = apn;
	}

	public final byte getApn() {
		return apn;
	}

	public final void setApn(byte apn) {
		this.apn = apn;
	}

	/**
	 * A null argument gives false; otherwise the two apn bytes alone decide the result.
	 */
	public final boolean equals(Object paramObject) {
		boolean r = false;
		if (null == paramObject) {
			r = false;
		} else {
			WnsCmdGetTestSpeedIpListReq t = (WnsCmdGetTestSpeedIpListReq) paramObject;
			r = JceUtil.equals(this.apn, t.apn);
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

	/**
	 * The byte is always written, so tag 0 is present in every encoded request, as readFrom needs.
	 */
	public final void writeTo(JceOutputStream pm) {
		pm.write(this.apn, 0);
	}

	/**
	 * Passes true as isRequire, unlike most readers in these structs, so when tag 0 is missing the
	 * stream reports an error instead of keeping the old apn.
	 */
	public final void readFrom(JceInputStream pm) {
		this.apn = pm.read(this.apn, 0, true);
	}

	public final void display(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
		pm.display(this.apn, "apn");
	}

	public final void displaySimple(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
		pm.displaySimple(this.apn, false);
	}

}
