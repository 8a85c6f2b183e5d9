package com.tencent.od.common.commonview;

/**
 * What a TitleBarActivity may be given to hear about its title bar; the activity holds it.
 */
public interface TitleBarCallback {
}
