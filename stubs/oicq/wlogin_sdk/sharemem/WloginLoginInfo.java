// Stand-in for the wtlogin sign-in SDK (closed SDK): an account with stored login data.
package oicq.wlogin_sdk.sharemem;

public class WloginLoginInfo {
    public String mAccount;
    public long mAppid;

    public WloginLoginInfo(String account, long appid) {
        mAccount = account;
        mAppid = appid;
    }
}
