// Stand-in for the wtlogin sign-in SDK (closed SDK): one ticket, a signature with its key.
package oicq.wlogin_sdk.request;

import java.util.Map;

public class Ticket {
    public byte[] _sig;
    public byte[] _sig_key;
    /** Per-domain keys; set on the ticket of type 0x100000. */
    public Map<String, byte[]> _pskey_map;

    Ticket(byte[] sig, byte[] sigKey) {
        _sig = sig;
        _sig_key = sigKey;
    }
}
