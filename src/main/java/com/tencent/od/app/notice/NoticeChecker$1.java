package com.tencent.od.app.notice;

/**
 * The answer to a checker's notice query: a good answer sets the room's notice and tells the
 * checker's listener whether there is one.
 */
public final class NoticeChecker$1 implements NoticeProtocol.ReplyCallback
{
    final NoticeChecker checker;

    public NoticeChecker$1(NoticeChecker checker)
    {
        this.checker = checker;
    }

    @Override
    public void onNoticeResult(int errCode, boolean isSysMsg, String message)
    {
        if (errCode != 0)
            return;
        checker.noticeContent = message == null ? "" : message;
        checker.hasNotice = !checker.noticeContent.isEmpty();
        if (checker.noticeListener != null)
            checker.noticeListener.onNoticeChanged(checker.hasNotice);
    }
}
