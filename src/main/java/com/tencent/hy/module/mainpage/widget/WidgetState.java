/*
 * Holds a widget's kind, which the constructor always sets to 1, plus an enabled flag.
 */
package com.tencent.hy.module.mainpage.widget;

public class WidgetState {
	public final int kind;
	private long startTime = -1;
	public WidgetState() {
		kind = 1;
	}
	protected boolean enabled = false;
}
