/*
 * Defines the wire form of a report batch as three nested PB-micro messages. ReportData carries
 * the client and device identity once per batch, and its repeated list_reportItem holds the
 * ReportItem actions, each of which holds its own repeated ReportValue entries. Each field's
 * constructor argument is its protobuf tag number, so the numbers, not the Java names, fix the
 * encoded layout, and changing one changes the bytes a reader expects.
 */
package com.tencent.hy.common.report;

import com.tencent.mobileqq.pb.MessageMicro;
import com.tencent.mobileqq.pb.PBDoubleField;
import com.tencent.mobileqq.pb.PBRepeatMessageField;
import com.tencent.mobileqq.pb.PBStringField;
import com.tencent.mobileqq.pb.PBUInt32Field;

/**
 * PB-micro messages of the data report: a batch (ReportData) of actions (ReportItem), each with
 * its named values (ReportValue; valueType 1 int, 2 string, 3 double).
 */
public final class BoboDataReporter {
    /**
     * A reader picks the value by valueType: 1 reads uint_value (tag 3), 2 reads string_value (tag
     * 4) and 3 reads double_value (tag 5).
     */
    public static final class ReportValue extends MessageMicro<ReportValue> {
        public final PBStringField string_fieldName = new PBStringField(1);
        public final PBUInt32Field valueType = new PBUInt32Field(2);
        public final PBUInt32Field uint_value = new PBUInt32Field(3);
        public final PBStringField string_value = new PBStringField(4);
        public final PBDoubleField double_value = new PBDoubleField(5);
    }

    public static final class ReportItem extends MessageMicro<ReportItem> {
        public final PBStringField string_bid = new PBStringField(1);
        public final PBStringField string_tid = new PBStringField(2);
        public final PBStringField string_opername = new PBStringField(3);
        public final PBStringField string_module = new PBStringField(4);
        public final PBStringField string_action = new PBStringField(5);
        public final PBUInt32Field networkType = new PBUInt32Field(6);
        /**
         * Tag 7 repeats, so one action can carry any number of named values, each encoded as its
         * own entry.
         */
        public final PBRepeatMessageField<ReportValue> list_reportValue = new PBRepeatMessageField<ReportValue>(7, ReportValue.class);
    }

    public static final class ReportData extends MessageMicro<ReportData> {
        public final PBStringField string_clientVersion = new PBStringField(1);
        public final PBStringField string_clientBuild = new PBStringField(2);
        public final PBStringField string_uid = new PBStringField(3);
        public final PBUInt32Field uint_clientSeq = new PBUInt32Field(4);
        public final PBUInt32Field terminalType = new PBUInt32Field(5);
        public final PBStringField string_deviceID = new PBStringField(6);
        public final PBStringField string_rom = new PBStringField(7);
        public final PBStringField string_osVersion = new PBStringField(8);
        public final PBStringField string_device = new PBStringField(9);
        /**
         * Tag 10 repeats, so one ReportData sends many actions while the header fields above are
         * written once for the whole batch.
         */
        public final PBRepeatMessageField<ReportItem> list_reportItem = new PBRepeatMessageField<ReportItem>(10, ReportItem.class);
    }
}
