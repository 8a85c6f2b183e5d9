/*
 * Plain data holder for adore values between a user (uid) and a target (touid), with their limits
 * and recent free and paid adore counts; all fields are public and mutable, and toString renders
 * fields as bracketed name-value pairs.
 */
package com.tencent.od.app.adore;

/**
 * 崇拜信息
 */
public final class AdoreInfo {
    public long uid;
    public long touid;
    public long adoreValue;
    public long beAdoreValue;
    public long adoreValueLimit;
    public long beAdoreValueLimit;
    public long recentFreeAdoreCount;
    public long recentPayAdoreCount;

    @Override
    public String toString() {
        // Each pair is written as name, a space and the value, with commas between pairs and none
        // after the last, for example "[uid 1,touid 2,...]".
        StringBuilder builder = new StringBuilder();
        builder.append("[");
        builder.append("uid ").append(this.uid).append(",")
                .append("touid ").append(this.touid).append(",")
                .append("adoreValue ").append(this.adoreValue).append(",")
                .append("adoreValueLimit ").append(this.adoreValueLimit).append(",")
                .append("beAdoreValueLimit ").append(this.beAdoreValueLimit).append(",")
                .append("recentFreeAdoreCount ").append(this.recentFreeAdoreCount).append(",")
                .append("recentPayAdoreCount ").append(this.recentPayAdoreCount)
                .append("]");

        return builder.toString();
    }
}
