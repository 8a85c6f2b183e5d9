/*
 * Handles OpenODRoom bridge actions by starting EnteringRoomActivity with the roomShowNo parameter
 * parsed as a long room id, after checking the network. handle always returns true, so the URL is
 * consumed whether the room opens, the network is down or the parameter is bad.
 */
package com.tencent.od.common.web.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tencent.hyodcommon.biz.common.network.NetworkChecker;
import com.tencent.od.app.dialog.ToastHelper;
import com.tencent.od.app.newloginprocess.EnteringRoomActivity;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.web.cache.ParsedUrl;
import com.tencent.od.common.web.cache.UrlParser;

public final class OpenODRoomFilter extends UrlFilter {
    private Context mContext;

    public OpenODRoomFilter(UrlParser urlParser, Context context) {
        super(urlParser);
        this.mContext = context;
    }

    @Override
    public final boolean matches(ParsedUrl url) {
        return "OpenODRoom".equals(url.action);
    }

    @Override
    public final boolean handle(WebView view, ParsedUrl url) {
        if (!NetworkChecker.isNetworkAvailable(this.mContext)) {
            ToastHelper.create(this.mContext, "无法连接网络，请检查网络设置", 0).show();
        } else {
            String roomShowNo = url.params.get("roomShowNo");
            if (!TextUtils.isEmpty(roomShowNo)) {
                try {
                    Intent intent = new Intent(this.mContext, EnteringRoomActivity.class);
                    // Parsing happens before startActivity, so "12ab" throws
                    // NumberFormatException, nothing starts, and the ignore log runs; "123" sends
                    // ARG_ROOM_ID 123.
                    intent.putExtra("ARG_ROOM_ID", Long.parseLong(roomShowNo));
                    this.mContext.startActivity(intent);
                    // Logged only after startActivity has returned.
                    ODLog.logDebug("OpenODRoomFilter", "launch room : " + roomShowNo);
                    return true;
                } catch (NumberFormatException e) {
                }
            }
            ODLog.logDebug("OpenODRoomFilter", "ignore launch room request : " + url.url);
        }
        return true;
    }
}
