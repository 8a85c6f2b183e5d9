/*
 * Defines a JCE struct with no fields: writeTo and readFrom do not touch the stream, so an entry
 * encodes as an empty struct and decodes without consuming any field.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * One entry of the speed-test ip list; the client reads none of its fields.
 */
@SuppressWarnings({ "unused", "null" })
public final class WnsSpeedTestIpInfo extends JceStruct implements Cloneable {

	public final String className() {
		return "QMF_SERVICE.WnsSpeedTestIpInfo";
	}

	public final String fullClassName() {
		return "com.tencent.wns.jce.QMF_SERVICE.WnsSpeedTestIpInfo";
	}


	public WnsSpeedTestIpInfo() {
	}

	// With no fields to compare, every non-null argument counts as equal; null gives false.
	public final boolean equals(Object paramObject) {
		boolean r = false;
		if (null != paramObject) {
			WnsSpeedTestIpInfo t = (WnsSpeedTestIpInfo) paramObject;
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

	// Object.clone alone, as there is no state to copy.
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

	// The displayer is created but given no fields, so nothing is appended to sb.
	public final void display(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
	}

	public final void displaySimple(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
	}

}
