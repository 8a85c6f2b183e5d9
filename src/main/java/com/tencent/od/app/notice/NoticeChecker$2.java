package com.tencent.od.app.notice;

/**
 * Tells the checker's listener the notice state again, after the notice was read.
 */
public final class NoticeChecker$2 implements Runnable
{
    final NoticeChecker checker;

    public NoticeChecker$2(NoticeChecker checker)
    {
        this.checker = checker;
    }

    @Override
    public void run()
    {
        if (checker.noticeListener != null)
            checker.noticeListener.onNoticeChanged(checker.hasNotice);
    }
}
