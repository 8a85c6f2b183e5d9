package com.tencent.hy.module.mainpage.logic;

/** An event about the home page's data. */
public final class HomepageEvent {
}
