package com.tencent.hy.module.mainpage.logic;

/** A page whose list shows a footer (the list view is given it with setFooterShowListener). */
public interface IListFooterShow {
}
