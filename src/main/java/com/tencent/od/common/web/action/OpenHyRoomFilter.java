/*
 * Handles OpenHYRoom bridge actions by opening the live room named in the roomShowNo parameter,
 * after checking the network. handle always returns true, so the WebView never loads such a URL,
 * even when the request is ignored.
 */
package com.tencent.od.common.web.action;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.tencent.hyodcommon.biz.common.network.NetworkChecker;
import com.tencent.od.app.dialog.ToastHelper;
import com.tencent.od.common.log.ODLog;
import com.tencent.od.common.web.cache.ParsedUrl;
import com.tencent.od.common.web.cache.UrlParser;
import com.tencent.pluginHelper.LiveRoomLauncher;

public final class OpenHyRoomFilter extends UrlFilter {
    private Context mContext;

    public OpenHyRoomFilter(UrlParser urlParser, Context context) {
        super(urlParser);
        this.mContext = context;
    }

    @Override
    public final boolean matches(ParsedUrl url) {
        return "OpenHYRoom".equals(url.action);
    }

    @Override
    public final boolean handle(WebView view, ParsedUrl url) {
        if (!NetworkChecker.isNetworkAvailable(this.mContext)) {
            ToastHelper.create(this.mContext, "无法连接网络，请检查网络设置", 0).show();
        } else {
            String roomShowNo = url.params.get("roomShowNo");
            // An empty or missing roomShowNo skips the launch and goes straight to the ignore log.
            if (!TextUtils.isEmpty(roomShowNo)) {
                try {
                    ODLog.logDebug("OpenHYRoomFilter", "launch room : " + roomShowNo);
                    // Launching needs an Activity; with another Context the request is only
                    // logged, and it is still consumed.
                    if (this.mContext instanceof Activity) {
                        LiveRoomLauncher.openLiveRoom((Activity) this.mContext, Long.parseLong(roomShowNo));
                        return true;
                    }
                    ODLog.logDebug("OpenHYRoomFilter", "launch room : " + roomShowNo + "failed ！mContext is not an Activity");
                    return true;
                } catch (NumberFormatException e) {
                }
            }
            ODLog.logDebug("OpenHYRoomFilter", "ignore launch room request : " + url.url);
        }
        return true;
    }
}
