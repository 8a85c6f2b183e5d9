// Stand-in for the wtlogin sign-in SDK (closed SDK): the A1 data of a fast login.
package oicq.wlogin_sdk.request;

public class WFastLoginInfo {
    public byte[] _outA1;
}
