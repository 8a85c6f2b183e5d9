/*
 * Holds a user profile of six strings and one byte flag and converts it to and from the Jce tagged
 * binary format. The strings use tags 0 through 5 in declaration order and the byte uses tag 6.
 * writeTo and readFrom must use the same tag for each field. equals compares all seven fields, and
 * the two display methods render them in that same order.
 */
package com.tencent.wns.jce.QMF_SERVICE;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

@SuppressWarnings({ "unused", "null" })
public final class UserInfo extends JceStruct implements Cloneable {

	public final String className() {
		return "QMF_SERVICE.UserInfo";
	}

	public final String fullClassName() {
		return "com.tencent.wns.jce.QMF_SERVICE.UserInfo";
	}

	// String fields start as empty strings rather than null, so a freshly built instance writes
	// all six string tags.
	public String nickname = "";
	public String sex = "";
	public String country = "";
	public String province = "";
	public String city = "";
	public String logo = "";
	public byte isClosed = 0;

	public UserInfo() {
	}

	// Stores the arguments as given; null strings are accepted here and simply cause their tags to
	// be skipped in writeTo.
	public UserInfo(String nickname, String sex, String country, String province, String city, String logo,
			byte isClosed) {
		this.nickname = nickname;
		this.sex = sex;
		this.country = country;
		this.province = province;
		this.city = city;
		this.logo = logo;
		this.isClosed = isClosed;
	}

	public final String getNickname() {
		return nickname;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public final String getSex() {
		return sex;
	}

	public final void setSex(String sex) {
		this.sex = sex;
	}

	public final String getCountry() {
		return country;
	}

	public final void setCountry(String country) {
		this.country = country;
	}

	public final String getProvince() {
		return province;
	}

	public final void setProvince(String province) {
		this.province = province;
	}

	public final String getCity() {
		return city;
	}

	public final void setCity(String city) {
		this.city = city;
	}

	public final String getLogo() {
		return logo;
	}

	public final void setLogo(String logo) {
		this.logo = logo;
	}

	public final byte getIsClosed() {
		return isClosed;
	}

	public final void setIsClosed(byte isClosed) {
		this.isClosed = isClosed;
	}

	// Fields are compared in tag order, so the chain stops at the first differing one; a null
	// argument gives false.
	public final boolean equals(Object paramObject) {
		boolean r = false;
		if (null != paramObject) {
			UserInfo t = (UserInfo) paramObject;
			r = (JceUtil.equals(this.nickname, t.nickname))
					&& (JceUtil.equals(this.sex, t.sex))
					&& (JceUtil.equals(this.country, t.country))
					&& (JceUtil.equals(this.province, t.province))
					&& (JceUtil.equals(this.city, t.city))
					&& (JceUtil.equals(this.logo, t.logo))
					&& (JceUtil.equals(this.isClosed, t.isClosed));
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

	// Each string is written only when non-null, so a null field leaves a gap in tags 0 to 5; the
	// isClosed byte under tag 6 is always written.
	public final void writeTo(JceOutputStream pm) {
		if (null != this.nickname) {
			pm.write(this.nickname, 0);
		}
		if (null != this.sex) {
			pm.write(this.sex, 1);
		}
		if (null != this.country) {
			pm.write(this.country, 2);
		}
		if (null != this.province) {
			pm.write(this.province, 3);
		}
		if (null != this.city) {
			pm.write(this.city, 4);
		}
		if (null != this.logo) {
			pm.write(this.logo, 5);
		}
		pm.write(this.isClosed, 6);
	}

	// No tag is required, so a message that carries only some of the fields still decodes; the
	// byte takes the current isClosed value as its fallback.
	public final void readFrom(JceInputStream pm) {
		this.nickname = pm.readString(0, false);

		this.sex = pm.readString(1, false);

		this.country = pm.readString(2, false);

		this.province = pm.readString(3, false);

		this.city = pm.readString(4, false);

		this.logo = pm.readString(5, false);

		this.isClosed = pm.read(this.isClosed, 6, false);
	}

	// Labels every value with its field name, in the same order as the tags.
	public final void display(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
		pm.display(this.nickname, "nickname");
		pm.display(this.sex, "sex");
		pm.display(this.country, "country");
		pm.display(this.province, "province");
		pm.display(this.city, "city");
		pm.display(this.logo, "logo");
		pm.display(this.isClosed, "isClosed");
	}

	public final void displaySimple(StringBuilder sb, int l) {
		JceDisplayer pm = new JceDisplayer(sb, l);
		pm.displaySimple(this.nickname, true);
		pm.displaySimple(this.sex, true);
		pm.displaySimple(this.country, true);
		pm.displaySimple(this.province, true);
		pm.displaySimple(this.city, true);
		pm.displaySimple(this.logo, true);
		pm.displaySimple(this.isClosed, false);
	}

}
