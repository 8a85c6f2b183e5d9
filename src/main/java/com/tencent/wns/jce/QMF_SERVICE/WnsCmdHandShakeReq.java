/*
 * Holds a handshake request made of an int type and a nested SdkConnMgrInfo, and converts it to
 * and from the Jce tagged binary format under tags 0 and 1. The nested struct is encoded by the
 * stream under tag 1. It is decoded with the help of a shared static SdkConnMgrInfo sample created
 * on first use.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class WnsCmdHandShakeReq extends JceStruct implements Cloneable {

	public final String className() {
		return "QMF_SERVICE.WnsCmdHandShakeReq";
	}

	public final String fullClassName() {
		return "com.tencent.wns.jce.QMF_SERVICE.WnsCmdHandShakeReq";
	}

	public int type = 0;
	public SdkConnMgrInfo mgr_info = null;

	public WnsCmdHandShakeReq() {
	}

	public WnsCmdHandShakeReq(int type, SdkConnMgrInfo mgr_info) {
		this.type = type;
		this.mgr_info = mgr_info;
	}

	public final int getType() {
		return type;
	}

	public final void setType(int type) {
		this.type = type;
	}

	public final SdkConnMgrInfo getMgr_info() {
		return mgr_info;
	}

	public final void setMgr_info(SdkConnMgrInfo mgr_info) {
		this.mgr_info = mgr_info;
	}

	public final boolean equals(Object paramObject) {
		boolean r = false;
		if (null != paramObject) {
			WnsCmdHandShakeReq t = (WnsCmdHandShakeReq) paramObject;
			r = (JceUtil.equals(this.type, t.type))
					&& (JceUtil.equals(this.mgr_info, t.mgr_info));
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
	 * Tag 0 is always written, which readFrom requires; the nested struct is written only when
	 * non-null.
	 */
	public final void writeTo(JceOutputStream pm) {
		pm.write(this.type, 0);
		if (null != this.mgr_info) {
			pm.write(this.mgr_info, 1);
		}
	}

	static SdkConnMgrInfo cache_mgr_info;

	public final void readFrom(JceInputStream pm) {
		// Tag 0 is mandatory here, so a message without it makes the stream report an error rather
		// than keeping the current type.
		this.type = pm.read(this.type, 0, true);
		if (cache_mgr_info == null) {
			cache_mgr_info = new SdkConnMgrInfo();
		}
		// Tag 1 is optional; the static sample is passed only to show the stream which struct type
		// to decode.
		this.mgr_info = ((SdkConnMgrInfo) pm.read(cache_mgr_info, 1, false));
	}

	public final void display(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
		pm.display(this.type, "type");
		pm.display(this.mgr_info, "mgr_info");
	}

	public final void displaySimple(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
		pm.displaySimple(this.type, true);
		pm.displaySimple(this.mgr_info, false);
	}

}
