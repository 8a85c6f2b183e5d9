/*
 * Turns one server MessageInfo record into an immutable activity entry. The numeric fields are
 * copied across, a flag value of 1 marks an entry that needs a room, and the JSON summary supplies
 * the icon URL, the open URL and the open type.
 */
package com.tencent.od.app.qixiactivity;

import com.tencent.jungle.love.proto.nano.MessageInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityEntry {
    public final int id;
    public final int type;
    public final int status;
    public final boolean needsRoom;
    public final String showUrl;
    public final String openUrl;
    public final int showUrlType;

    public ActivityEntry(MessageInfo info) {
        this.id = info.status;
        this.type = info.level;
        this.status = info.count;
        this.needsRoom = (info.flag == 1);
        JSONObject json;
        if (info.summary != null) {
            try {
                json = new org.json.JSONObject(info.summary);
            } catch (JSONException e) {
                e.printStackTrace();
                json = null;
            }
        } else {
            json = null;
        }
        // When the summary is missing or is not valid JSON, both URLs are null and showUrlType is
        // 1. When the JSON is valid but has no openType, showUrlType is 0.
        if (json != null) {
            this.showUrl = json.optString("icon");
            this.openUrl = json.optString("url");
            this.showUrlType = json.optInt("openType", 0);
        } else {
            this.showUrl = null;
            this.openUrl = null;
            this.showUrlType = 1;
        }
    }
}
