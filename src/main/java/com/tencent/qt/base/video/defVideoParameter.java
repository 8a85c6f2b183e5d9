package com.tencent.qt.base.video;

/**
 * The video size the player is set up for, as the gap reports give it.
 */
public class defVideoParameter {
    public int nVideoWidth = 640;
    public int nVideoHeight = 480;
}
