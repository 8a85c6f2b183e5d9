package com.tencent.intervideo.customui;

/** The data of one custom chat message, which a {@link ChatMsgBaseView} shows. */
public abstract class BaseChatMsgProvider {
}
