/*
 * Builds the client's log report as a JCE struct: writeTo emits the list of LogInfo pieces and the
 * report's descriptive fields on tags 0 to 12, readFrom restores them from those tags, and display
 * and displaySimple print them. Each LogInfo in loglist travels as a nested struct. The static
 * cache_loglist prototype, holding one empty LogInfo, is what lets readFrom decode tag 0 back into
 * LogInfo objects.
 */
package com.tencent.wns.jce.QMF_LOG;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Log report that the client sends: the log pieces, client and user ids, and the feedback text.
 */
@SuppressWarnings({ "unused", "null" })
public final class WnsCmdReportLog extends JceStruct implements Cloneable {

	public final String className() {
		return "QMF_LOG.WnsCmdReportLog";
	}

	public final String fullClassName() {
		return "com.tencent.wns.jce.QMF_LOG.WnsCmdReportLog";
	}

	// Starts null, unlike the string fields, so a report with no list set writes no tag 0 at all.
	public ArrayList<LogInfo> loglist = null;
	public String qua = "";
	public int plat = 0;
	// A short, so the short overloads of write and read are picked for tag 3.
	public short version = 0;
	public int size = 0;
	public String UID = "";
	public String sUID = "";
	public String sFeedbackTitle = "";
	public String sFeedback = "";
	public String category = "";
	public int total_size = 0;
	public String attach_info = "";
	public long batchid = 0L;

	public WnsCmdReportLog() {
	}

	// Compares all thirteen fields; loglist goes through JceUtil and list equality, which compares
	// the pieces one by one with LogInfo.equals.
	public final boolean equals(Object paramObject) {
		boolean r = false;
		if (null != paramObject) {
			WnsCmdReportLog t = (WnsCmdReportLog) paramObject;
			r = (JceUtil.equals(this.loglist, t.loglist))
					&& (JceUtil.equals(this.qua, t.qua))
					&& (JceUtil.equals(this.plat, t.plat))
					&& (JceUtil.equals(this.version, t.version))
					&& (JceUtil.equals(this.size, t.size))
					&& (JceUtil.equals(this.UID, t.UID))
					&& (JceUtil.equals(this.sUID, t.sUID))
					&& (JceUtil.equals(this.sFeedbackTitle, t.sFeedbackTitle))
					&& (JceUtil.equals(this.sFeedback, t.sFeedback))
					&& (JceUtil.equals(this.category, t.category))
					&& (JceUtil.equals(this.total_size, t.total_size))
					&& (JceUtil.equals(this.attach_info, t.attach_info))
					&& (JceUtil.equals(this.batchid, t.batchid));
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

	// Shallow: the clone and the original share the same loglist, so adding a piece to one list
	// changes both.
	public final Object clone() {
		Object o = null;
		try {
			o = super.clone();
		} catch (CloneNotSupportedException ex) {
			assert false; // impossible
		}
		return o;
	}

	// Tags must stay in step with readFrom; loglist and the seven string fields are omitted when
	// null, while the five numeric fields are always written.
	public final void writeTo(JceOutputStream pm) {
		if (null != this.loglist) {
			pm.write(this.loglist, 0);
		}
		if (null != this.qua) {
			pm.write(this.qua, 1);
		}
		pm.write(this.plat, 2);
		pm.write(this.version, 3);
		pm.write(this.size, 4);
		if (null != this.UID) {
			pm.write(this.UID, 5);
		}
		if (null != this.sUID) {
			pm.write(this.sUID, 6);
		}
		if (null != this.sFeedbackTitle) {
			pm.write(this.sFeedbackTitle, 7);
		}
		if (null != this.sFeedback) {
			pm.write(this.sFeedback, 8);
		}
		if (null != this.category) {
			pm.write(this.category, 9);
		}
		pm.write(this.total_size, 10);
		if (null != this.attach_info) {
			pm.write(this.attach_info, 11);
		}
		pm.write(this.batchid, 12);
	}

	// One-element prototype list whose single LogInfo tells the stream the element type; it is
	// built once and then reused by every readFrom.
	static ArrayList<LogInfo> cache_loglist;

	public final void readFrom(JceInputStream pm) {
		if (cache_loglist == null) {
			cache_loglist = new ArrayList<LogInfo>();
			cache_loglist.add(new LogInfo());
		}
		// The assignment replaces the reference held in loglist, so a list set before the read is
		// not merged with the decoded pieces.
		this.loglist = ((ArrayList<LogInfo>) pm.read(cache_loglist, 0, false));
		this.qua = pm.readString(1, false);
		this.plat = pm.read(this.plat, 2, false);
		this.version = pm.read(this.version, 3, false);
		this.size = pm.read(this.size, 4, false);
		this.UID = pm.readString(5, false);
		this.sUID = pm.readString(6, false);
		this.sFeedbackTitle = pm.readString(7, false);
		this.sFeedback = pm.readString(8, false);
		this.category = pm.readString(9, false);
		this.total_size = pm.read(this.total_size, 10, false);
		this.attach_info = pm.readString(11, false);
		this.batchid = pm.read(this.batchid, 12, false);
	}

	public final void display(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
		pm.display(this.loglist, "loglist");
		pm.display(this.qua, "qua");
		pm.display(this.plat, "plat");
		pm.display(this.version, "version");
		pm.display(this.size, "size");
		pm.display(this.UID, "UID");
		pm.display(this.sUID, "sUID");
		pm.display(this.sFeedbackTitle, "sFeedbackTitle");
		pm.display(this.sFeedback, "sFeedback");
		pm.display(this.category, "category");
		pm.display(this.total_size, "total_size");
		pm.display(this.attach_info, "attach_info");
		pm.display(this.batchid, "batchid");
	}

	// Passes false only for batchid, the last field, so the compact form ends without a separator.
	public final void displaySimple(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
		pm.displaySimple(this.loglist, true);
		pm.displaySimple(this.qua, true);
		pm.displaySimple(this.plat, true);
		pm.displaySimple(this.version, true);
		pm.displaySimple(this.size, true);
		pm.displaySimple(this.UID, true);
		pm.displaySimple(this.sUID, true);
		pm.displaySimple(this.sFeedbackTitle, true);
		pm.displaySimple(this.sFeedback, true);
		pm.displaySimple(this.category, true);
		pm.displaySimple(this.total_size, true);
		pm.displaySimple(this.attach_info, true);
		pm.displaySimple(this.batchid, false);
	}

}
