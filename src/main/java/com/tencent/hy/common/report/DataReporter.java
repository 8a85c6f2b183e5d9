/*
 * Builders collect identifiers and typed key/value extras, and report() hands a snapshot of them
 * to TaskExecutor. The queued task works on shared fields of the HuayangReporter singleton. It
 * adds channel and timestamp fields, fills missing identifiers with the reporter's defaults and
 * appends an ActionRecord to pendingActions. It can also mirror the fields as string params to a
 * ReportSink fetched from ServiceRegistry. Sending is left to HuayangReporter.flush: the task arms
 * a 60-second flush timer once and then calls flush(true), which waits for enough fields to build
 * up.
 */
package com.tencent.hy.common.report;

import android.text.TextUtils;

import com.tencent.hy.common.AppConfig;
import com.tencent.hy.common.thread.TaskExecutor;
import com.tencent.hy.common.service.ServiceRegistry;
import com.tencent.hy.common.utils.Logger2;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Used to report user behavior
 */
public final class DataReporter {

    /** An ActionBuilder for the recommend pages of the home page. */
    public static final class RcmdBuilder extends ActionBuilder {
        /**
         * The module is preset, so it is used unless setModule changes it; a null module would
         * instead fall back to the reporter's default.
         */
        public RcmdBuilder() {
            setModule("recommend");
        }
    }

    /**
     * Setters return this for chaining; any identifier left null is replaced by the matching
     * HuayangReporter default when the queued task runs, not when report() is called.
     */
    public static class ActionBuilder {
        protected ReportBuilder extras = new ReportBuilder();

        /** 业务ID*/
        protected String bid;

        /** TID */
        protected String tid;

        /** 运营ID */
        protected String opername;

        /** 运营模块 */
        protected String module;

        /** 自定义业务值 */
        protected String action;

        /** whether to log the reported action for easier debug */
        protected boolean reportEnabled;

        public final ActionBuilder setBid(String bid) {
            this.bid = bid;
            return this;
        }

        public final ActionBuilder setTid(String tid) {
            this.tid = tid;
            return this;
        }

        public final ActionBuilder setOpername(String opername) {
            this.opername = opername;
            return this;
        }

        public final ActionBuilder setModule(String module) {
            this.module = module;
            return this;
        }

        public final ActionBuilder setAction(String action) {
            this.action = action;
            return this;
        }

        public final ActionBuilder putString(String key, String value) {
            this.extras.put(key, value);
            return this;
        }

        public final ActionBuilder putInt(String key, int value) {
            this.extras.put(key, value);
            return this;
        }

        public final ActionBuilder putLong(String key, long value) {
            // Sent as its decimal string, so values beyond int range keep their value.
            this.extras.put(key, String.valueOf(value));
            return this;
        }

        public final ActionBuilder enableDebug() {
            this.reportEnabled = true;
            return this;
        }

        public void report() {
            // This flag only controls logging; the record is queued whether or not it is set.
            if (reportEnabled) {
                Logger2.info("DataReport", "action=%s oper=%s %s", this.action, this.opername,
                        this.extras.toString());
            }

            // extras is swapped before the task runs, so this builder can be reused. bid, tid and
            // the other identifiers are captured here, so setting them after report() does not
            // affect the queued record.
            final ReportBuilder builder = this.extras;
            this.extras = new ReportBuilder();
            final String reportBid = this.bid;
            final String reportTid = this.tid;
            final String reportOpername = this.opername;
            final String reportModule = this.module;
            final String reportAction = this.action;

            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    HuayangReporter reporter = HuayangReporter.getInstance();
                    String bid = reportBid;
                    String tid = reportTid;
                    String opername = reportOpername;
                    String module = reportModule;
                    String action = reportAction;
                    ReportBuilder builder1 = builder;
                    // A builder with no field list is dropped with an error and nothing is queued.
                    if (builder1 == null || builder1.fields == null) {
                        Logger2.error("HuayangReporter", "report list null!");
                        return;
                    }
                    // The install channel is added unless it equals the empty string; the start
                    // channel is read again from AppConfig on every report and added only when
                    // TextUtils finds it non-empty.
                    if (!("".equals(reporter.installSrc))) {
                    	builder1.put("installsrc", reporter.installSrc);
                    }
                    reporter.startSrc = AppConfig.getCustomChannel();
                    if (!TextUtils.isEmpty(reporter.startSrc)) {
                    	builder1.put("startsrc", reporter.startSrc);
                    }
                    // Seconds, not milliseconds: a clock of 1500000000123 ms gives the string
                    // "1500000000".
                    builder1.put("start_ts", System.currentTimeMillis() / 1000 + "");
                    // flush pending data 60s later
                    if (!reporter.flushScheduled) {
                        reporter.flushScheduled = true;
                        TaskExecutor executor = TaskExecutor.getInstance();
                        if (executor.handler != null) {
                            executor.handler.postDelayed(reporter.flushTask, 1000*60);
                        }
                    }
                    if (reporter.pendingActions == null) {
                        reporter.pendingActions = new ArrayList<HuayangReporter.ActionRecord>();
                    }
                    // Each null identifier falls back to its default from the ReportOption that
                    // getInstance loaded.
                    if (bid == null) {
                        bid = reporter.defaultBid;
                    }
                    if (tid == null) {
                        tid = reporter.defaultTid;
                    }
                    if (opername == null) {
                        opername = reporter.defaultOpername;
                    }
                    if (module == null) {
                        module = reporter.defaultModule;
                    }
                    if (action == null) {
                        action = reporter.defaultAction;
                    }
                    HuayangReporter.ActionRecord record = reporter.new ActionRecord(bid, tid, opername, module, action);
                    record.values.addAll(builder1.fields);
                    reporter.pendingActions.add(record);
                    if (reporter.beaconEnabled) {
                        // The sink is looked up lazily and cached on the reporter; if the registry
                        // has nothing under this key, the mirror is skipped.
                        if (reporter.beaconReporter == null && ServiceRegistry.getInstance() != null) {
                            reporter.beaconReporter = (ReportSink) ServiceRegistry.getInstance().get("beacon_report");
                        }
                        if (reporter.beaconReporter != null) {
                            HashMap<String, String> map = new HashMap<String, String>();
                            // Values become strings by type: 1 is an int, 2 a string, 3 a double;
                            // an int field of 5 becomes "5", and any other type is left out of the
                            // map.
                            for (ReportField field : builder1.fields) {
                                if (field.valueType == 2) {
                                    map.put(field.fieldName, field.stringValue);
                                } else if (field.valueType == 1) {
                                    map.put(field.fieldName, "" + field.intValue);
                                } else if (field.valueType == 3) {
                                    map.put(field.fieldName, "" + field.doubleValue);
                                }
                            }
                            reporter.beaconReporter.trackEventWithParams(action, map);
                        }
                    }
                    // The count grows by fields, not records: five reports of four fields each
                    // reach 20, the point at which flush(true) stops returning early and sends.
                    reporter.pendingCount += builder1.fields.size();
                    reporter.flush(true);
                }
            });
        }

    }

}
