// Stand-in for the QQ Open SDK's nearby search (closed SDK), under the short name its caller uses:
// sends the pending search with the last known location to the open platform.
package com.tencent.open;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.tencent.open.utils.HttpUtils;
import com.tencent.open.utils.d;

public class c_2$2 implements Runnable {
    private final c_2 api;

    public c_2$2(c_2 api) {
        this.api = api;
    }

    @Override
    public void run() {
        Context context = d.a();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        } catch (SecurityException e) {
            location = null;
        }
        if (location == null) {
            if (api.c != null) {
                api.c.onComplete(c_2.b());
            }
            return;
        }
        Bundle params = api.b != null ? new Bundle(api.b) : new Bundle();
        params.putAll(api.composeCGIParams());
        params.putString("latitude", String.valueOf(location.getLatitude()));
        params.putString("longitude", String.valueOf(location.getLongitude()));
        HttpUtils.a(api.mToken, context, "search_nearby", params, "GET", api.new b(api.c));
    }
}
