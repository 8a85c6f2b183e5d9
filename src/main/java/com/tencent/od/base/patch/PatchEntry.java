/*
 * Holds one item of a patch's diffInfoList, read from the JSON keys name, compressionMethod,
 * diffType and modTime. A missing or mistyped key stops reading there, leaving that field and
 * later ones at null or 0.
 */
package com.tencent.od.base.patch;

import org.json.JSONException;
import org.json.JSONObject;

public final class PatchEntry {

    public String name;

    public int compressionMethod;

    public int diffType;


    public long modTime;

    public PatchEntry(JSONObject diffInfo) {
        try {
            name = diffInfo.getString("name");
            compressionMethod = diffInfo.getInt("compressionMethod");
            diffType = diffInfo.getInt("diffType");
            modTime = diffInfo.getLong("modTime");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
