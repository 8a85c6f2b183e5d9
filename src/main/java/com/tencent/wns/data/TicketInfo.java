package com.tencent.wns.data;

import java.util.Map;

/** The signatures that a QQ sign-in hands back (A2, skey, ST and its key, open sig, web ST, pskeys). */
public class TicketInfo {

    public byte[] a2;
    public byte[] skey;
    public byte[] st;
    public byte[] stKey;
    public byte[] openSig;
    public byte[] openSigKey;
    public byte[] stWeb;
    public Map<String, byte[]> pskeyMap;
}
