// Stand-in for the wtlogin sign-in SDK (closed SDK): where the SDK's log goes.
package oicq.wlogin_sdk.tools;

import org.json.JSONObject;

public interface LogCallBack {
    void OnLog(String text);

    void OnLog(String id, String text);

    void OnLog(JSONObject entry);
}
