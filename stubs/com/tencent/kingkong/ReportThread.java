// Stand-in for the kkfixer library's report thread (the kingkong fixer's native library, which it
// reports for, is not available here; Common only starts this thread once that library loaded).
// With no native side there is nothing to report, so the thread ends at once.
package com.tencent.kingkong;

final class ReportThread extends Thread {
    ReportThread() {
        super("KingKongReport");
    }
}
