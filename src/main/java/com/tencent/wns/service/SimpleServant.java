/*
 * Pins the anonymous account's servant to uin 999, whatever account or record it is built from.
 */
package com.tencent.wns.service;

/** The servant of the anonymous account (999, auth type 2). */
public class SimpleServant extends BizServant {

    public static final long ANONYMOUS_UIN = 999L;

    public SimpleServant(BizServantHolder owner, boolean pushEnabled) {
        super(owner, String.valueOf(ANONYMOUS_UIN), false, pushEnabled, 0);
        setUin(ANONYMOUS_UIN);
    }

    public SimpleServant(BizServantHolder owner, String[] args) {
        super(owner, args);
        setUin(ANONYMOUS_UIN);
    }

    @Override
    public String toString() {
        String record = super.toString();
        // Replaces the last field with auth type 2, so "a;b;5" becomes "a;b;2".
        return record.substring(0, record.lastIndexOf(';') + 1) + 2;
    }
}
