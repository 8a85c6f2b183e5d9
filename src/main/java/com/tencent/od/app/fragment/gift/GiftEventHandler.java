/*
 * Event listener that routes the "event_send_gift_cache" event, when it carries a List, to
 * onSendGiftCache, which subclasses override.
 */
package com.tencent.od.app.fragment.gift;

import com.tencent.od.app.model.ODGiftItem;
import com.tencent.od.common.eventcenter.EventListener;

import java.util.List;

public abstract class GiftEventHandler implements EventListener {

    public void onSendGiftCache(List<ODGiftItem> gifts) {
    }

    @Override
    public final void onEvent(final String event, final Object data) {
        if ("event_send_gift".equals(event)) {
            if (data instanceof ODGiftItem) {

            }
        } else if ("event_send_gift_cache".equals(event)) {
            if (data instanceof List<?>) {
                // The cast is unchecked, so element types are not verified here; a
                // ClassCastException raised inside onSendGiftCache is printed, not rethrown.
                try {
                    onSendGiftCache((List<ODGiftItem>) data);
                } catch (final ClassCastException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
