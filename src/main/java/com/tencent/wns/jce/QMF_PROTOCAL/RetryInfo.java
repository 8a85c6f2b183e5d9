/*
 * Packs a request's retry marks into a JCE struct of three numbers that writeTo always writes in
 * full, on tags 0 to 2, and readFrom reads back. The three-argument constructor sets all of them
 * at once; the empty one leaves zeros.
 */
package com.tencent.wns.jce.QMF_PROTOCAL;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * Retry marks of a request: the retry flag, the retry count and the id of the first package.
 */
@SuppressWarnings({ "unused", "null" })
public final class RetryInfo extends JceStruct implements Cloneable {

	public final String className() {
		return "QMF_PROTOCAL.RetryInfo";
	}

	public final String fullClassName() {
		return "com.tencent.wns.jce.QMF_PROTOCAL.RetryInfo";
	}

	// Flag and RetryCount are shorts, so the short overloads of write and read are picked for tags
	// 0 and 1.
	public short Flag = 0;
	public short RetryCount = 0;
	public long PkgId = 0L;

	public RetryInfo() {
	}

	public RetryInfo(short Flag, short RetryCount, long PkgId) {
		this.Flag = Flag;
		this.RetryCount = RetryCount;
		this.PkgId = PkgId;
	}

	public final boolean equals(Object paramObject) {
		boolean r = false;
		if (null != paramObject) {
			RetryInfo t = (RetryInfo) paramObject;
			r = (JceUtil.equals(this.Flag, t.Flag))
					&& (JceUtil.equals(this.RetryCount, t.RetryCount))
					&& (JceUtil.equals(this.PkgId, t.PkgId));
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

	// Object.clone gives a full copy here since all three fields are primitives.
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
		pm.write(this.Flag, 0);
		pm.write(this.RetryCount, 1);
		pm.write(this.PkgId, 2);
	}

	public final void readFrom(JceInputStream pm) {
		// Each read falls back to the field's current value when its tag is missing, so a partly
		// filled packet keeps whatever this object already held.
		this.Flag = pm.read(this.Flag, 0, false);
		this.RetryCount = pm.read(this.RetryCount, 1, false);
		this.PkgId = pm.read(this.PkgId, 2, false);
	}

	public final void display(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
		pm.display(this.Flag, "Flag");
		pm.display(this.RetryCount, "RetryCount");
		pm.display(this.PkgId, "PkgId");
	}

	public final void displaySimple(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
		pm.displaySimple(this.Flag, true);
		pm.displaySimple(this.RetryCount, true);
		pm.displaySimple(this.PkgId, false);
	}

}
