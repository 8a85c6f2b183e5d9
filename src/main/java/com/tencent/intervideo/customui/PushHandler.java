/*
 * Base for push handlers: the constructor builds the provider from the payload through
 * createProvider, and createView supplies a matching view on demand.
 */
package com.tencent.intervideo.customui;

import android.content.Context;

public abstract class PushHandler {
    private static final String TAG = PushHandler.class.getSimpleName();

    public BaseChatMsgProvider provider;

    public PushHandler(byte[] data) {
        // This runs during the superclass constructor, before subclass field initializers, so
        // createProvider must not rely on the subclass's own fields.
        provider = createProvider(data);
    }

    protected abstract BaseChatMsgProvider createProvider(byte[] data);

    public abstract ChatMsgBaseView createView(Context context);

}
