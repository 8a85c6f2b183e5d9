/*
 * A dialog fragment that shows the fans team check-in summary as a column of TextViews built in
 * code. newInstance stores the day count, rate, bonus and checked-in flag in the arguments.
 * onCreateView reads them back under the same keys, so any key must be changed in both places
 * together.
 */
package com.tencent.hy.module.fansteam.intro;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.hy.common.widget.BaseDialogFragment;

import java.util.Locale;

/** The fans team's check-in introduction: the days in a row, the rate and bonus, today's check-in. */
public final class TeamintroFragment extends BaseDialogFragment {
    public static TeamintroFragment newInstance(long checkInDays, long checkInRate, long checkInBonus,
                                                boolean isCheckIn) {
        Bundle args = new Bundle();
        args.putLong("days", checkInDays);
        args.putLong("rate", checkInRate);
        args.putLong("bonus", checkInBonus);
        args.putBoolean("checkedIn", isCheckIn);
        TeamintroFragment fragment = new TeamintroFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        // Converts 16 dp to pixels; at a display density of 3.0 the padding is 48 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        // The lines are, in order: the title, the consecutive days, the rate, the bonus and
        // today's check-in status. Each number is formatted with a fixed locale, so days 7 fills 7
        // into the second line.
        String[] lines = {
                "粉丝团签到",
                String.format(Locale.CHINA, "已连续签到%d天", args.getLong("days")),
                String.format(Locale.CHINA, "签到倍率：%d", args.getLong("rate")),
                String.format(Locale.CHINA, "签到奖励：%d", args.getLong("bonus")),
                args.getBoolean("checkedIn") ? "今日已签到" : "今日未签到"};
        // Each line gets its own TextView with default styling, added in array order.
        for (String line : lines) {
            TextView text = new TextView(inflater.getContext());
            text.setText(line);
            root.addView(text);
        }
        return root;
    }
}
