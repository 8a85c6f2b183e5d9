/*
 * Collects the named values of one report and the three labels it is filed under, then hands them
 * to DataReporter.ActionBuilder to be sent. The put overloads append to fields in call order and
 * return this for chaining. putString, addParam and putInt only forward to them, as module and
 * setTag forward to setModule, and action and setEvent to setAction. Nothing is sent until report
 * or setError is called.
 */
package com.tencent.hy.common.report;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields of one report and the module (tag), action (event) and opername they go under.
 */
public final class ReportBuilder {

    /**
     * Public and mutable; duplicate keys are not merged, so putting "a" twice yields two entries
     * and both are sent.
     */
    public List<ReportField> fields = new ArrayList<ReportField>();

    private String module;
    private String action;
    private String opername;

    public ReportBuilder put(String key, String value) {
        fields.add(new ReportField(key, value));
        return this;
    }

    public ReportBuilder put(String key, int value) {
        fields.add(new ReportField(key, value));
        return this;
    }

    public ReportBuilder putString(String key, String value) {
        return put(key, value);
    }

    public ReportBuilder addParam(String key, String value) {
        return put(key, value);
    }

    public ReportBuilder putInt(String key, int value) {
        return put(key, value);
    }

    public ReportBuilder setModule(String module) {
        this.module = module;
        return this;
    }

    public ReportBuilder module(String module) {
        return setModule(module);
    }

    public ReportBuilder setTag(String tag) {
        return setModule(tag);
    }

    public ReportBuilder setAction(String action) {
        this.action = action;
        return this;
    }

    public ReportBuilder action(String action) {
        return setAction(action);
    }

    public ReportBuilder setEvent(String event) {
        return setAction(event);
    }

    public ReportBuilder setOpername(String opername) {
        this.opername = opername;
        return this;
    }

    /**
     * Sends the fields under this module, action and opername through DataReporter.
     */
    public void report() {
        // Labels still null when report is called are passed on as null.
        DataReporter.ActionBuilder builder = new DataReporter.ActionBuilder();
        builder.setModule(module).setAction(action).setOpername(opername);
        // The fields are copied at send time and kept here, so calling report again resends every
        // field.
        builder.extras.fields.addAll(fields);
        builder.report();
    }

    /**
     * Reports an error with its message under the "error" field.
     */
    public void setError(String error) {
        // The field is appended before sending and stays in fields, so a later report sends it
        // again.
        put("error", error);
        report();
    }

    @Override
    public String toString() {
        return fields.toString();
    }
}
