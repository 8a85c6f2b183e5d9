/*
 * Turns raw push bytes into a handler. Null input, unparseable bytes and every type except 3 give
 * null. Type 3 gives a RichChatPushHandler built from the inner payload bytes.
 */
package com.tencent.intervideo.customui;

import android.util.Log;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;

import luckdrawpush.LuckDrawPush.RawPush;

public final class PushHandlerFactory {
    public static PushHandler parse(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        try {
            RawPush rawPush = RawPush.parseFrom(bytes);
            if (rawPush == null) {
                return null;
            }
            // Only type 3 is routed here; types 1 and 2 are not handled by this factory.
            switch (rawPush.type) {
                case 3: // rich chat message
                    return new RichChatPushHandler(rawPush.data);
                default:
                    break;
            }
        } catch (InvalidProtocolBufferNanoException e) {
            e.printStackTrace();
            Log.d("RawPushHandler", "Parse RawMessagePush from bytes error");
        }
        return null;
    }
}
