/*
 * Checks that audio frame gaps are tallied into range buckets and sent as one "AVReport" log
 * message once a start time is set. A logger sink installed by captureReports records those
 * messages in a list. The teardown clears the sink so the capture does not outlive the test.
 */
package com.tencent.qt.base.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.qt.base.log.LoggerSink;
import com.tencent.qt.base.log.Logger;
import com.tencent.qt.base.report.AudioGapReporterHolder;

import org.junit.After;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AudioGapReportTest {
    private final List<String> reports = new ArrayList<String>();

    private void captureReports() {
        Logger.setSink(new LoggerSink() {
            @Override
            public int log(String tag, String message, Object... args) {
                // Only messages tagged "AVReport" are recorded, so other logging during the test
                // cannot change the count.
                if ("AVReport".equals(tag)) {
                    reports.add(message);
                }
                return 0;
            }

            @Override
            public int warn(String tag, String message, Object... args) {
                return 0;
            }

            @Override
            public int error(String tag, String message, Object... args) {
                return 0;
            }

            @Override
            public int logThrowable(Throwable throwable) {
                return 0;
            }
        });
    }

    @After
    public void tearDown() {
        Logger.setSink(null);
    }

    @Test
    public void gapsAreCountedInTheirBucketsAndSentOncePerStartedPeriod() {
        captureReports();
        AudioGapReport report = new AudioGapReport();
        report.setAudioReporter(new AudioGapReporterHolder());
        // No start time has been set yet, so this call is expected to send nothing.
        report.onReportGap();
        assertEquals(0, reports.size());

        report.setStartAudioTime(1000);
        // Seven gaps: one negative, and values on both sides of the 50 and 300 edges. The asserts
        // expect two in 0_50, one in 50_100, one in 200_300 and two above 300, which pins down
        // which side of each edge a value falls on.
        for (long gap : new long[]{-1, 0, 50, 51, 300, 301, 5000}) {
            report.pushGapReport(gap);
        }
        report.onReportGap();
        assertEquals(1, reports.size());
        String sent = reports.get(0);
        assertTrue(sent, sent.contains("audio_frame_gap_0_50=2"));
        assertTrue(sent, sent.contains("audio_frame_gap_50_100=1"));
        assertTrue(sent, sent.contains("audio_frame_gap_200_300=1"));
        assertTrue(sent, sent.contains("audio_frame_gap_more_than_300=2"));

        // A second call with nothing new pushed adds no message, so one started period gives
        // exactly one report.
        report.onReportGap();
        assertEquals(1, reports.size());
    }
}
