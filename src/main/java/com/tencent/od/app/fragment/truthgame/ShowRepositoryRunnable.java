package com.tencent.od.app.fragment.truthgame;

import android.view.Gravity;
import android.view.View;

/**
 * Shows the editor's question repository popup at the bottom of the editor, once the soft
 * keyboard has gone. Nothing happens if the editor has left the screen or the popup is showing.
 */
final class ShowRepositoryRunnable implements Runnable {
    private final TruthGameQuestionEditorFragment fragment;

    ShowRepositoryRunnable(TruthGameQuestionEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        View anchor = fragment.getView();
        TruthGameQuestionEditorFragment.QuestionRepositoryPopup popup = fragment.repositoryPopup;
        if (anchor != null && fragment.isAdded() && popup != null && !popup.isShowing()) {
            popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
    }
}
