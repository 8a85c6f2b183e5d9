/*
 * Holds a response made of a string-keyed map of byte arrays, a cookie string and an integer scene
 * flag, and converts it to and from the Jce tagged binary format. writeTo emits the map as tag 0,
 * the cookies as tag 1 and the flag as tag 2, and readFrom reads those same tags back. A shared
 * static sample map tells the stream which types the map holds. The display methods render the
 * same three fields as text, with or without field names.
 */
package com.tencent.wns.jce.QMF_PROTOCAL;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings({ "unused", "null" })
public final class mobile_get_config_rsp extends JceStruct implements Cloneable {

	public final String className() {
		return "QMF_PROTOCAL.mobile_get_config_rsp";
	}

	public final String fullClassName() {
		return "com.tencent.wns.jce.QMF_PROTOCAL.mobile_get_config_rsp";
	}

	public Map<String, byte[]> config = null;
	public String cookies = "";
	public int scene_flag = 0;

	public mobile_get_config_rsp() {
	}

	public mobile_get_config_rsp(Map<String, byte[]> config, String cookies, int scene_flag) {
		this.config = config;
		this.cookies = cookies;
		this.scene_flag = scene_flag;
	}

	public final Map<String, byte[]> getConfig() {
		return config;
	}

	public final void setConfig(Map<String, byte[]> config) {
		this.config = config;
	}

	public final String getCookies() {
		return cookies;
	}

	public final void setCookies(String cookies) {
		this.cookies = cookies;
	}

	public final int getScene_flag() {
		return scene_flag;
	}

	public final void setScene_flag(int scene_flag) {
		this.scene_flag = scene_flag;
	}

	public final boolean equals(Object paramObject) {
		boolean r = false;
		if (null != paramObject) {
			mobile_get_config_rsp t = (mobile_get_config_rsp) paramObject;
			r = (JceUtil.equals(this.config, t.config))
					&& (JceUtil.equals(this.cookies, t.cookies))
					&& (JceUtil.equals(this.scene_flag, t.scene_flag));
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
		// Object fields are written only when non-null, so a null config or cookies leaves its tag
		// out of the output; the int flag is always written.
		if (null != this.config) {
			pm.write(this.config, 0);
		}
		if (null != this.cookies) {
			pm.write(this.cookies, 1);
		}
		pm.write(this.scene_flag, 2);
	}

	// Shared by every instance and built on the first readFrom call; its single entry is a type
	// sample passed to pm.read, while the decoded map is what gets assigned to config.
	static Map<String, byte[]> cache_config;

	public final void readFrom(JceInputStream pm) {
		if (cache_config == null) {
			cache_config = new HashMap<String, byte[]>();

			byte[] defaultValue = { 0 };
			cache_config.put("", defaultValue);
		}
		// With isRequire false, a missing tag 0 is not an error; the same false flag applies to
		// tags 1 and 2 below.
		this.config = ((Map<String, byte[]>) pm.read(cache_config, 0, false));

		this.cookies = pm.readString(1, false);

		// The current scene_flag is passed as the fallback, so it stays as it was when tag 2 is
		// absent.
		this.scene_flag = pm.read(this.scene_flag, 2, false);
	}

	public final void display(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
		pm.display(this.config, "config");
		pm.display(this.cookies, "cookies");
		pm.display(this.scene_flag, "scene_flag");
	}

	public final void displaySimple(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
		pm.displaySimple(this.config, true);
		pm.displaySimple(this.cookies, true);
		pm.displaySimple(this.scene_flag, false);
	}

}
