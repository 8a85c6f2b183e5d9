// Stand-in for the QQ Open SDK (closed SDK): the answer of a request to the open platform.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IRequestListener {
    void onComplete(JSONObject response);

    void onException(Exception e);
}
