/*
 * Handles type-3 pushes: the payload is merged into a new RichMessage that backs a
 * RichChatMsgProvider, and each createView call returns a new RichChatMsgView.
 */
package com.tencent.intervideo.customui;

import android.content.Context;
import android.util.Log;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

import luckdrawpush.LuckDrawPush.RichMessage;

public class RichChatPushHandler extends PushHandler {
    private static final String TAG = RichChatPushHandler.class.getSimpleName();

    public RichChatPushHandler(byte[] data) {
        super(data);
    }

    @Override
    protected final BaseChatMsgProvider createProvider(byte[] data){
        try {
            return new RichChatMsgProvider(com.google.protobuf.nano.MessageNano.mergeFrom(new RichMessage(), data, 0, data.length));
        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
            Log.d(TAG, "Parse RawMessagePush from bytes error");
        }
        return null;
    }

    @Override
    public final ChatMsgBaseView createView(Context context) {
        return new RichChatMsgView(context);
    }
}
