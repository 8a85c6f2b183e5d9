package com.tencent.hy.module.visit;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The logged-in account's list of visited rooms, kept in the app's preferences ("visit_list",
 * room ids joined by commas); the account registers it under "visit_list" at login and init loads it.
 */
public final class VisitListService {
    private final Context context;
    final List<Long> roomIds = new ArrayList<Long>();

    public VisitListService(Context context) {
        this.context = context;
    }

    public void init() {
        roomIds.clear();
        String stored = context.getSharedPreferences("visit_list", Context.MODE_PRIVATE).getString("rooms", "");
        for (String id : TextUtils.split(stored, ",")) {
            roomIds.add(Long.parseLong(id));
        }
    }
}
