package com.tencent.od.common.stack;

import android.app.Activity;

import com.tencent.od.common.ODCore;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Stack;

/**
 * Keeps a stack of records for open activities, each holding a weak reference and a reference
 * count that starts at 1. findRecord finds an activity's record by identity, and the owning ODCore
 * is stored as host.
 */
public final class ActivityStack
{
    public static final class ActivityRecord
    {
        /**
         * The weak reference lets the stack hold an activity without keeping it alive. getActivity
         * returns null once the activity has been collected.
         */
        private WeakReference<Activity> activityRef;

        public int refCount;

        public ActivityRecord(Activity activity)
        {
            this.activityRef = new WeakReference<Activity>(activity);
            refCount = 1;
        }

        public final Activity getActivity()
        {
            return activityRef != null ? activityRef.get() : null;
        }
    }


    public final Stack<ActivityRecord> activityRecords = new Stack<ActivityRecord>();

    public final int size()
    {
        return activityRecords == null ? 0 : activityRecords.size();
    }
    
    /**
     * The search runs from the bottom of the stack and compares by identity, returning the first
     * match. A null activity returns null. Records whose activity has been collected never match,
     * because their null referent differs from the non-null argument.
     */
    public final ActivityRecord findRecord(Activity activity)
    {
        if (activity != null)
        {
            Iterator<ActivityRecord> iterator = activityRecords.iterator();
            ActivityRecord record = null;
            while (iterator.hasNext())
            {
                record = iterator.next();
                if (record != null && record.getActivity() == activity)
                {
                    return record;
                }
            }
        }
        return null;
    }

    private ODCore host = null;
    
    public ActivityStack(ODCore host)
    {
        this.host = host;
    }
}
