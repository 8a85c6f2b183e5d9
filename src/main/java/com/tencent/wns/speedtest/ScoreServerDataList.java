package com.tencent.wns.speedtest;

import java.io.Serializable;

/** The speed-test scores kept for one key of ScoreServerDataBase, stamped with when they were taken. */
public class ScoreServerDataList implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long timeStamp = System.currentTimeMillis();

    public long getTimeStamp() {
        return timeStamp;
    }
}
