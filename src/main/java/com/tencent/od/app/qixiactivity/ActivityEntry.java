package com.tencent.od.app.qixiactivity;

import com.tencent.jungle.love.proto.nano.MessageInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Icon entry for one activity built from a MessageInfo whose fields are reused: status is the id,
 * level the type, count the status.
 */
public final class ActivityEntry {
    public final int id;
    public final int type;
    public final int status;
    public final boolean needsRoom;
    public final String showUrl;
    public final String openUrl;
    public final int showUrlType;

    public ActivityEntry(MessageInfo paramMessageInfo) {
        this.id = paramMessageInfo.status;
        this.type = paramMessageInfo.level;
        this.status = paramMessageInfo.count;
        this.needsRoom = (paramMessageInfo.flag == 1);
        Object localObject;
        if (paramMessageInfo.summary != null) {
            try {
                localObject = new org.json.JSONObject(paramMessageInfo.summary);
            } catch (JSONException localJSONException) {
                localJSONException.printStackTrace();
                localObject = null;
            }
        } else {
            localObject = null;
        }
        // Missing or unparsable summary JSON gives null URLs and showUrlType 1. Parsed JSON
        // without openType gives 0, and optString yields "" rather than null for a missing key.
        if (localObject != null) {
            this.showUrl = ((JSONObject) localObject).optString("icon");
            this.openUrl = ((JSONObject) localObject).optString("url");
            this.showUrlType = ((JSONObject) localObject).optInt("openType", 0);
        } else {
            this.showUrl = null;
            this.openUrl = null;
            this.showUrlType = 1;
        }
    }
}
