/*
 * Resizes a content view's height as the soft keyboard or emotion panel opens and closes, so room
 * content stays visible above them. The two layout-change listeners share this panel's fields.
 * SoftInputListener, attached to the chat panel, uses that view's on-screen top to decide whether
 * an input surface is up, and then sizes the content from it. MainContentListener, attached to the
 * input bar view, resizes the content from the input bar's bottom once the chat panel is back near
 * the screen bottom. Height changes are posted to the content view, so they run after the current
 * layout pass rather than inside it.
 */
package com.tencent.od.app;

import android.graphics.Point;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.od.app.fragment.room.BootStats;
import com.tencent.od.common.log.ODLog;

/**
 * 输入栏所在主面板
 */

public final class InputBarPanel {

    MainContentListener mainContentListener;
    SoftInputListener inputBarListener;
    final Point screenSize;
    View chatPanel; //聊天区域控件
    View inputBarPanel; //输入区域控件
    View contentPanel; // 主界面控件，输入区域有变化的时候调整这个控件的layout params
    /**
     * A chat panel whose top lies within this distance of screenSize.y counts as resting at the
     * bottom, meaning neither the keyboard nor the emotion panel is shown.
     */
    final int inputBarHeight; //输入区域高度
    /**
     * Subtracted from screenSize.y or from the chat panel's bottom to get the content height while
     * an input surface is shown.
     */
    final int emotionOffset; //表情区域偏移量
    /**
     * Only MainContentListener writes it. Zero means no height has been applied yet, and
     * SoftInputListener then skips restoring.
     */
    int savedChatHeight; //保存调整后的主界面高度

    /**
     * Filled by whichever listener runs first while it is still zero or less.
     */
    private int contentBottom; // android.R.id.content 控件的底部位置

    public InputBarPanel(View chatPanel, View contentPanel, View inputBarPanel, int inputBarHeight, int emotionOffset) {
        mainContentListener = new MainContentListener();
        inputBarListener = new SoftInputListener();
        this.chatPanel = chatPanel;
        this.contentPanel = contentPanel;
        this.inputBarPanel = inputBarPanel;
        this.inputBarHeight = inputBarHeight;
        this.emotionOffset = emotionOffset;

        // screenSize.y serves as the bottom screen coordinate in every height comparison below; x
        // and y come from BootStats.unusedCounter and BootStats.unusedIndex.
        screenSize = new Point(BootStats.unusedCounter, BootStats.unusedIndex);
        // The listeners are attached crosswise: the content listener watches the input bar, and
        // the soft input listener watches the chat panel.
        this.inputBarPanel.addOnLayoutChangeListener(mainContentListener);
        this.chatPanel.addOnLayoutChangeListener(inputBarListener);
    }

    /**
     * 主界面的高度变化监听，调整主界面显示高度，使得主界面内容在输入键盘弹出的时候也能显示
     */
    final class MainContentListener implements View.OnLayoutChangeListener {

        private Rect inputBarRect = new Rect();
        private Rect chatPanelRect = new Rect();

        private int targetHeight; //期望达到的高度

        private MainContentListener() {
        }

        @Override
        public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

            // Walks up the parents until the android.R.id.content view is found; if none is found,
            // BootStats.unusedIndex is used instead.
            if (contentBottom <= 0) {
                View view = v;
                while (view != null) {
                    if (view.getId() == android.R.id.content) {
                        break;
                    }
                    view = (View) view.getParent();
                }
                if (view != null) {
                    Rect r = new Rect();
                    view.getGlobalVisibleRect(r);
                    ODLog.logDebug("layoutTest", "找到id为android.R.id.content的view,bottom为:" + r.bottom);
                    contentBottom = r.bottom;
                } else {
                    contentBottom = BootStats.unusedIndex;
                }
            }

            adjustContentHeight();
        }

