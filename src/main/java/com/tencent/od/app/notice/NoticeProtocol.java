/*
 * Sends a notice query for a uid over ODCSChannel and turns the answer into one ReplyCallback
 * call. fetchNotice encodes a NoticeQuery and sends it as command 1020. The anonymous SendCallback
 * maps each outcome to an error code: the channel's own non-zero code, 0 with the notice text on
 * success, -1 when the reply can't be read, or 6012 when onRawData fires.
 */
package com.tencent.od.app.notice;

import android.util.Log;

import com.google.protobuf.nano.MessageNano;
import com.tencent.jungle.love.proto.nano.NoticeQuery;
import com.tencent.jungle.love.proto.nano.NoticeReply;
import com.tencent.od.app.newloginprocess.kernel.ODCSChannel;

public final class NoticeProtocol
{
    private static String logTag = "ODNoticeProtocol";
    
    public interface ReplyCallback
    {
        /**
         * 只有当 errCode==0 时，通告内容才有效。
         * 6012 表示请求超时。
         * 
         * @param errCode 错误码
         * @param isSysMsg 是否为系统消息
         * @param message 通告内容
         */
        public void onNoticeResult(int errCode, boolean isSysMsg, String message);
    }
   
    /**
     * Returns as soon as the request is handed to the channel, so true means only that the query
     * was sent. The outcome arrives later through callback; if callback is null, replies are only
     * logged.
     */
    public final boolean fetchNotice(long _uid, final ReplyCallback callback)
    {
        byte[] data = null;
        try{
        	NoticeQuery query = new NoticeQuery();
        	query.uid = (int)_uid;
        	data = MessageNano.toByteArray(query);
        }catch(NumberFormatException e){
        	e.printStackTrace();
        	// Building the query is the only step that can make this method return false.
        	return false;
        }
        
        ODCSChannel.sendRequest(data, 1020, new ODCSChannel.SendCallback()
        {
            @Override
            public boolean onDataWithStatus(byte[] retval, byte[] extra, int statusCode, int nErrorCode, String error_msg)
            {
                Log.i(logTag, "getNotice nErrorCode:" + nErrorCode);
                if (callback == null)
                    return false;
                
                if (nErrorCode != 0)// 错误返回。
                {
                    // Channel errors pass through unchanged with empty text, and isSysMsg is false
                    // for every error.
                    callback.onNoticeResult(nErrorCode, false, "");
                    return true;
                }
                try
                {
                	// isSysMsg is passed as the negation of isCustom. A parse failure, or a reply
                	// without a notice, reaches the callback as error -1 with empty text.
                	NoticeReply reply = MessageNano.mergeFrom(new NoticeReply(), retval, 0, retval.length);
                	callback.onNoticeResult(nErrorCode, 
                    		                    !reply.isCustom, 
                    		                    reply.notice.text);
                }
                catch (Exception e)
                {
                    // Reports -1 for any failure here, whether the bytes don't parse or the reply
                    // has no notice.
                    callback.onNoticeResult(-1, false, "");
                    return false;
                }
                
                return true;
            }
            
            @Override
            public boolean onRawData(byte[] data, int nCmd)
            {
                // Any raw-data callback is treated as a timeout and reported as 6012 whatever its
                // command. For example, nCmd 1020 logs "getNotice:1020 timeout".
                Log.e(logTag, "getNotice:" + nCmd + " timeout");
                
                if (callback != null)
                    callback.onNoticeResult(6012, false, "");
                
                return true;
            }
        });
		return true;    		
    	
    }

    public static final class ReadRequestCallback implements ODCSChannel.SendCallback
    {
        final NoticeProtocol protocol;

        public ReadRequestCallback(NoticeProtocol owner)
        {
            protocol = owner;
        }

        @Override
        public boolean onDataWithStatus(byte[] data, byte[] extra, int statusCode, int errorCode, String errorMsg)
        {
            return false;
        }

        @Override
        public boolean onRawData(byte[] data, int cmd)
        {
            return false;
        }
    }
}
