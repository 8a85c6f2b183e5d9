/*
 * Models one token as a JCE struct whose type, raw token bytes and expire_in travel on tags 0 to 2
 * through writeTo and readFrom, with display and displaySimple for printing. A null token array
 * leaves tag 1 out of the encoding. The static cache_token prototype tells the stream that tag 1
 * is a byte array.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

/**
 * One token: its type, bytes and lifetime in seconds.
 */
@SuppressWarnings({ "unused", "null" })
public final class TokenInfo extends JceStruct implements Cloneable {

	public final String className() {
		return "QMF_SERVICE.TokenInfo";
	}

	public final String fullClassName() {
		return "com.tencent.wns.jce.QMF_SERVICE.TokenInfo";
	}

	public int type = 0;
	public byte[] token = null;
	public int expire_in = 0;

	public TokenInfo() {
	}

	public final boolean equals(Object paramObject) {
		boolean r = false;
		if (null != paramObject) {
			TokenInfo t = (TokenInfo) paramObject;
			r = (JceUtil.equals(this.type, t.type))
					&& (JceUtil.equals(this.token, t.token))
					&& (JceUtil.equals(this.expire_in, t.expire_in));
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

	// Shallow: the clone shares the token byte array with the original.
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
		if (null != this.token) {
			pm.write(this.token, 1);
		}
		pm.write(this.expire_in, 2);
	}

	static byte[] cache_token;

	public final void readFrom(JceInputStream pm) {
		this.type = pm.read(this.type, 0, false);
		// Created on the first decode and reused by every later one, across all TokenInfo
		// instances.
		if (cache_token == null) {
			cache_token = new byte[1];
			cache_token[0] = 0;
		}
		this.token = ((byte[]) pm.read(cache_token, 1, false));
		this.expire_in = pm.read(this.expire_in, 2, false);
	}

	public final void display(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
		pm.display(this.type, "type");
		pm.display(this.token, "token");
		pm.display(this.expire_in, "expire_in");
	}

	public final void displaySimple(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
		// False goes only to expire_in, the last field, so the compact form ends without a
		// separator.
		pm.displaySimple(this.type, true);
		pm.displaySimple(this.token, true);
		pm.displaySimple(this.expire_in, false);
	}

}
