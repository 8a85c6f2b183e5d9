/*
 * Click handler for one row of the question repository list. It maps the clicked view back to its
 * adapter position through the adapter's RecyclerView and hands that question string to the
 * adapter's selection listener.
 */
package com.tencent.od.app.fragment.truthgame;

import android.support.v7.widget.RecyclerView;
import android.view.View;

final class QuestionItemClickListener
    implements View.OnClickListener
{
  final TruthGameQuestionEditorFragment.QuestionRepositoryPopup.QuestionAdapter adapter;

  QuestionItemClickListener(TruthGameQuestionEditorFragment.QuestionRepositoryPopup.QuestionAdapter questionAdapter)
  {
    this.adapter = questionAdapter;
  }

  @Override
  public void onClick(View view)
  {
    if (adapter.itemClickListener != null) {
      final String question;
      final int index = adapter.recyclerView.getChildAdapterPosition(view);
      // A view whose position the RecyclerView cannot resolve yields NO_POSITION, and that click
      // is dropped.
      if (index != RecyclerView.NO_POSITION) {
        question = adapter.questions[index];
        adapter.itemClickListener.onQuestionSelected(question);
      }
    }
  }
}
