// Stand-in for the wtlogin sign-in SDK (closed SDK): the tickets handed back for an account, by
// ticket type.
package oicq.wlogin_sdk.request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WUserSigInfo {
    public String uin;
    /** Domains whose keys the caller asks for with ticket type 0x100000. */
    public List<String> _domains = new ArrayList<>();
    final Map<Integer, Ticket> tickets = new HashMap<>();
}
