/*
 * Holds three byte-sized connection settings and converts them to and from the Jce tagged binary
 * format under tags 0, 1 and 2. Every field is a primitive, so writeTo writes all three
 * unconditionally and readFrom needs no sample objects. WnsCmdHandShakeReq embeds this struct as
 * its tag 1 field.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

@SuppressWarnings({ "unused", "null" })
public final class SdkConnMgrInfo extends JceStruct implements Cloneable {

	public final String className() {
		return "QMF_SERVICE.SdkConnMgrInfo";
	}

	public final String fullClassName() {
		return "com.tencent.wns.jce.QMF_SERVICE.SdkConnMgrInfo";
	}

	public byte ip_principle = 0;
	public byte apn_type = 0;
	public byte is_bgd = 0;

	public SdkConnMgrInfo() {
	}

	public SdkConnMgrInfo(byte ip_principle, byte apn_type, byte is_bgd) {
		this.ip_principle = ip_principle;
		this.apn_type = apn_type;
		this.is_bgd = is_bgd;
	}

	public final byte getIp_principle() {
		return ip_principle;
	}

	public final void setIp_principle(byte ip_principle) {
		this.ip_principle = ip_principle;
	}

	public final byte getApn_type() {
		return apn_type;
	}

	public final void setApn_type(byte apn_type) {
		this.apn_type = apn_type;
	}

	public final byte getIs_bgd() {
		return is_bgd;
	}

	public final void setIs_bgd(byte is_bgd) {
		this.is_bgd = is_bgd;
	}

	// Compares the three bytes in tag order and stops at the first mismatch; a null argument
	// yields false.
	public final boolean equals(Object paramObject) {
		boolean r = false;
		if (null != paramObject) {
			SdkConnMgrInfo t = (SdkConnMgrInfo) paramObject;
			r = (JceUtil.equals(this.ip_principle, t.ip_principle))
					&& (JceUtil.equals(this.apn_type, t.apn_type))
					&& (JceUtil.equals(this.is_bgd, t.is_bgd));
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

	// Tag numbers here must match readFrom; changing one side alone would make decoded values land
	// in the wrong members or fall back to their defaults.
	public final void writeTo(JceOutputStream pm) {
		pm.write(this.ip_principle, 0);

		pm.write(this.apn_type, 1);

		pm.write(this.is_bgd, 2);
	}

	// Each read passes the field's current value, which is kept when its tag is missing, since
	// none of the three tags is required.
	public final void readFrom(JceInputStream pm) {
		this.ip_principle = pm.read(this.ip_principle, 0, false);

		this.apn_type = pm.read(this.apn_type, 1, false);

		this.is_bgd = pm.read(this.is_bgd, 2, false);
	}

	public final void display(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
		pm.display(this.ip_principle, "ip_principle");
		pm.display(this.apn_type, "apn_type");
		pm.display(this.is_bgd, "is_bgd");
	}

	// Values only, without names; false on the last field marks the end of the list.
	public final void displaySimple(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
		pm.displaySimple(this.ip_principle, true);
		pm.displaySimple(this.apn_type, true);
		pm.displaySimple(this.is_bgd, false);
	}

}
