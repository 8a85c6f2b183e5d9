package com.tencent.hy.module.mainpage.logic;

/** Posted when the "no more" footer of a recommend list is clicked. */
public final class FooterClickEvent {
}