        /**
         * 根据输入区域的相对位置调整主界面显示区域的高度
         */
        final void adjustContentHeight() {
            // Acts only when the chat panel rests at the bottom. For example, with y 1920 and
            // inputBarHeight 150, a top of 1800 goes on to resize, while a top of 1000 returns.
            chatPanel.getGlobalVisibleRect(chatPanelRect);
            if (chatPanelRect.top < screenSize.y - inputBarHeight) {
                return;
            }
            inputBarPanel.getGlobalVisibleRect(inputBarRect);
            // The target is the distance from the input bar's bottom to screenSize.y. For example,
            // y 1920 and a bar bottom of 1800 give 120.
            targetHeight = screenSize.y - inputBarRect.bottom;
            // Skipping equal heights stops the layout pass caused by the change itself from
            // posting another change.
            if (contentPanel.getLayoutParams().height != targetHeight) {
                contentPanel.post(new Runnable() {
                    @Override
                    public void run() {
                        if (contentPanel != null) {
                            ViewGroup.LayoutParams layoutParams = contentPanel.getLayoutParams();
                            layoutParams.height = targetHeight;
                            contentPanel.setLayoutParams(layoutParams);
                            contentPanel.requestLayout();
                            contentPanel.invalidate();
                            // Recorded only after the height is applied, so savedChatHeight always
                            // matches a height that was actually set.
                            savedChatHeight = targetHeight;
                        }
                    }
                });
                ODLog.logDebug("layoutTest", "mainContentPanel -> onLayoutChange: screenHeight = " + screenSize.y + ", view.Bottom = " + inputBarRect.bottom);
            }
        }
    }

    /**
     * 输入栏范围和控制栏范围高度变化监听
     */
    final class SoftInputListener implements View.OnLayoutChangeListener {

        private Rect visibleRect = new Rect();
        private int panelHeight;

        private SoftInputListener() {

        }

        @Override
        public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

            if (contentBottom <= 0) {
                View view = v;
                while (view != null) {
                    if (view.getId() == android.R.id.content) {
                        break;
                    }
                    view = (View) view.getParent();
                }
                if (view != null) {
                    Rect r = new Rect();
                    view.getGlobalVisibleRect(r);
                    ODLog.logDebug("layoutTest", "找到id为android.R.id.content的view,bottom为:" + r.bottom);
                    contentBottom = r.bottom;
                } else {
                    contentBottom = BootStats.unusedIndex;
                }
            }

            // The chat panel's visible rect decides the case: a top at or below screenSize.y minus
            // inputBarHeight means nothing is covering the bottom.
            v.getGlobalVisibleRect(visibleRect);
            ODLog.logDebug("layoutTest", "InputBarPanel -> onLayoutChange: screenHeight = " + screenSize.y + ", view.Top = " + visibleRect.top + ", inputBarHeight = " + inputBarHeight + ", y - barHeight = " + (screenSize.y - inputBarHeight));
            if (visibleRect.top >= screenSize.y - inputBarHeight) { //软件键盘没有显示，并且如果表情面板没有显示
                if (savedChatHeight > 0 && contentPanel.getHeight() != savedChatHeight) { //如果之前调整过高度了，这个时候应该改回来
                    // Delegates to adjustContentHeight, which checks the chat panel position again
                    // and sizes the content from the input bar's bottom.
                    mainContentListener.adjustContentHeight();
                    ODLog.logDebug("layoutTest", "InputBarPanel -> onLayoutChange: chat and input region should return to normal state");
                } else {
                    ODLog.logDebug("layoutTest", "InputBarPanel -> onLayoutChange: soft input method not show and emotion panel not show");
                }
            } else { //输入法和表情面板二者其一显示
                ODLog.logDebug("layoutTest", "InputBarPanel: bottom - top = " + (bottom - top) + ", inputbar height = " + inputBarHeight);
                if (bottom - top > inputBarHeight) { //表情面板正在显示
                    // Emotion panel case: the height is measured from the screen bottom. For
                    // example, y 1920 and emotionOffset 600 give 1320.
                    panelHeight = screenSize.y - emotionOffset;
                    ODLog.logDebug("layoutTest", "InputBarPanel -> onLayoutChange: 表情面板正在显示， height = " + panelHeight);
                } else {
                    // Keyboard case: the height follows the chat panel's visible bottom. For
                    // example, a bottom of 1100 and an offset of 600 give 500.
                    panelHeight = visibleRect.bottom - emotionOffset;
                    ODLog.logDebug("layoutTest", "InputBarPanel -> onLayoutChange: 输入正在显示， height = " + panelHeight);
                }
                // The same equality guard as in adjustContentHeight; this path does not update
                // savedChatHeight.
                if (contentPanel.getLayoutParams().height != panelHeight) {
                    contentPanel.post(new Runnable() {
                        @Override
                        public void run() {
                            if (contentPanel != null) {
                                ViewGroup.LayoutParams layoutParams1 = contentPanel.getLayoutParams();
                                layoutParams1.height = (panelHeight);
                                contentPanel.setLayoutParams(layoutParams1);
                                contentPanel.requestLayout();
                                contentPanel.invalidate();
                            }
                        }
                    });
                    ODLog.logDebug("layoutTest", "InputBarPanel -> onLayoutChange: screenHeight = " + screenSize.y + ", view.Bottom = " + visibleRect.bottom);
                }
            }
        }
    }
}
