/*
 * Checks that ActivityActionFilter claims only the window close bridge URL. Claiming it must not
 * finish the activity yet, and handling it must.
 */
package com.tencent.od.common.web.action;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.tencent.od.common.web.cache.ParserProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityActionFilterTest {

    @Test
    public void thePagesCloseCallFinishesItsActivityAndOtherCallsPass() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebPlugin filter = new ActivityActionFilter(ParserProvider.getParser(), activity);

        assertFalse(filter.shouldHandle("jsbridge://window/open?x=1"));
        assertTrue(filter.shouldHandle("jsbridge://window/close"));
        // shouldHandle only decides whether to take the URL; the activity is still running after
        // it.
        assertFalse(activity.isFinishing());
        // The first argument may be null for this URL, and handling it returns true.
        assertTrue(filter.handleUrl(null, "jsbridge://window/close"));
        assertTrue(activity.isFinishing());
    }
}
