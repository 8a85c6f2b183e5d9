// Stand-in for the QQ Open SDK's location report (closed SDK), under the short name its caller
// uses: records the location action and its result.
package com.tencent.open;

public class c_2$3 implements Runnable {
    private final c_2 api;
    private final String[] result;
    private final String action;

    public c_2$3(c_2 api, String[] result, String action) {
        this.api = api;
        this.result = result;
        this.action = action;
    }

    @Override
    public void run() {
        com.tencent.open.b.d.a(api.mToken.c, api.mToken.a, action, "location", "18", result.length > 0 ? result[0] : "");
    }
}
