// Stand-in for the wtlogin sign-in SDK (closed SDK): the account that logged in last.
package oicq.wlogin_sdk.request;

public class WloginLastLoginInfo {
    public String mAccount;

    WloginLastLoginInfo(String account) {
        mAccount = account;
    }
}
