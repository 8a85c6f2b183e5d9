/*
 * Chainable setters that fill a DataReport protobuf message, which callers read or replace through
 * the public data field.
 */
package com.tencent.od.kernel.report;

import com.tencent.jungle.love.proto.nano.DataReport;

public final class ReportBuilder {
    public DataReport data = new DataReport();

    public final ReportBuilder setAction(String action) {
        this.data.action = action;
        return this;
    }

    public final ReportBuilder setRoomId(long roomId) {
        // roomId must lie within int range; a larger value such as 3000000000 makes
        // Integer.parseInt throw NumberFormatException.
        this.data.roomId = Integer.parseInt(roomId + "");
        return this;
    }

    public final ReportBuilder setTimeConsume(long timeConsume) {
        this.data.timeConsume = timeConsume;
        return this;
    }

    public final ReportBuilder setInt1(int int1) {
        this.data.int1 = int1;
        return this;
    }

    public final ReportBuilder setInt2(int int2) {
        this.data.int2 = int2;
        return this;
    }

    public final ReportBuilder setInt3(int int3) {
        this.data.int3 = int3;
        return this;
    }

    public final ReportBuilder setStr1(String str1) {
        // null becomes the empty string, so str1 set here is never null.
        if (str1 == null) {
            str1 = "";
        }
        this.data.str1 = str1;
        return this;
    }
}
