/*
 * Declares one no-argument refresh() method for implementers.
 */
package com.tencent.od.app.fragment.gift;

public interface Refreshable {
    void refresh();
}
