/*
 * Wraps the token list of a reply in a JCE struct with a single field on tag 0, each TokenInfo
 * carried as a nested struct. writeTo omits the tag when tokens is null, and readFrom decodes it
 * using the cache_tokens prototype to know the element type.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

import java.util.ArrayList;

/**
 * Reply to a token request: the tokens.
 */
@SuppressWarnings({ "unused", "null" })
public final class WnsCmdGetTokenRsp extends JceStruct implements Cloneable {

	public final String className() {
		return "QMF_SERVICE.WnsCmdGetTokenRsp";
	}

	public final String fullClassName() {
		return "com.tencent.wns.jce.QMF_SERVICE.WnsCmdGetTokenRsp";
	}

	public ArrayList<TokenInfo> tokens = null;

	public WnsCmdGetTokenRsp() {
	}

	public final boolean equals(Object paramObject) {
		boolean r = false;
		if (null != paramObject) {
			WnsCmdGetTokenRsp t = (WnsCmdGetTokenRsp) paramObject;
			// Equal only when the two lists are equal, which in turn compares each TokenInfo with
			// its own equals.
			r = (JceUtil.equals(this.tokens, t.tokens));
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
		if (null != this.tokens) {
			pm.write(this.tokens, 0);
		}
	}

	// Holds one empty TokenInfo; built lazily on the first readFrom and shared by all instances
	// afterwards.
	static ArrayList<TokenInfo> cache_tokens;

	public final void readFrom(JceInputStream pm) {
		if (cache_tokens == null) {
			cache_tokens = new ArrayList<TokenInfo>();
			cache_tokens.add(new TokenInfo());
		}
		this.tokens = ((ArrayList<TokenInfo>) pm.read(cache_tokens, 0, false));
	}

	public final void display(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
		pm.display(this.tokens, "tokens");
	}

	public final void displaySimple(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
		// With only one field it is also the last, so false is passed and no separator follows.
		pm.displaySimple(this.tokens, false);
	}

}
