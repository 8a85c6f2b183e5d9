package com.tencent.wns.data;

/** The profile that a login hands back (gender as the server's text, "男" or "女"). */
public class ProfileInfo {

    public String nickName;
    public String gender;
    public String city;
    public String province;
    public String country;
    public String logo;
    public boolean closed;

    @Override
    public String toString() {
        return "ProfileInfo[nickName=" + nickName + ", gender=" + gender + ", city=" + city + ", province=" + province
                + ", country=" + country + ", closed=" + closed + "]";
    }
}
