package com.tencent.od.common.commonview;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.tencent.od.common.ODCore;
import com.tencent.od.common.stack.ActivityStack;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the od screens: each one is on the od activity stack from its creation to its
 * destruction, so ODServices.getCurrentActivity finds the top one.
 */
public class BaseActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack stack = ODCore.getInstance().activityStack;
        if (stack != null) {
            synchronized (stack) {
                ActivityStack.ActivityRecord record = stack.findRecord(this);
                if (record != null) {
                    record.refCount++;
                } else {
                    stack.activityRecords.push(new ActivityStack.ActivityRecord(this));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        ActivityStack stack = ODCore.getInstance().activityStack;
        if (stack != null) {
            synchronized (stack) {
                ActivityStack.ActivityRecord record = stack.findRecord(this);
                if (record != null) {
                    stack.activityRecords.remove(record);
                }
            }
        }
        super.onDestroy();
    }

    /**
     * Closes every od screen on the od activity stack.
     */
    public static void finishAll() {
        ActivityStack stack = ODCore.getInstance().activityStack;
        if (stack != null) {
            List<ActivityStack.ActivityRecord> records;
            synchronized (stack) {
                records = new ArrayList<ActivityStack.ActivityRecord>(stack.activityRecords);
            }
            for (ActivityStack.ActivityRecord record : records) {
                Activity activity = record.getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * What the title bar's back button does unless a screen says otherwise: close the screen.
     */
    public void performDefaultAction() {
        finish();
    }
}
