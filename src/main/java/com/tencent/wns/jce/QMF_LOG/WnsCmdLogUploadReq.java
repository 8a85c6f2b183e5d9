package com.tencent.wns.jce.QMF_LOG;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Server request to upload the client log; it carries no fields that the client reads.
 */
@SuppressWarnings({ "unused", "null" })
public final class WnsCmdLogUploadReq extends JceStruct implements Cloneable {

	public final String className() {
		return "QMF_LOG.WnsCmdLogUploadReq";
	}

	public final String fullClassName() {
		return "com.tencent.wns.jce.QMF_LOG.WnsCmdLogUploadReq";
	}


	public WnsCmdLogUploadReq() {
	}

	public final boolean equals(Object paramObject) {
		boolean r = false;
		if (null != paramObject) {
			WnsCmdLogUploadReq t = (WnsCmdLogUploadReq) paramObject;
			r = true;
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
	}

	public final void readFrom(JceInputStream pm) {
	}

	public final void display(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
	}

	public final void displaySimple(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
	}

}
