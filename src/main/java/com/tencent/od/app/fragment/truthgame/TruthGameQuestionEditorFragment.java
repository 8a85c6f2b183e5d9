/*
 * Dialog that lets the user write a question for a target user in a room, shown with a price, and
 * submit it through TruthGameService. Arguments written by newInstance are read in onCreate.
 * onViewCreated binds the views, shows the target's name and avatar, and wires the buttons. The
 * repository button lazily builds a popup that pages through preset questions, and picking one
 * fills the edit text through questionSelectListener. A successful submit closes the dialog and
 * passes the returned game info to the room's truth game object.
 */
package com.tencent.od.app.fragment.truthgame;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.resources.ResourceIds.Dimen;
import com.tencent.resources.ResourceIds.Drawable2;
import com.tencent.resources.ResourceIds.Id;
import com.tencent.resources.ResourceIds.Layout;
import com.tencent.resources.ResourceIds.Style;
import com.tencent.jungle.love.proto.nano.TruthActInfo;
import com.tencent.od.app.UserUtils;
import com.tencent.od.base.b.AppImageLoader;
import com.tencent.od.kernel.KernelFacade;
import com.tencent.od.kernel.dating.OdRoom;
import com.tencent.od.kernel.usermgr.IODUser;

public final class TruthGameQuestionEditorFragment extends DialogFragment
{
  /**
   * onCreate needs the arguments bundle set by newInstance; these three values are read from it.
   */
  private long roomId;
  private long targetUserId;
  private int finalPrice;
  View contentView;
  QuestionRepositoryPopup repositoryPopup;
  private View rootView;
  private ImageView avatarImage;
  private TextView userNameText;
  private EditText questionEditText;
  private TextView priceText;
  private TextView countText;
  /**
   * Set while a submit is pending. Both callbacks clear it, so extra taps in the meantime are
   * ignored.
   */
  private boolean submitting;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    final Bundle args = getArguments();
    roomId = args.getLong("roomId");
    targetUserId = args.getLong("targetUserId");
    finalPrice = args.getInt("finalPrice");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    //处理返回按键
    Dialog dialog = getDialog();
    // While the repository popup is open, Back closes only the popup and the key is consumed.
    // Otherwise the dialog handles Back as usual.
    dialog.setOnKeyListener(
        new Dialog.OnKeyListener() {
          @Override
          public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && repositoryPopup != null && repositoryPopup.isShowing()) {
              if (repositoryPopup != null && repositoryPopup.isShowing())
                repositoryPopup.dismiss();
              return true;
            }
            return false;
          }
        }
    );

    return inflater.inflate(Layout.fragment_truth_game_question_editor, null);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);

    rootView = view;
    contentView = view.findViewById(Id.contentView);
    avatarImage = (ImageView) view.findViewById(Id.imgAvatar);
    userNameText = (TextView) view.findViewById(Id.tvUserName);
    questionEditText = (EditText) view.findViewById(Id.editTextQuestion);
    priceText = (TextView) view.findViewById(Id.tvPrice);
    countText = (TextView) view.findViewById(Id.tvTextCountLimitHint);

    // Taps on the root view close an open popup first. A tap with no popup open closes the dialog.
    rootView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (v == rootView) {
          if (repositoryPopup != null && repositoryPopup.isShowing()) {
            if (repositoryPopup != null && repositoryPopup.isShowing())
              repositoryPopup.dismiss();
          } else {
            dismiss();
          }
        }
      }
    });

    view.findViewById(Id.btnQuestionRepository).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The keyboard is hidden first, and ShowRepositoryRunnable is posted on the edit text to
        // run 300 ms later.
        InputMethodManager inputMethodManager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(questionEditText.getWindowToken(), 0);
        // The popup is built once and reused, so its loaded page and paging offset carry over
        // between openings. Its adapter needs the list view to resolve clicked positions and the
        // fragment's listener to deliver picks.
        if (repositoryPopup == null) {
          repositoryPopup = new QuestionRepositoryPopup(getActivity());
          QuestionRepositoryPopup popup = repositoryPopup;
          QuestionRepositoryPopup.QuestionAdapter popupAdapter = popup.adapter;
          popupAdapter.recyclerView = popup.questionList;
          popupAdapter.itemClickListener = questionSelectListener;
        }

        questionEditText.postDelayed(new ShowRepositoryRunnable(TruthGameQuestionEditorFragment.this), 300);
      }
    });

    view.findViewById(Id.btnSubmit).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String question = questionEditText.getText().toString();
        // These limits match the n/50 counter: an empty question or one over 50 characters is
        // rejected with a toast, and exactly 50 is accepted.
        if (question.length() == 0) {
          Toast.makeText(getActivity(), "请输入问题~", Toast.LENGTH_SHORT).show();
        } else if (question.length() > 50) {
          Toast.makeText(getActivity(), "问题太长了，请减小问题字数~", Toast.LENGTH_SHORT).show();
        } else {
          if (!submitting) {
            submitting = true;
            TruthGameServiceFactory.getService()
                .submitQuestion(roomId, targetUserId, question, submitCallback);
          }
        }
      }
    });

    questionEditText.addTextChangedListener(questionTextWatcher);

    // If the user manager returns no user, name and avatar keep their layout defaults and only the
    // price is set.
    IODUser user = KernelFacade.getUserManager().getUser(targetUserId, false);
    if (user != null) {
      TextView userName = userNameText;

      String name = user.getNickname();
      // Nicknames over 10 characters are cut. A 14-character name becomes its first 10 characters
      // plus "...", 13 characters in total.
      if (name != null && name.length() > 10)
        name = name.substring(0, 10) + "...";

      SpannableStringBuilder nameBuilder = new SpannableStringBuilder("向 ");

      // Only the name span is colored black; the fixed text around it keeps the view's own color.
      // A null nickname gives an empty span.
      final SpannableString text = new SpannableString(name != null ? name : "");
      text.setSpan(new ForegroundColorSpan(Color.BLACK), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      nameBuilder.append(text).append(" 提问");

      userName.setText(nameBuilder);

      // Loading, failed and empty URLs all show the default head image, and results are cached in
      // memory and on disk.
      DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
      displayOptionsBuilder.cacheInMemory(true);
      displayOptionsBuilder.cacheOnDisk(true);
      displayOptionsBuilder.showImageOnLoading(Drawable2.profile_default_head);
      displayOptionsBuilder.showImageOnFail(Drawable2.profile_default_head);
      displayOptionsBuilder.showImageForEmptyUri(Drawable2.profile_default_head);

      final DisplayImageOptions options = displayOptionsBuilder.build();
      // Builds a thumbnail URL from the avatar URL with the size argument 80.
      final String url = UserUtils.buildThumbUrl(user.getAvatarUrl(), "qtar_pic", 80);
      AppImageLoader.getInstance().displayImage(url, avatarImage, options);
    }
    priceText.setText(String.valueOf(finalPrice));
  }

  public static TruthGameQuestionEditorFragment newInstance(long roomId, long targetUserId, int finalPrice) {
    final Bundle args = new Bundle(3);
    args.putLong("roomId", roomId);
    args.putLong("targetUserId", targetUserId);
    args.putInt("finalPrice", finalPrice);

    TruthGameQuestionEditorFragment fragment = new TruthGameQuestionEditorFragment();
    fragment.setArguments(args);
    return fragment;
  }

  public TruthGameQuestionEditorFragment() {
    super();
    // The frameless style is set in the constructor, so it is in place before the dialog is
    // created.
    setStyle(STYLE_NO_FRAME, Style.TruthGameQuestionEditorFragmentStyle);
  }

  /**
   * Called through QuestionItemClickListener. It closes the popup and puts the picked question in
   * the edit text with the cursor at its end.
   */
  private QuestionSelectListener questionSelectListener = new QuestionSelectListener() {
    @Override
    public void onQuestionSelected(String question) {
      if (repositoryPopup.isShowing()) {
        if (repositoryPopup != null && repositoryPopup.isShowing())
          repositoryPopup.dismiss();
      }
      questionEditText.setText(question);
      questionEditText.setSelection(question.length());
    }
  };

  private TextWatcher questionTextWatcher = new TextWatcher()
  {
    private StringBuilder builder = new StringBuilder();

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
      // The builder is reused, so it is cleared first to hold only the current count. For example,
      // 12 characters shows 12/50.
      builder.delete(0, builder.length());
      builder.append(s.length()).append("/50");
      countText.setText(builder.toString());
    }

    public void afterTextChanged(Editable s)
    {
    }
  };

  private TruthGameService.SubmitQuestionCallback submitCallback = new TruthGameService.SubmitQuestionCallback() {
    @Override
    public void onSuccess(TruthActInfo truthGameInfo) {
      // The callback can arrive after the fragment has left its activity. Dismissing and the toast
      // are then skipped, but the game info is still applied.
      if (getActivity() != null) {
        dismiss();
        Toast.makeText(getActivity(), "问题提交成功。", Toast.LENGTH_SHORT).show();
      }

      if (truthGameInfo != null) {
        // The returned info goes to the room's truth game object through onReceiveTruthGameInfo,
        // but only if the room is still found and has one.
        OdRoom room = KernelFacade.findRoom(roomId);
        if (room != null && room.getTruthGameInfo() != null) {
          room.getTruthGameInfo().onReceiveTruthGameInfo(truthGameInfo);
        }
      }
      submitting = false;
    }
    @Override
    public void onFailure() {
      if (getActivity() != null) {
        Toast.makeText(getActivity(), "问题提交失败。", Toast.LENGTH_SHORT).show();
      }
      submitting = false;
    }
  };

  interface QuestionSelectListener {
    void onQuestionSelected(String question);
  }

  /**
   * Popup listing preset questions one page at a time. Each Next press requests the page that
   * starts at pageOffset.
   */
  static final class QuestionRepositoryPopup extends PopupWindow {
    RecyclerView questionList;
    QuestionAdapter adapter;

    private View nextButton;
    /**
     * Set while a page request is pending, so repeated Next presses send only one request.
     */
    private boolean loading;
    private int selectedIndex;
    /**
     * Index of the first question of the next page to request; it wraps to 0 after the last page.
     */
    private int pageOffset = 0;
    private Context context;
    private TruthGameService.QuestionListCallback questionListCallback = new TruthGameService.QuestionListCallback()
    {
      @Override
      public void onSuccess(int totalCount, String[] questionList) {
        if (selectedIndex != totalCount) {
          selectedIndex = totalCount;
        }

        // Advances by the number of questions received, then wraps. For example, with a total of
        // 25 and pages of 10, the offsets go 10, 20, then 30, which is at least 25, so back to 0.
        pageOffset += (questionList != null ? questionList.length : 0);
        if (pageOffset >= totalCount) {
          pageOffset = 0;
        }

        // An empty or null page keeps the questions already shown.
        if (questionList != null && questionList.length > 0) {
          adapter.questions = questionList;
          adapter.notifyDataSetChanged();
        }

        loading = false;
      }

      @Override
      public void onFailure() {
        Toast.makeText(context, "获取问题列表失败", Toast.LENGTH_SHORT).show();
        loading = false;
      }
    };

    private Paint dividerPaint = new Paint();

    public QuestionRepositoryPopup(Context context) {
      super(context);
      dividerPaint.setColor(0xFFE9E9E9);
      this.context = context;
      int height = context.getResources().getDimensionPixelOffset(Dimen.truth_game_question_repository_popup_window_height);

      setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      setAnimationStyle(Style.TruthGameQuestionRepositoryAnimation);

      View contentView = LayoutInflater.from(context).inflate(Layout.popupwindow_question_repository, null);
      questionList = (RecyclerView) contentView.findViewById(Id.questionRecycleView);
      // onDraw draws one line along the bottom edge of the canvas, beneath the rows. onDrawOver
      // draws a line along the bottom of each visible row.
      questionList.addItemDecoration(new RecyclerView.ItemDecoration() {
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
          super.onDraw(c, parent, state);
          c.drawLine(0, c.getHeight(), c.getWidth(), c.getHeight(), dividerPaint);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
          int childCount = parent.getChildCount();
          for (int i=0; i<childCount; i++) {
            View child = parent.getChildAt(i);
            c.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), dividerPaint);
          }
        }
      });
      questionList.setLayoutManager(new LinearLayoutManager(context));

      adapter = new QuestionAdapter(context);
      questionList.setAdapter(adapter);

      this.nextButton = contentView.findViewById(Id.btnNext);
      this.nextButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          loadQuestions();
        }
      });

      contentView.findViewById(Id.btnBack).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          QuestionRepositoryPopup.this.dismiss();
        }
      });

      setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
      setHeight(height);
      setContentView(contentView);

      // The first page is requested as soon as the popup is built, before it is shown.
      loadQuestions();
    }

    private void loadQuestions() {
      if (!loading) {
        loading = true;
        TruthGameServiceFactory.getService().requestQuestions(pageOffset, questionListCallback);
      }
    }

    static final class QuestionViewHolder extends RecyclerView.ViewHolder
    {
      public TextView titleView;

      public QuestionViewHolder(View itemView) {
        super(itemView);
        // The item layout's root view is cast to TextView, so the layout must have a TextView at
        // its root.
        this.titleView = ((TextView)itemView);
      }
    }

    static final class QuestionAdapter extends RecyclerView.Adapter {
      private LayoutInflater inflater;
      String[] questions;
      RecyclerView recyclerView;
      QuestionSelectListener itemClickListener;

      QuestionAdapter(Context context) {
        inflater = LayoutInflater.from(context);
      }

      @Override
      public int getItemCount() {
        // Zero rows until the first page arrives.
        return questions == null ? 0 : questions.length;
      }

      @Override
      public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = this.inflater.inflate(Layout.truth_game_question_repository_item, parent, false);
        // The position is looked up only when a row is clicked, so it still matches after the data
        // changes.
        view.setOnClickListener(new QuestionItemClickListener(this));
        return new QuestionViewHolder(view);
      }

      @Override
      public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final QuestionViewHolder questionHolder = (QuestionViewHolder) holder;
        String question = this.questions[position];
        questionHolder.titleView.setText(question);
      }
    }
  }
}
