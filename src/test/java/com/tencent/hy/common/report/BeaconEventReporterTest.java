/*
 * Checks that each event the reporter logs under the "Beacon" tag carries the app name, the
 * channel from the activity report and the user id. It also checks that a timed event gets a
 * measured elapse only when a begin mark came before it. The test sets up the reporter and throws
 * away the setup's log lines, then makes one report and three marks.
 */
package com.tencent.hy.common.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeaconEventReporterTest {

    /**
     * Gathers the messages logged under the "Beacon" tag and clears the shadow log, so each call
     * returns only what was logged since the call before it.
     */
    private static List<String> events() {
        List<String> events = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Beacon")) {
            events.add(item.msg);
        }
        ShadowLog.clear();
        return events;
    }

    @Test
    public void eventsCarryTheUserAndChannelAndATimedEventNeedsItsBegin() {
        ReportSink sink = new BeaconEventReporter();
        sink.initBeacon(RuntimeEnvironment.getApplication(), "app");
        sink.setUid("10001");
        sink.reportActivity(Robolectric.buildActivity(Activity.class).get(), "store");
        // Throws away whatever init, setUid and reportActivity logged, so the next read holds only
        // the four calls below.
        events();

        sink.report("LoginResult", false);
        sink.mark("LoginElapse", false);
        sink.mark("LoginElapse", true);
        sink.mark("LoginElapse", false);
        List<String> events = events();
        // Four calls give three lines: going by the asserts, the mark with true logs nothing, and
        // the mark with false that follows it is the only line with a measured elapse; the mark
        // with false before it has elapse=-1.
        assertEquals(3, events.size());
        assertTrue(events.get(0), events.get(0).startsWith("app store 10001 LoginResult success=false elapse=-1"));
        assertTrue(events.get(1), events.get(1).startsWith("app store 10001 LoginElapse success=false elapse=-1"));
        assertTrue(events.get(2), events.get(2).matches("app store 10001 LoginElapse success=true elapse=\\d+ null"));
    }
}
