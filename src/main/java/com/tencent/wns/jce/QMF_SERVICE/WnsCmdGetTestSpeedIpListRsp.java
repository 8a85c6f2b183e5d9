/*
 * Holds a response made of a list of WnsSpeedTestIpInfo entries and converts it to and from the
 * Jce tagged binary format under tag 0. writeTo skips the tag when the list is null. readFrom
 * relies on a shared static sample list, whose one element tells the stream which struct type to
 * decode each item into.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

@SuppressWarnings({ "unused", "null" })
public final class WnsCmdGetTestSpeedIpListRsp extends JceStruct implements
		Cloneable {

	public final String className() {
		return "QMF_SERVICE.WnsCmdGetTestSpeedIpListRsp";
	}

	public final String fullClassName() {
		return "com.tencent.wns.jce.QMF_SERVICE.WnsCmdGetTestSpeedIpListRsp";
	}

	// Starts null, so an instance built with the no-argument constructor writes no tags until a
	// list is set.
	public ArrayList<WnsSpeedTestIpInfo> test_ip_info = null;

	public WnsCmdGetTestSpeedIpListRsp() {
	}

	public WnsCmdGetTestSpeedIpListRsp(ArrayList<WnsSpeedTestIpInfo> test_ip_info) {
		this.test_ip_info = test_ip_info;
	}

	public final ArrayList<WnsSpeedTestIpInfo> getTest_ip_info() {
		return test_ip_info;
	}

	public final void setTest_ip_info(ArrayList<WnsSpeedTestIpInfo> test_ip_info) {
		this.test_ip_info = test_ip_info;
	}

	public final boolean equals(Object paramObject) {
		boolean r = false;
		if (null == paramObject) {
			r = false;
		} else {
			WnsCmdGetTestSpeedIpListRsp t = (WnsCmdGetTestSpeedIpListRsp) paramObject;
			r = JceUtil.equals(this.test_ip_info, t.test_ip_info);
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
		if (null != this.test_ip_info) {
			pm.write(this.test_ip_info, 0);
		}
	}

	// Shared across instances and filled on the first readFrom; it is passed to pm.read as a type
	// sample, and the decoded list is what lands in test_ip_info.
	static ArrayList<WnsSpeedTestIpInfo> cache_test_ip_info;

	public final void readFrom(JceInputStream pm) {
		if (cache_test_ip_info == null) {
			cache_test_ip_info = new ArrayList<WnsSpeedTestIpInfo>();

			cache_test_ip_info.add(new WnsSpeedTestIpInfo());
		}
		this.test_ip_info = ((ArrayList<WnsSpeedTestIpInfo>) pm.read(
				cache_test_ip_info, 0, false));
	}

	public final void display(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
		pm.display(this.test_ip_info, "test_ip_info");
	}

	// With a single field the flag is false, since no value follows it.
	public final void displaySimple(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
		pm.displaySimple(this.test_ip_info, false);
	}

}
