/*
 * Keeps each user's last login time in private SharedPreferences under key "data", as one string
 * of "uin:time," pairs. The constructor loads and parses the string, sorted newest first.
 * recordLogin updates the matching user or appends a new one, then rewrites and commits the whole
 * string.
 */
package com.tencent.hy.module.login;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** 保存登录历史*/
public final class LoginHistory {

    private SharedPreferences prefs;
    private SharedPreferences.Editor prefsEditor;

    private List<LoginRecord> records;

    public LoginHistory(Context context) {
        prefs = context.getSharedPreferences("LOGIN_HISTORY_NAME", Context.MODE_PRIVATE);
        // One editor is kept and reused for every write.
        prefsEditor = prefs.edit();

        records = new ArrayList<LoginRecord>();
        loadRecords();
    }

    public final void recordLogin(long userId) {

        long now = System.currentTimeMillis();

        LoginRecord newRecord = new LoginRecord();
        newRecord.uin = userId;
        newRecord.lastLoginTime = now;

        boolean alreadyHas = false;
        // Users are matched by uin, so each user appears once; a repeat login only refreshes the
        // time.
        for (int i = 0; i < records.size(); ++i) {
            LoginRecord record = records.get(i);

            if (record.uin == userId) {
                alreadyHas = true;

                record.lastLoginTime = newRecord.lastLoginTime;
                break;
            }
        }

        if (!alreadyHas) {
            // New users go to the end, so the list is sorted only after the next load.
            records.add(newRecord);
        }

        // Example: records (10, 500) and (20, 300) serialize to "10:500,20:300,".
        StringBuilder b = new StringBuilder();

        Iterator<LoginRecord> iter = records.iterator();
        while( iter.hasNext()) {
            LoginRecord record = iter.next();
            b.append(record.uin + ":" + record.lastLoginTime + ",");
        }

        prefsEditor.putString("data", b.toString());
        // commit writes synchronously on the calling thread.
        prefsEditor.commit();
    }

    private void loadRecords() {

        records.clear();

        String savedRecords = prefs.getString("data",  null);
        if (savedRecords != null) {
            // split drops trailing empty strings, so the final comma adds no empty entry.
            String[] userRecords = savedRecords.split(",");
            for (int i = 0; i < userRecords.length; i++) {
                // A bad entry is skipped: "abc:5" fails parsing, "123" has no time part, and the
                // rest still load.
                try {
                    String[] info = userRecords[i].split(":");

                    long uin = Long.parseLong(info[0]);
                    long lastLoginTime = Long.parseLong(info[1]);

                    LoginRecord record = new LoginRecord();
                    record.uin = uin;
                    record.lastLoginTime = lastLoginTime;

                    records.add(record);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            // Sorts newest first, using compareTo below.
            Collections.sort(records);
        }
    }

    public static final class LoginRecord implements Comparable {
        /** 用户ID*/
        public long uin;
        /** 最后登陆时间（自1970-01-01 00:00:00以来的毫秒数）*/
        public long lastLoginTime;

        @Override
        public final int compareTo(Object another) {
            // 逆序做排序
            LoginRecord other = (LoginRecord) another;
            // Reversed order: times 200 and 100 give -1 for the 200 record, so it sorts first;
            // equal times give 0.
            return (this.lastLoginTime > other.lastLoginTime ?
                    -1 : (this.lastLoginTime == other.lastLoginTime ?
                    0 : 1));
        }
    }
}
