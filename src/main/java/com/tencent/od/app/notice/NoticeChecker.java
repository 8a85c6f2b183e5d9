/*
 * Keeps the current live-room notice for one target uid and tells a subscribed listener whether a
 * notice exists. Notice state reaches the shared fields noticeContent and hasNotice by two paths:
 * binary messages handled by responseListener, and NoticeProtocol fetch results applied by
 * FetchNoticeCallback. Both paths use the same rule, where empty text means no notice, and then
 * call noticeListener if one is set. NotifyAgainTask replays the stored hasNotice without fetching
 * anything.
 */
package com.tencent.od.app.notice;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.NoticeRequest;
import com.tencent.od.core.BinaryMessageListener;

/**
 * 活动通告检查
 */
public final class NoticeChecker 
{
    
    /**
     * 用以接收查询通告返回信息。
     */
    public BinaryMessageListener responseListener = new BinaryMessageListener()
    {
        
        @Override
        public void onBinaryMessage(byte[] data, int cmd)
        {
            // Only command 4029 is handled; any other command reaching this listener is ignored.
            if (cmd != 4029)
                return;
            
            NoticeRequest reply = null;
            try
            {
                reply = MessageNano.mergeFrom(new NoticeRequest(), data, 0, data.length);
            }
            catch (InvalidProtocolBufferNanoException e)
            {
                e.printStackTrace();
                // A message that fails to parse leaves the stored notice state and the listener
                // untouched.
                return;
            }
            // Replies for a uid other than the one in uid are dropped, so uid must be set before
            // messages arrive; with the default 0, only replies carrying uid 0 pass.
            if(reply.uid != uid){
            	return;
            }
            // A reply without a notice counts as an empty notice: notice null gives "", hasNotice
            // false, and the listener is still told.
            String noticeString = reply.notice != null ? reply.notice.text : "";
            
            noticeContent = noticeString;
            hasNotice = !noticeContent.isEmpty();
            if (noticeListener != null)
            {
                noticeListener.onNoticeChanged(hasNotice);
            }
            
        }
    };
    
    public interface NoticeListener
    {
        /**
         * 发送通告变化。
         * @param hasNotice true - 有通告；false - 无通告。
         */
        public void onNoticeChanged(boolean hasNotice);
    }

    /**
     * 活动通告订阅接口。
     */
    public NoticeListener noticeListener;
    
    /**
     * 指定的目标UID。
     */
    public long uid = 0;
    
    /**
     * 当前直播间，是否有通告。
     */
    public boolean hasNotice = false;
    
    /**
     * 通告内容。
     */
    public String noticeContent = "";
    public NoticeProtocol protocol = new NoticeProtocol();
    

    /**
     * The answer to a checker's notice query: a good answer sets the room's notice and tells the
     * checker's listener whether there is one.
     */
    public static final class FetchNoticeCallback implements NoticeProtocol.ReplyCallback
    {
        final NoticeChecker checker;

        public FetchNoticeCallback(NoticeChecker checker)
        {
            this.checker = checker;
        }

        @Override
        public void onNoticeResult(int errCode, boolean isSysMsg, String message)
        {
            // Any non-zero errCode, such as 6012 for a timeout, keeps the previous notice state
            // and does not call the listener.
            if (errCode != 0)
                return;
            // A null message is stored as "" so that isEmpty below cannot fail and hasNotice
            // becomes false.
            checker.noticeContent = message == null ? "" : message;
            checker.hasNotice = !checker.noticeContent.isEmpty();
            if (checker.noticeListener != null)
                checker.noticeListener.onNoticeChanged(checker.hasNotice);
        }
    }

    /**
     * Tells the checker's listener the notice state again, after the notice was read.
     */
    public static final class NotifyAgainTask implements Runnable
    {
        final NoticeChecker checker;

        public NotifyAgainTask(NoticeChecker checker)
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
}
