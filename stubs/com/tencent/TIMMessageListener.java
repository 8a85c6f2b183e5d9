// Stand-in for the TIM IM SDK (closed SDK): receives new messages.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
